package com.ixriza.weatherwy.sync;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.diary.query.LabelCursorReader;
import app.sync.DatabaseMigration;
import app.weather.sync.DataSyncer;
import stubserver.ApiServer;

/** Job 8: the schema set-up at start with the welcome diary, the server's fonts, and a legacy table's migration. */
@RunWith(RobolectricTestRunner.class)
public class LocalSchemaTest {

    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startCreatesTheWelcomeDiaryOnceAndStoresTheServersFonts() throws Exception {
        JsonObject font = new JsonObject();
        font.addProperty("name", "Kai");
        server.addFont(font);
        DataSyncer.start();
        await(() -> AppDatabase.getInstance().tableExistsFor(Font.class) && AppDatabase.getInstance().countWhere(Font.class, "id>?", "0") == 1);
        await(() -> AppDatabase.getInstance().countWhere(Diary.class, "id=?", "-1") == 1);
        DataSyncer.start();
        await(() -> server.requests().stream().filter("app/font/list"::equals).count() >= 2);
        assertEquals(1, AppDatabase.getInstance().countWhere(Diary.class, "id=?", "-1"));
        Diary welcome = AppDatabase.getInstance().queryOneWithBuilder(new DiaryQuery2(true).setWhereClause("id = -1"));
        assertEquals(0, welcome.getUid());
    }

    @Test
    public void legacyLabelTableMovesIntoTheCurrentOne() {
        AppDatabase.getInstance().getWritableDatabase().execSQL("CREATE TABLE Label (mid INTEGER PRIMARY KEY, id INTEGER, uid INTEGER,"
                + " uuid TEXT, name TEXT, color TEXT, updateAt INTEGER, sort INTEGER, lastSyncAt INTEGER, deleteStatus INTEGER, syncStatus INTEGER)");
        AppDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO Label (mid, id, uid, uuid, name, color, updateAt, sort, lastSyncAt, deleteStatus, syncStatus)"
                + " VALUES (7, 42, 10001, 'u-1', 'travel', '#00ff00', 1000, 3, 900, 0, 0)");
        DatabaseMigration.runMigrations();
        assertFalse(AppDatabase.getInstance().tableExists("Label"));
        Label label = AppDatabase.getInstance().queryOneWithBuilder(new LabelCursorReader().setWhereClause("uuid = 'u-1'"));
        assertEquals("travel", label.getName());
        assertEquals(42, label.getId());
        assertEquals(900, label.getLastSyncAt());
    }
}

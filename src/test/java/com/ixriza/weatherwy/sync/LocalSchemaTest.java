/*
 * Drives the local database's start-up and migration paths against a stub API server under
 * Robolectric. One test starts the syncer twice. It checks that a font served by the stub lands in
 * the Font table and that the welcome diary (id -1) is inserted only once. The other tests create
 * a legacy table by raw SQL, insert a row, run the migrations and read the row back through the
 * current schema. setUp gives each test its own stub server from Stage, and tearDown stops it.
 */
package com.ixriza.weatherwy.sync;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import app.weather.sync.DataSyncer;
import stubserver.ApiServer;

/** The schema set-up at start with the welcome diary, the server's fonts, and a legacy table's migration. */
@RunWith(RobolectricTestRunner.class)
public class LocalSchemaTest {

    /**
     * Replaced in every setUp, so no test sees another test's recorded requests or fonts.
     */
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
        // Registered before the first start() so the stub's font list already holds it when the
        // syncer asks; the await below expects exactly one row with a positive id.
        server.addFont(font);
        DataSyncer.start();
        // The && short-circuits, so countWhere is only evaluated once tableExistsFor reports the
        // Font table exists.
        await(() -> AppDatabase.getInstance().tableExistsFor(Font.class) && AppDatabase.getInstance().countWhere(Font.class, "id>?", "0") == 1);
        await(() -> AppDatabase.getInstance().countWhere(Diary.class, "id=?", "-1") == 1);
        // The second start must not insert the welcome diary again.
        DataSyncer.start();
        // At least two font-list requests on the stub show that the second start has run its sync
        // before the count below is checked.
        await(() -> server.requests().stream().filter("app/font/list"::equals).count() >= 2);
        assertEquals(1, AppDatabase.getInstance().countWhere(Diary.class, "id=?", "-1"));
        Diary welcome = AppDatabase.getInstance().queryOneWithBuilder(new DiaryQuery2(true).setWhereClause("id = -1"));
        // The welcome diary is stored with uid 0.
        assertEquals(0, welcome.getUid());
    }

    @Test
    public void legacyLabelTableMovesIntoTheCurrentOne() {
        // Builds the legacy Label table by hand with the old column set, under the name the
        // migration looks for.
        AppDatabase.getInstance().getWritableDatabase().execSQL("CREATE TABLE Label (mid INTEGER PRIMARY KEY, id INTEGER, uid INTEGER,"
                + " uuid TEXT, name TEXT, color TEXT, updateAt INTEGER, sort INTEGER, lastSyncAt INTEGER, deleteStatus INTEGER, syncStatus INTEGER)");
        AppDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO Label (mid, id, uid, uuid, name, color, updateAt, sort, lastSyncAt, deleteStatus, syncStatus)"
                + " VALUES (7, 42, 10001, 'u-1', 'travel', '#00ff00', 1000, 3, 900, 0, 0)");
        // Runs the migrations on the already-open database; afterwards the legacy table must be
        // gone and its row readable from the current label table by uuid.
        DatabaseMigration.runMigrations();
        assertFalse(AppDatabase.getInstance().tableExists("Label"));
        Label label = AppDatabase.getInstance().queryOneWithBuilder(new LabelCursorReader().setWhereClause("uuid = 'u-1'"));
        assertEquals("travel", label.getName());
        // id 42 and lastSyncAt 900 come straight from the legacy row, not from mid 7, so the
        // server id and the sync time survive the move.
        assertEquals(42, label.getId());
        assertEquals(900, label.getLastSyncAt());
    }

    @Test
    public void legacyWebDavConfigKeepsItsSyncAllFlag() {
        AppDatabase.getInstance().getWritableDatabase().execSQL("CREATE TABLE WebDavConfig (mid INTEGER PRIMARY KEY, uid INTEGER, server TEXT,"
                + " serverName TEXT, account TEXT, password TEXT, lastSyncAll INTEGER, isSyncAll INTEGER, isError INTEGER, isSyncAllMedia INTEGER)");
        // Positional insert, so the values follow the column order above: lastSyncAll 500,
        // isSyncAll 1, isError 0, isSyncAllMedia 0.
        AppDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO WebDavConfig VALUES (3, 10001, 'https://dav.example/', 'dav', 'me', 'pw', 500, 1, 0, 0)");
        DatabaseMigration.runMigrations();
        WebDavConfig config = AppDatabase.getInstance().queryOne(WebDavConfig.class, "uid=10001");
        // The isSyncAll value 1 must come through the migration unchanged, while isSyncAllMedia
        // stays 0.
        assertEquals(1, config.getIsSyncAll());
        assertEquals(0, config.getIsSyncAllMedia());
    }

    @Test
    public void legacyDiaryTableIsMergedEmptiedAndDropped() {
        // One diary goes into the current table first, so the legacy row is merged alongside
        // existing data rather than into an empty table.
        Diary current = new Diary();
        current.setLocalId("now-1");
        current.setTitle("current");
        AppDatabase.getInstance().insert(current);
        AppDatabase.getInstance().getWritableDatabase().execSQL("CREATE TABLE Diary (mid INTEGER PRIMARY KEY, id INTEGER, localId TEXT,"
                + " categoryId INTEGER, localCategoryId TEXT, uid INTEGER, createAt INTEGER, updateAt INTEGER, showAt INTEGER, lastSyncAt INTEGER,"
                + " textCount INTEGER, syncStatus INTEGER, deleteStatus INTEGER, coverId TEXT, weatherType INTEGER, title TEXT, content TEXT,"
                + " summary TEXT, label TEXT, address TEXT, city TEXT, country TEXT, longitude REAL, latitude REAL)");
        // The legacy localId 'old-1' is what the current table is queried by as duid after the
        // merge.
        AppDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO Diary (mid, id, localId, uid, showAt, title, content, summary)"
                + " VALUES (1, 0, 'old-1', 0, 1000, 'old', 'text', 'text')");
        DatabaseMigration.runMigrations();
        assertNotNull(AppDatabase.getInstance().queryOne(Diary.class, "duid='old-1'"));
        // The table is only expected to be dropped after a second run: the first run merges and
        // empties it, and the drop is checked once the next run has happened.
        DatabaseMigration.runMigrations();
        assertFalse(AppDatabase.getInstance().tableExists("Diary"));
    }
}

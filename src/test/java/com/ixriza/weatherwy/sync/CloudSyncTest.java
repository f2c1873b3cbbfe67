/*
 * Runs full sync rounds against ApiServer. Each sync() waits until no sync is running, clears the
 * synced flag, starts ListRefresher, and waits until EventBus delivers an Event with code 100 to
 * onEvent. The first test writes a category, a label and a diary, syncs, and checks what the
 * server holds; it then wipes local data with freshInstall, logs in as the same uid and syncs
 * again to pull the rows back. The second test pushes an edit and then each dustbin state through
 * mark and sync, checking the server and local rows after each round.
 */
package com.ixriza.weatherwy.sync;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Event;
import com.ixriza.weatherwy.bean.Label;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import app.sync.ListRefresher;
import app.util.AppSettings;
import app.util.CryptoUtils;
import stubserver.ApiServer;

/**
 * Cloud sync against the stand-in server. One install logs in on the login screen and writes a category,
 * a label and a diary; ListRefresher (as the screens start it) pushes them; a fresh install of the same user pulls
 * them back. Then the dustbin steps: trash, restore, delete for good.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * BackupNowTest reuses these credentials through static imports.
     */
    static final String PHONE = "13800138000", PASSWORD = "secret12";
    ApiServer server;
    /**
     * onEvent writes this flag on the main thread, and sync() polls it with await.
     */
    boolean synced;

    /** Clears the app's database rows and settings as a fresh install has them. */
    static void freshInstall() {
        // Only tables that exist are emptied; their rows are deleted but the schema stays.
        for (String table : new String[]{"ResDiary", "ResDiaryHis", "Classification", "Tag", "MediaRes"}) {
            if (AppDatabase.getInstance().tableExists(table)) AppDatabase.getInstance().getWritableDatabase().delete(table, null, null);
        }
        // Clearing the mmkv_default preferences and the settings' user leaves no signed-in user or
        // stored settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("mmkv_default", Context.MODE_PRIVATE).edit().clear().commit();
        AppSettings.getInstance().clearUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        // Only code 100 ends the wait in sync(); any other event is ignored.
        if (event.getEvent() == 100) synced = true;
    }

    /** Runs one sync as the screens start it. */
    void sync() throws Exception {
        Stage.awaitNoSyncRunning();
        // The flag is reset before the start, so a completion event from an earlier round cannot
        // end this wait.
        synced = false;
        ListRefresher.start();
        await(() -> synced);
    }

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        Stage.awaitNoSyncRunning();
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    static Diary diary(String where) {
        return AppDatabase.getInstance().queryOneWithBuilder(new DiaryQuery2(true).setWhereClause(where));
    }

    @Test
    public void rowsWrittenOnOneInstallComeBackOnAFreshInstall() throws Exception {
        long uid = Stage.signIn(server, PHONE, PASSWORD).getUid();
        long now = System.currentTimeMillis();
        Category category = new Category();
        category.setId(0L);
        category.setName("work");
        category.setColor("#ff0000");
        category.setUid(uid);
        category.setUpdateAt(now);
        category.setSort(now);
        // Every row is written with sync status 1 so the first sync pushes it.
        category.setSyncStatus(1);
        category.setLocalId(CryptoUtils.randomUuid());
        assertTrue(AppDatabase.getInstance().insert(category));
        Label label = new Label();
        label.setId(0L);
        label.setName("rain");
        label.setColor("#0000ff");
        label.setUid(uid);
        label.setUpdateAt(now);
        label.setSort(now);
        label.setSyncStatus(1);
        label.setUuid(CryptoUtils.randomUuid());
        assertTrue(AppDatabase.getInstance().insert(label));
        Diary diary = new Diary();
        diary.setLocalId(CryptoUtils.randomUuid());
        diary.setUid(uid);
        diary.setTitle("Monday");
        diary.setContent("<p>rain all day</p>");
        // The diary refers to the label by its uuid, which the pull must restore unchanged.
        diary.setLabel(label.getUuid());
        diary.setCreateAt(now);
        diary.setUpdateAt(now);
        diary.setShowAt(now);
        diary.setSyncStatus(1);
        assertTrue(AppDatabase.getInstance().insert(diary));

        sync();
        assertEquals("work", server.held("category", uid).get(0).get("name").getAsString());
        assertEquals("rain", server.held("label", uid).get(0).get("name").getAsString());
        List<JsonObject> diaries = server.held("diary", uid);
        assertEquals(1, diaries.size());
        assertEquals("Monday", diaries.get(0).get("title").getAsString());
        // The server's id for the diary must have been written back into the local row by the
        // push.
        assertEquals(diaries.get(0).get("id").getAsLong(), diary("title = 'Monday'").getId());
        // The message is the list of unknown paths, so a failure shows which requests the server
        // did not recognise.
        assertEquals(server.unknownPaths().toString(), 0, server.unknownPaths().size());

        freshInstall();
        // This confirms freshInstall removed the diary before the pull.
        assertEquals(null, diary("title = 'Monday'"));
        Stage.loginAs(uid, PHONE, PASSWORD);
        sync();
        Diary pulled = diary("title = 'Monday'");
        assertNotNull(pulled);
        assertEquals("<p>rain all day</p>", pulled.getContent());
        assertEquals(label.getUuid(), pulled.getLabel());
        assertEquals(1, AppDatabase.getInstance().countWhere(Category.class, "name=? and uid=?", "work", String.valueOf(uid)));
        assertEquals(1, AppDatabase.getInstance().countWhere(Label.class, "name=? and uid=?", "rain", String.valueOf(uid)));
    }

    /** The dustbin's states (ds 2 trashed, 3 restored, 4 deleted for good) reach the server on the next sync. */
    /** As the list and dustbin screens write it: the new ds with a fresh update time. */
    static void mark(long id, int ds) throws InterruptedException {
        // The 2 ms sleep lets System.currentTimeMillis() move past the previous update time, so
        // the new ua is later.
        Thread.sleep(2);
        AppDatabase.getInstance().updatePair("ResDiary", "ua", System.currentTimeMillis(), "ds", ds, "id=" + id);
    }

    @Test
    public void trashRestoreAndDeleteForGoodGoThrough() throws Exception {
        long uid = Stage.signIn(server, PHONE, PASSWORD).getUid();
        Diary diary = new Diary();
        diary.setLocalId(CryptoUtils.randomUuid());
        diary.setUid(uid);
        diary.setTitle("Tuesday");
        diary.setUpdateAt(System.currentTimeMillis());
        diary.setSyncStatus(1);
        assertTrue(AppDatabase.getInstance().insert(diary));
        sync();
        long id = diary("title = 'Tuesday'").getId();
        // A positive id shows the first sync gave the local row a server id.
        assertTrue(id > 0);

        Thread.sleep(2);
        // The title and ua change together, with ua later than the pushed value.
        AppDatabase.getInstance().updatePair("ResDiary", "title", "Tuesday, later", "ua", System.currentTimeMillis(), "id=" + id);
        AppDatabase.getInstance().updateSingle("ResDiary", "st", 1, "id=" + id);  // as the editor leaves an edited diary
        sync();
        assertEquals("Tuesday, later", server.held("diary", uid).get(0).get("title").getAsString());
        // After the push, the local sync status is back to 0.
        assertEquals(0, diary("id = " + id).getSyncStatus());

        mark(id, 2);
        sync();
        // A ds of 2 comes out as deleteStatus 1 both on the server and in the local row after
        // sync.
        assertEquals(1, server.held("diary", uid).get(0).get("deleteStatus").getAsInt());
        assertEquals(1, diary("id = " + id).getDeleteStatus());

        mark(id, 3);
        sync();
        // A ds of 3 brings deleteStatus back to 0 on both sides.
        assertEquals(0, server.held("diary", uid).get(0).get("deleteStatus").getAsInt());
        assertEquals(0, diary("id = " + id).getDeleteStatus());

        mark(id, 4);
        sync();
        // A ds of 4 removes the diary from the server and from the local database.
        assertTrue(server.held("diary", uid).isEmpty());
        assertEquals(null, diary("id = " + id));
    }
}

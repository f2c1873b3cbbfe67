/*
 * Tests the settings screen's image backup against the ApiServer from Stage.server, signing in
 * with CloudSyncTest's phone and password. One test inserts a diary and its MediaRes row, waits
 * for the screen to report one image with none backed up, and clicks the backup row. It then waits
 * for the image's ut column to become 1 and checks that an upload token was requested. The other
 * test turns on offline mode through its row and confirm dialog, then checks that backup shows a
 * refusal toast and sends no diary/list request.
 */
package com.ixriza.weatherwy.sync;

import static com.ixriza.weatherwy.Stage.await;
import static com.ixriza.weatherwy.sync.CloudSyncTest.PASSWORD;
import static com.ixriza.weatherwy.sync.CloudSyncTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.view.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.AppDatabase;
import app.util.AppSettings;
import app.util.CryptoUtils;
import stubserver.ApiServer;

/** Settings › back up images now, and its refusal in offline mode. */
@RunWith(RobolectricTestRunner.class)
public class BackupNowTest {

    /**
     * The two settings rows are found by these numeric view ids instead of R fields.
     */
    static final int BACKUP_ROW = 2131296872, OFFLINE_ROW = 2131296945;
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        // Any running sync is awaited before the server stops, so no request goes to a stopped
        // server.
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    /** A diary image not yet backed up: backing up asks the server for an upload token and marks the image done. */
    @Test
    public void backupStartsTheSyncOfPendingImages() throws Exception {
        long uid = Stage.signIn(server, PHONE, PASSWORD).getUid();
        Diary diary = new Diary();
        String localId = CryptoUtils.randomUuid();
        diary.setLocalId(localId);
        diary.setUid(uid);
        diary.setContent("<img src=\"p1.jpg\"/>");
        diary.setMediaKeys("p1.jpg");
        assertTrue(AppDatabase.getInstance().insert(diary));
        MediaRes image = new MediaRes();
        image.setUid(uid);
        image.setFileName("p1.jpg");  // the file itself is gone, so nothing goes to the storage service
        image.setMediaType(1);
        // The image is tied to the diary by moduleLocalId, which holds the diary's local id.
        image.setModuleType(2);
        image.setModuleLocalId(localId);
        assertTrue(AppDatabase.getInstance().insert(image));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The counter reaches "0/1" (none of one image backed up) only after the screen loads its
        // figures, so it is awaited.
        await(() -> "0/1".contentEquals(((TextView) settings.findViewById(R.id.text_image_count)).getText()));
        // Any sync the screen started on opening is awaited, so the work observed next comes from
        // the click.
        Stage.awaitNoSyncRunning();
        settings.findViewById(BACKUP_ROW).performClick();
        assertEquals("正在备份中...", ShadowToast.getTextOfLatestToast());
        // A ut of 1 on p1.jpg shows the image was marked as backed up.
        await(() -> AppDatabase.getInstance().countWhere(MediaRes.class, "fn=? and ut=?", "p1.jpg", "1") == 1);
        assertTrue(server.requests().contains("oss/res/authentication"));
    }

    @Test
    public void offlineModeRefusesTheBackup() throws Exception {
        long uid = Stage.signIn(server, PHONE, PASSWORD).getUid();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(OFFLINE_ROW).performClick();
        Stage.clickInDialog(R.id.confirm_button);
        assertTrue(AppSettings.getInstance().isImageOnlyLoad());
        Stage.awaitNoSyncRunning();
        // The request count is recorded before the click, so only requests made after it are
        // inspected.
        int before = server.requests().size();
        settings.findViewById(BACKUP_ROW).performClick();
        assertEquals("当前处于离线日记模式，数据未备份", ShadowToast.getTextOfLatestToast());
        // A request that never comes cannot be awaited, so the test waits a fixed 300 before
        // checking that none was sent.
        Stage.settle(300);
        assertFalse(server.requests().subList(before, server.requests().size()).contains("diary/list"));
    }
}

/*
 * Runs the WebDAV mirror against a local DavServer over a temporary folder, which starts once for
 * the class together with one API server. Each test signs in a VIP user and stores a WebDavConfig
 * for it. After every test, drain waits for running syncs, so one test's sync cannot reach into
 * the next. Remote diary files are named by the encrypted "uid-diaryId" with every slash turned
 * into "!", and the tests rebuild that name to find them. The tests cover upload and fetch-back,
 * queued retries after a failed login or a failed delete, a corrected password, and the media
 * catch-up flag.
 */
package com.ixriza.weatherwy.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;
import com.ixriza.weatherwy.view.sync.dav.WebDavUploadHistory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.crypto.AesEncryptor;
import app.crypto.WebDavSyncManager;
import app.data.AppDatabase;
import app.diary.query.WebDavConfigQuery;
import app.util.MediaCache;
import app.util.StartupManager;
import app.sync.ListRefresher;
import stubserver.ApiServer;
import stubserver.DavServer;

/** The WebDAV mirror copies a diary (encrypted) and its image to the server, and brings the image back. */
@RunWith(RobolectricTestRunner.class)
public class WebDavSyncTest {

    /**
     * Static because the servers live for the whole class rather than one test.
     */
    private static ApiServer api;
    private static DavServer dav;
    private static File davRoot;

    @BeforeClass
    public static void servers() throws Exception {
        api = Stage.server();
        davRoot = Files.createTempDirectory("dav").toFile();
        // Port 0 lets the server take a free port, read back later through url() and port().
        dav = new DavServer(0, davRoot, "bob", "pw2");
        dav.start();
    }

    @After
    public void drain() {
        Stage.awaitNoSyncRunning();
        Stage.settle(500); // runs what the test left on the main looper
    }

    @AfterClass
    public static void stop() {
        dav.stop();
        api.stop();
    }

    private static void onWorker(Runnable work) throws InterruptedException {
        // The sync runs on a worker thread in the app (Glide refuses blocking loads on the main thread).
        Thread thread = new Thread(work);
        thread.start();
        // Joins with a 20 s limit. After join, values the worker wrote are visible here; if the
        // work hangs, the test goes on and fails on its assertions instead of blocking.
        thread.join(20_000);
    }

    private static User userWithAccount(String email, String server, String password) {
        // The trailing true gives a VIP sign-in; the config then ties the server, account and
        // password to this uid.
        User user = Stage.signIn(api, email, "secret12", true);
        WebDavConfig config = new WebDavConfig();
        config.setUid(user.getUid());
        config.setServer(server);
        config.setAccount("bob");
        config.setPassword(password);
        config.setServerName("home");
        AppDatabase.getInstance().insert(config);
        return user;
    }

    /**
     * The id is fixed so the remote file name can be computed. The content holds one text block
     * and one image block naming the file, and the media keys and counts agree with that single
     * image.
     */
    private static Diary diary(User user, long id, String image) {
        Diary diary = new Diary();
        diary.setId(id);
        diary.setUid(user.getUid());
        diary.setTitle("secret title");
        diary.setContent("[{\"P\":\"0\",\"X\":\"hello\"},{\"P\":\"1\",\"F\":\"" + image + "\",\"W\":4,\"H\":4}]");
        diary.setMediaKeys(image);
        diary.setMediaCount(1);
        diary.setImageCount(1);
        AppDatabase.getInstance().insert(diary);
        return diary;
    }

    @Test
    public void diaryAndImageGoUpAndTheImageComesBack() throws Exception {
        // The start-up answer names the stand-in's media domain, so reachability checks stay on loopback.
        StartupManager.fetchStartupAsync();
        // Polled because the start-up request answers asynchronously and the image domain must be
        // known before the sync runs.
        assertTrue(Stage.until(() -> StartupManager.getDomain() != null && StartupManager.getDomain().getImgDomain() != null));
        User user = userWithAccount("13800000011", dav.url(), "pw2");
        // The image is placed under image_cache, the same path the fetch below writes back to.
        File image = new File(WeatherApplication.getInstance().getFilesDir(), "image_cache/pic1.jpg");
        image.getParentFile().mkdirs();
        byte[] bytes = "not really a jpeg".getBytes(StandardCharsets.UTF_8);
        Files.write(image.toPath(), bytes);
        diary(user, 501, "pic1.jpg");

        // The account sync (as after login or pull-to-sync) runs the WebDAV mirror.
        ListRefresher.start();
        File remoteImage = new File(davRoot, "moment/image/pic1.jpg");
        String key = AesEncryptor.encrypt(user.getUid() + "-501").replace("/", "!").trim();
        File remoteDiaryFile = new File(davRoot, "moment/diary/" + key);
        // Waits for both remote files and for the config's sync-all flag to reach 1, showing the
        // whole pass finished.
        assertTrue(Stage.until(() -> remoteDiaryFile.exists() && remoteImage.exists()
                && AppDatabase.getInstance().queryWithBuilder(new WebDavConfigQuery().setWhereClause("uid='" + user.getUid() + "'")).get(0).getIsSyncAll() == 1));
        assertArrayEquals(bytes, Files.readAllBytes(remoteImage.toPath()));
        String remoteDiary = new String(Files.readAllBytes(remoteDiaryFile.toPath()), StandardCharsets.UTF_8);
        assertFalse(remoteDiary.isEmpty());
        // The remote copy is non-empty yet lacks the plain title, so it was encrypted before
        // upload.
        assertFalse(remoteDiary.contains("secret title"));

        // The local copy is lost: the image is fetched back from WebDAV.
        assertTrue(image.delete());
        // A one-element array lets the lambda hand its result back to the test thread.
        boolean[] fetched = new boolean[1];
        onWorker(() -> fetched[0] = MediaCache.ensureImageCached("pic1.jpg"));
        assertTrue(fetched[0]);
        assertArrayEquals(bytes, Files.readAllBytes(image.toPath()));

        // Deleting the diary removes its remote copy.
        Diary uploaded = AppDatabase.getInstance().queryOneWithBuilder(new app.diary.query.DiaryQuery2(true).setWhereClause("id='501'"));
        onWorker(() -> WebDavSyncManager.deleteDiaries(user, Collections.singletonList(uploaded)));
        // Checked right after the worker joined, so the remote delete ran inside deleteDiaries.
        assertFalse(remoteDiaryFile.exists());
    }

    @Test
    public void aFailedLoginIsQueuedForRetry() throws Exception {
        User user = userWithAccount("13800000012", "http://localhost:" + dav.port() + "/dav/", "wrong");
        diary(user, 601, "pic2.jpg");
        ListRefresher.start();
        // Polled until a queued history row exists for this user, which the failed login leaves
        // behind.
        assertTrue(Stage.until(() -> AppDatabase.getInstance().countWhere(WebDavUploadHistory.class, "uid=?", String.valueOf(user.getUid())) > 0));
        assertTrue(WebDavSyncManager.hasUploadFailed());
        assertTrue(AppDatabase.getInstance().countWhere(WebDavUploadHistory.class, "uid=?", String.valueOf(user.getUid())) > 0);
    }

    @Test
    public void aCorrectedPasswordIsUsedAtTheNextLoad() throws Exception {
        User user = userWithAccount("13800000013", dav.url(), "wrong");
        // Waits out any sync set off by signing in, so only the direct calls below touch the
        // server.
        Stage.awaitNoSyncRunning();
        Diary diary = diary(user, 701, "pic3.jpg");
        File remote = new File(davRoot, "moment/diary/" + AesEncryptor.encrypt(user.getUid() + "-701").replace("/", "!").trim());
        onWorker(() -> { WebDavSyncManager.loadConfigs(user); WebDavSyncManager.uploadDiaryToAllServers(user, diary); });
        // With the wrong password nothing reaches the server.
        assertFalse(remote.exists());
        // The user corrects the password of the account; the next load uses it.
        AppDatabase.getInstance().updateByClassSingle(WebDavConfig.class, "pwd", "pw2", "uid='" + user.getUid() + "'");
        // loadConfigs is called again so the password changed in the database is read before the
        // second upload.
        onWorker(() -> { WebDavSyncManager.loadConfigs(user); WebDavSyncManager.uploadDiaryToAllServers(user, diary); });
        assertTrue(remote.exists());
    }

    @Test
    public void aFailedRemoteDeleteIsRetriedAsADelete() throws Exception {
        User user = userWithAccount("13800000014", dav.url(), "pw2");
        Stage.awaitNoSyncRunning();
        // The remote copy is written by hand, standing for one uploaded before the diary was
        // deleted locally.
        File remote = new File(davRoot, "moment/diary/" + AesEncryptor.encrypt(user.getUid() + "-801").replace("/", "!").trim());
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), "old copy".getBytes(StandardCharsets.UTF_8));
        // What a failed remote delete of diary 801 leaves queued; the diary is gone locally.
        WebDavUploadHistory pending = new WebDavUploadHistory();
        pending.setUid(user.getUid());
        pending.setDiaryId(801);
        pending.setMediaKey("");
        pending.setOperateType(1);
        AppDatabase.getInstance().insert(pending);
        onWorker(() -> { WebDavSyncManager.loadConfigs(user); WebDavSyncManager.resumeUploads(user); });
        // The queued entry was carried out as a delete, and the queue for this user is then empty.
        assertFalse(remote.exists());
        assertEquals(0, AppDatabase.getInstance().countWhere(WebDavUploadHistory.class, "uid=?", String.valueOf(user.getUid())));
    }

    @Test
    public void theMediaCatchUpMarksItsOwnFlag() throws Exception {
        User user = userWithAccount("13800000015", dav.url(), "pw2");
        Stage.awaitNoSyncRunning();
        // The diaries are already mirrored (sa 1); only the media catch-up is left.
        AppDatabase.getInstance().updateByClassSingle(WebDavConfig.class, "sa", "1", "uid='" + user.getUid() + "'");
        // With the diaries flag already 1, syncAll has only the media left to do.
        onWorker(() -> { WebDavSyncManager.loadConfigs(user); WebDavSyncManager.syncAll(user); });
        // The media flag is set to 1 by the catch-up itself.
        assertEquals(1, AppDatabase.getInstance().queryWithBuilder(new WebDavConfigQuery().setWhereClause("uid='" + user.getUid() + "'")).get(0).getIsSyncAllMedia());
    }
}

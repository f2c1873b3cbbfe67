/*
 * Tests the app's start-up work against a stub ApiServer. Values are placed in the stub's startup
 * config, func switch and latest version, and the tests check what reaches AppSettings, the shown
 * dialogs and the stub's request log. Before building an activity, tests set
 * BaseActivity.initialized to false so the activity's first-resume work runs again. Waiting is
 * done by polling with Stage.await.
 */
package com.ixriza.weatherwy.sync;

import static com.ixriza.weatherwy.Stage.await;
import static com.ixriza.weatherwy.sync.CloudSyncTest.PASSWORD;
import static com.ixriza.weatherwy.sync.CloudSyncTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import app.util.AppSettings;
import app.util.StartupManager;
import app.weather.sync.ResourceCache;
import stubserver.ApiServer;

/**
 * The start-up configuration and the account-status check on the first resume of a screen, the
 * version-update notice and the server's announcement on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    /**
     * The field is not final because expiredSessionLogsOut replaces the server with a restarted
     * one, and tearDown stops whichever server is current.
     */
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        // Sync work is allowed to finish before the server it talks to goes away.
        Stage.awaitNoSyncRunning();
        server.stop();
    }

    @Test
    public void startupStoresMediaDomainsAndSwitches() throws Exception {
        server.funcSwitch().addProperty("invitation", 0);
        server.funcSwitch().addProperty("wechat", 1);
        // The stub's apkSign log, read at the end, shows that this switch led the app to report.
        server.funcSwitch().addProperty("apkSign", 1);  // asks the app to report its signing digests
        // Both calls return at once; the await below polls until both results are stored, and
        // until the image domain equals the stub's base URL plus "media/".
        StartupManager.fetchStartupAsync();
        StartupManager.loadFuncSwitchAsync();
        await(() -> AppSettings.getInstance().getFuncSwitch() != null && AppSettings.getInstance().getDomain() != null
                && (server.baseUrl() + "media/").equals(AppSettings.getInstance().getDomain().getImgDomain()));
        assertEquals(0, AppSettings.getInstance().getFuncSwitch().getInvitation());
        assertEquals(1, AppSettings.getInstance().getFuncSwitch().getWechat());
        // The first entry the stub keeps under apkSign must carry the app's version string.
        assertEquals("2.1.0", server.held("apkSign", 0).get(0).get("appVersion").getAsString());
    }

    /** A logged-in user's first resume fetches the fresh account, the feedback QQ and the announcement. */
    @Test
    public void firstResumeLoadsTheAccountAndTheHomeScreenShowsAnnouncementAndNewVersion() throws Exception {
        long uid = Stage.signIn(server, PHONE, PASSWORD).getUid();
        server.startupConfig().addProperty("qq", "123456");
        JsonObject affiche = new JsonObject();
        affiche.addProperty("title", "Maintenance tonight");
        affiche.addProperty("content", "The service pauses at 2:00.");
        affiche.addProperty("leftBtnText", "Close");
        affiche.addProperty("rightBtnText", "Feedback");
        affiche.addProperty("actionType", 2);
        server.startupConfig().add("affiche", affiche);
        JsonObject version = new JsonObject();
        version.addProperty("versionNumber", 211);
        version.addProperty("title", "New version 2.1.1");
        version.addProperty("message", "<p>Faster sync</p>");
        version.addProperty("leftBtnText", "Later");
        version.addProperty("rightBtnText", "Update");
        server.setLatestVersion(version);
        AppSettings.getInstance().setFuEnabled(false);  // as the consent dialog's agree leaves it
        BaseActivity.initialized = false;  // as the app leaves it after going to the background

        Robolectric.buildActivity(HomeActivity.class).setup();
        // The wait asks for at least two shown dialogs, the announcement and the version notice;
        // the loop below finds them by title rather than by order.
        await(() -> "123456".equals(AppSettings.getInstance().getFeedbackQq()) && ShadowDialog.getShownDialogs().size() >= 2);
        StringBuilder titles = new StringBuilder();
        // Each dialog that has a tvTitle adds its title followed by '|', so indexOf matches a
        // whole title; the joined string is also the failure message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tvTitle);
            if (title != null) titles.append(title.getText()).append('|');
        }
        assertTrue(titles.toString(), titles.indexOf("Maintenance tonight|") >= 0);
        assertTrue(titles.toString(), titles.indexOf("New version 2.1.1|") >= 0);
        assertEquals("Maintenance tonight", AppSettings.getInstance().getAffiche().getTitle());
        assertTrue(server.requests().contains("index/startup"));
        assertTrue(server.requests().contains("index/version_check"));
    }

    /** A token the server no longer knows (401) logs the user out and opens the login screen. */
    @Test
    public void expiredSessionLogsOut() throws Exception {
        long uid = Stage.signIn(server, PHONE, PASSWORD).getUid();
        // The port comes from the old server's base URL, so the new server answers at the same
        // address the app already uses.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        server = new ApiServer(port).start();  // the server forgot the session
        BaseActivity.initialized = false;

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen finishing is the sign that the 401 was handled.
        await(screen::isFinishing);
        // A uid of 0 after the wait means the stored user was cleared.
        assertEquals(0, AppSettings.getInstance().getUser().getUid());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** An editor package whose download breaks off midway is not recorded as loaded, so a later start fetches it again. */
    @Test
    public void aBrokenOffEditorDownloadIsNotRecordedAsLoaded() throws Exception {
        Stage.signIn(server, PHONE, PASSWORD);
        // Port 0 makes the OS pick a free port, read back with getLocalPort.
        ServerSocket host = new ServerSocket(0);
        Thread answer = new Thread(() -> {
            // The thread accepts one connection, reads the request, and answers with a header
            // promising 4096 bytes but sends only two. try-with-resources then closes the socket,
            // so the download breaks off midway.
            try (Socket s = host.accept()) {
                s.getInputStream().read(new byte[8192]);
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\nPK".getBytes());
            } catch (IOException ignored) {
            }
        });
        answer.start();
        String url = "http://127.0.0.1:" + host.getLocalPort() + "/res_100.zip";
        server.startupConfig().addProperty("editorUrl", url);
        server.startupConfig().addProperty("editorPwd", "pwd");
        // Any resource loading already under way must end before the activity starts the new one.
        await(() -> !ResourceCache.getLoading());
        BaseActivity.initialized = false;

        Robolectric.buildActivity(HomeActivity.class).setup();
        // The thread ends once it has closed its socket; awaitNoIoRunning then lets the app's
        // failed download finish its handling before the check.
        await(() -> !answer.isAlive());
        Stage.awaitNoIoRunning();
        host.close();
        // An empty string here means no local editor package was recorded.
        assertEquals("", AppSettings.getInstance().getEditLocalUrl());
    }
}

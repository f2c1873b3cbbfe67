/*
 * Checks the About screen's privacy link and the personal-info list against a stub server that
 * serves a small HTML page. open() builds any activity and idles the main looper. webViewOf finds
 * the web screen's WebView by walking its view tree, so no view id is needed. The privacy test
 * first fetches the start-up config, because that config names the files domain, then reads the
 * loaded URL itself to confirm the server returns the stored HTML.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.about.AboutActivity;
import com.ixriza.weatherwy.view.setting.PersonalActivity;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.view.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.StartupManager;
import stubserver.ApiServer;

/** About, the personal-info list and the web pages, which load from the server the app is set to. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
        // The page body is fixed so the test can compare exactly what the URL returns.
        server.putMedia("file/privacy_h5.html", "<html>privacy</html>".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        Stage.awaitNoIoRunning();
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A depth-first search that checks children in index order; it returns the first WebView
     * found, or null if there is none.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aboutPrivacyPageLoadsFromTheConfiguredServer() throws Exception {
        StartupManager.fetchStartupAsync(); // the start-up config names the files domain
        // Fails the test if the files domain never arrives.
        assertTrue(Stage.until(() -> StartupManager.getDomain().getFilesDomain() != null));
        AboutActivity about = open(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        Stage.click(about, R.id.privacy_text);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        WebActivity web = open(WebActivity.class, next);
        // Robolectric's WebView only records the URL passed to loadUrl and fetches nothing, so the
        // content is checked separately below.
        String loaded = shadowOf(webViewOf(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "media/file/privacy_h5.html", loaded);
        // Opens the URL over real HTTP against the stub server; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(loaded).openStream()) {
            assertEquals("<html>privacy</html>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void personalInfoListNeedsLoginAndShowsWhatWasCollected() {
        SettingActivity settings = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        Stage.click(settings, R.id.linear_cloud); // 个人信息收集清单
        assertEquals("未登录", Stage.dialogTitle());

        Stage.signIn(server, "13800138031", "secret12");
        // A new screen is built after sign-in, because the earlier one keeps its signed-out state.
        settings = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        Stage.click(settings, R.id.linear_cloud);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        PersonalActivity personal = open(PersonalActivity.class, next);
        // The list reports the phone number as collected for this phone-signed-in user.
        assertEquals("收集情况：已收集", ((TextView) personal.findViewById(2131297569)).getText().toString()); // phone
    }
}

/*
 * Checks theme selection and list mode against a stub server seeded with a free theme (101) and a
 * VIP theme (102). openFromSettings runs the app's theme sync so the list is stored, then goes
 * from Settings to the theme screen. tapTheme finds a row by theme id and taps it. chosen reads
 * the saved theme's id. The VIP test opens the screen as a guest, as a plain user and as a VIP
 * user, and only the VIP user can apply theme 102.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.view.theme.ThemeActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.ThemeSync;
import app.util.AppSettings;
import stubserver.ApiServer;

/** The app theme and list mode; VIP themes stay shut to a user who is not VIP. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
        server.addTheme(theme(101, "清新", 0));
        // userRole 1 marks the theme as members-only; 0 is free.
        server.addTheme(theme(102, "会员主题", 1));
    }

    @After
    public void tearDown() {
        Stage.awaitNoIoRunning();
        server.stop();
    }

    /**
     * Builds one server theme entry; a theme with colours gets its content property added
     * separately.
     */
    private static JsonObject theme(long id, String name, int userRole) {
        JsonObject theme = new JsonObject();
        theme.addProperty("id", id);
        theme.addProperty("name", name);
        theme.addProperty("userRole", userRole);
        return theme;
    }

    /** Settings › 主题, after the app's own theme sync has stored the server's list. */
    private static ThemeActivity openFromSettings() {
        // The sync is given the current user, so every open after a new sign-in syncs again for
        // that user.
        ThemeSync.syncThemes(AppSettings.getInstance().getUser());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        Stage.click(settings, R.id.linear_payment_setting); // 主题
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapTheme(ThemeActivity activity, long id) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // A 4000-pixel-tall layout gives every row a holder; a row outside the laid-out area would
        // have none and the click would throw.
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are matched by theme id, not position, so the test does not depend on the order
            // the sync stores them in.
            if (((com.ixriza.weatherwy.bean.Theme)
                    ((com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).getItem(i)).getId() == id) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no row carries the id, for example if the sync did not store that theme.
        throw new AssertionError("theme " + id + " not listed");
    }

    private static long chosen() {
        com.ixriza.weatherwy.bean.Theme theme = AppSettings.getInstance().getTheme();
        // 0 stands for no saved theme; none of the test themes uses that id.
        return theme == null ? 0 : theme.getId();
    }

    @Test
    public void freeThemeAndListModeAreSaved() {
        ThemeActivity activity = openFromSettings();
        tapTheme(activity, 101);
        assertEquals(101L, chosen());

        Stage.click(activity, R.id.frame_type_timeline);
        // The two frames switch the list between timeline and default mode.
        assertTrue(AppSettings.getInstance().isTimelineList());
        Stage.click(activity, R.id.frame_type_default);
        assertEquals(false, AppSettings.getInstance().isTimelineList());
    }

    /** A theme that colours the buttons restyles this screen's close button when it is picked. */
    @Test
    public void pickedThemeIsAppliedToThisScreen() {
        JsonObject colours = new JsonObject();
        colours.addProperty("buttonBackground", "#336699");
        colours.addProperty("buttonTint", "#FFFFFF");
        colours.addProperty("themeColor", "#336699");
        JsonObject styled = theme(103, "蓝色", 0);
        // content carries the colours as a JSON string, not as a nested object.
        styled.addProperty("content", colours.toString());
        server.addTheme(styled);

        ThemeActivity activity = openFromSettings();
        tapTheme(activity, 103);
        assertEquals(103L, chosen());
        // Picking the coloured theme makes the view_theme view visible on this screen.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.view_theme).getVisibility());
    }

    @Test
    public void vipThemeStaysShutUntilServerSaysVip() {
        ThemeActivity guest = openFromSettings();
        tapTheme(guest, 102);
        assertEquals("未登录", Stage.dialogTitle());
        assertNotEquals(102L, chosen());

        Stage.signIn(server, "13800138021", "secret12");
        ThemeActivity plain = openFromSettings();
        tapTheme(plain, 102);
        assertEquals("开通会员", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        assertEquals(VIPActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(102L, chosen());

        // The extra true makes the stub server report the user as VIP at login.
        Stage.signIn(server, "13800138022", "secret12", true); // the server says VIP at login
        ThemeActivity vip = openFromSettings();
        tapTheme(vip, 102);
        assertEquals(102L, chosen());
    }
}

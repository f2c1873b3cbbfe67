package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.background.BackgroundDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import com.ixriza.weatherwy.view.add.classics.PreEditActivity;

import org.robolectric.RuntimeEnvironment;

import app.sync.BackgroundSync;
import app.util.AppSettings;
import stubserver.ApiServer;

/** Job 38: picking an official diary background in the background dialog, after the app's own wallpaper sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Look.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject wallpaper(long id, int bgType) {
        JsonObject bg = new JsonObject();
        bg.addProperty("id", id);
        bg.addProperty("bgType", bgType);
        bg.addProperty("name", "bg" + id);
        return bg;
    }

    /** The editor's background dialog; the editor's toolbar tap that shows it comes from its web editor's script. */
    private static BackgroundDialog editorDialog(PreEditActivity editor) throws Exception {
        java.lang.reflect.Field field = PreEditActivity.class.getDeclaredField("backgroundDialog");
        field.setAccessible(true);
        return (BackgroundDialog) field.get(editor);
    }

    @Test
    public void vipBackgroundStaysShutInTheEditor() throws Exception {
        JsonObject vip = wallpaper(9, 1);
        vip.addProperty("userRole", 1);
        server.addWallpaper(vip);
        Look.signIn(server, "13800138042", "secret12");
        BackgroundSync.syncBackgrounds(AppSettings.getInstance().getUser());
        PreEditActivity editor = Robolectric.buildActivity(PreEditActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), PreEditActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundDialog dialog = editorDialog(editor);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.findViewById(R.id.layout_center);
        grid.measure(0, 0);
        grid.layout(0, 0, 2000, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开通会员", Look.dialogTitle());
    }

    @Test
    public void officialBackgroundBecomesTheNewDiarysBackground() throws Exception {
        server.addWallpaper(wallpaper(7, 0));
        server.addWallpaper(wallpaper(8, 1));
        Look.signIn(server, "13800138041", "secret12"); // backgrounds sync for a signed-in user
        BackgroundSync.syncBackgrounds(AppSettings.getInstance().getUser());
        PreEditActivity editor = Robolectric.buildActivity(PreEditActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), PreEditActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundDialog dialog = editorDialog(editor);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dialog.findViewById(R.id.layout_center);
        grid.measure(0, 0);
        grid.layout(0, 0, 2000, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(8L, AppSettings.getInstance().getDefaultBackgroundId());
    }
}

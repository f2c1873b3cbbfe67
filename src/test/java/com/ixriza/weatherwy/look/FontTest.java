package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixriza.weatherwy.view.font.SystemFontActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import font.FontUtils;
import stubserver.ApiServer;

/** Job 39: importing a TTF/OTF font file as the app font (Me › 字体 › import). */
@RunWith(RobolectricTestRunner.class)
public class FontTest {

    /** The import row of the font screen (its title text, 2131297608). */
    private static final int IMPORT_ROW = 2131297608;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Look.start(); // the screen also fetches the server's font list
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A font file the user picks: a copy of one this machine has, under the given name. */
    private Uri pickedFont(String name) throws Exception {
        Path machineFont = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        File copy = folder.newFile(name);
        Files.copy(machineFont, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(copy);
    }

    /** Opens the screen, taps import, confirms the format notice and returns the picker's answer; returns the screen. */
    private static ActivityController<SystemFontActivity> importFont(Uri picked) {
        ActivityController<SystemFontActivity> controller = Robolectric.buildActivity(SystemFontActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemFontActivity.class)).setup();
        Activity activity = controller.get();
        Look.click(activity, IMPORT_ROW);
        assertEquals("温馨提醒", Look.dialogTitle());
        Look.confirm();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        controller.pause().stop();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    @Test
    public void importedTtfBecomesTheAppFont() throws Exception {
        Uri picked = pickedFont("MyHand.ttf");
        SystemFontActivity activity = importFont(picked).get();
        assertEquals("字体导入成功", Look.dialogTitle());
        Look.confirm();
        File appFont = new File(FontUtils.getFontPath("custom_font.ttf"));
        assertTrue(appFont.exists());
        assertArrayEquals(Files.readAllBytes(Paths.get(picked.getPath())), Files.readAllBytes(appFont.toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableFileIsRefused() {
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "gone.otf"));
        importFont(missing);
        assertEquals("导入字体发生错误，请将字体移动到根目录再导入", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(FontUtils.getFontPath("custom_font.ttf")).exists());
    }
}

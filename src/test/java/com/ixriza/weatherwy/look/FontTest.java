/*
 * Drives the font screen through Robolectric against a stub API server that is started before each
 * test and stopped after it. pickedFont copies a TrueType file from the machine into a temporary
 * folder. importFont walks the import flow up to the picker's result. serverFont seeds the
 * server's font list and waits for the app's sync to store it. fontList lays out the screen's list
 * so its rows exist. The tests check four things: an import is copied byte for byte to the fixed
 * custom font path, an unreadable file is refused with a toast, an import appears as a local row
 * that can be applied, and a VIP font downloads but cannot be applied by a guest.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Font;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import app.data.AppDatabase;
import app.util.AppSettings;
import app.weather.sync.DataSyncer;
import font.FontUtils;
import stubserver.ApiServer;

/** Importing a TTF/OTF font file as the app font (Me › 字体 › import). */
@RunWith(RobolectricTestRunner.class)
public class FontTest {

    /** The import row of the font screen (its title text, 2131297608). */
    private static final int IMPORT_ROW = 2131297608;

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so copied fonts
     * never carry over into another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assigned in setUp and stopped in tearDown, so each test has its own server; serverFont reads
     * this field to build download URLs and register fonts.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server(); // the screen also fetches the server's font list
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A font file the user picks: a copy of one this machine has, under the given name. */
    private Uri pickedFont(String name) throws Exception {
        // Every test that picks a font needs this file on the machine running the tests;
        // Files.copy throws NoSuchFileException if it is absent.
        Path machineFont = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        File copy = folder.newFile(name);
        // REPLACE_EXISTING is required because newFile has already created an empty file under
        // that name; without it the copy throws FileAlreadyExistsException.
        Files.copy(machineFont, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A file: Uri keeps a plain path, which tests later read with Paths.get to compare the
        // original bytes against the imported copy.
        return Uri.fromFile(copy);
    }

    /** Opens the screen, taps import, confirms the format notice and returns the picker's answer; returns the screen. */
    private static ActivityController<SystemFontActivity> importFont(Uri picked) {
        // setup() takes the screen through create, start, resume and visible, so it is fully on
        // screen before the import row is tapped.
        ActivityController<SystemFontActivity> controller = Robolectric.buildActivity(SystemFontActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemFontActivity.class)).setup();
        Activity activity = controller.get();
        Stage.click(activity, IMPORT_ROW);
        // The notice dialog comes before the picker, and its confirm button is what launches the
        // picker.
        assertEquals("温馨提醒", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // getNextStartedActivityForResult removes the recorded request, so the picker Intent is
        // read once here and reused below to deliver the result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Stopping the screen before the result and restarting it afterwards follows the order of
        // a real return from the system picker in front of it.
        controller.pause().stop();
        // A null Uri sends RESULT_OK with no data Intent at all, which the screen must handle;
        // otherwise the picked Uri travels as the Intent's data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
        controller.restart().resume();
        // Advancing the main looper by 300 ms runs the work the result handling posted, including
        // anything delayed up to that long, so the success dialog or error toast is showing when
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    @Test
    public void importedTtfBecomesTheAppFont() throws Exception {
        Uri picked = pickedFont("MyHand.ttf");
        SystemFontActivity activity = importFont(picked).get();
        assertEquals("字体导入成功", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // The import is stored under the fixed name custom_font.ttf, whatever the picked file was
        // called (here MyHand.ttf).
        File appFont = new File(FontUtils.getFontPath("custom_font.ttf"));
        assertTrue(appFont.exists());
        // Identical bytes show that the file was copied unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get(picked.getPath())), Files.readAllBytes(appFont.toPath()));
        // Confirming the success dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableFileIsRefused() {
        // This file is never created, so the screen's read of it fails.
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "gone.otf"));
        importFont(missing);
        assertEquals("导入字体发生错误，请将字体移动到根目录再导入", ShadowToast.getTextOfLatestToast());
        // A failed import must leave nothing at the custom font path.
        assertTrue(!new File(FontUtils.getFontPath("custom_font.ttf")).exists());
    }

    /** A font on the server's list, stored in table TF by the app's own start-up sync (run again until it has it). */
    private void serverFont(String fileName, int vip) {
        // The properties form one entry of the server's font list, and filePath points at the stub
        // server's media route, where putMedia can supply the bytes.
        JsonObject font = new JsonObject();
        font.addProperty("fontName", fileName);
        font.addProperty("fontNameCn", fileName);
        font.addProperty("isVip", vip);
        font.addProperty("filePath", server.baseUrl() + "media/font/" + fileName);
        server.addFont(font);
        // Each pass starts the sync again and then counts the rows whose fn column equals the file
        // name; only exactly one row passes, so a duplicate row fails as well as a missing one.
        assertTrue(Stage.until(() -> {
            DataSyncer.start();
            return AppDatabase.getInstance().countWhere(Font.class, "fn=?", fileName) == 1;
        }));
    }

    /** The font screen's list, laid out so its rows can be tapped. */
    private static RecyclerView fontList() {
        SystemFontActivity screen = Robolectric.buildActivity(SystemFontActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemFontActivity.class)).setup().get();
        // The list is looked up by a raw view id rather than an R constant.
        RecyclerView list = screen.findViewById(2131297143);
        // Measuring and laying out into 1080 by 1600 pixels binds holders for the visible rows;
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        return list;
    }

    @Test
    public void importedFontIsListedAndCanBeChosen() throws Exception {
        serverFont("Kai.ttf", 0); // the list shows its local entries beside the server's fonts
        importFont(pickedFont("MyHand.otf"));
        // This confirms the import-success dialog; unlike the first test, this one does not check
        // that the screen finished.
        Stage.clickInDialog(R.id.confirm_button);

        RecyclerView list = fontList();
        // Row 1 is taken to be the local custom font, and the text assertion that follows checks
        // that assumption.
        android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("本地自定义字体", ((android.widget.TextView) row.findViewById(R.id.contentText)).getText().toString());
        // The state view opens a confirm dialog whose button id is confirmButton, not the
        // confirm_button used by Stage.clickInDialog, so that dialog is reached through
        // ShadowDialog directly.
        row.findViewById(R.id.stateView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // Idling runs the posted work that applies the font before the setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The global font setting holds the bare file name, not a path.
        assertEquals("custom_font.ttf", AppSettings.getInstance().getGlobalFont());
    }

    @Test
    public void vipFontDownloadsButStaysShutToAGuest() throws Exception {
        // The app counts a font as downloaded only above 1 MiB (server fonts are CJK fonts of several MB): the machine's
        // font is served with zero bytes after its tables, which font readers ignore.
        byte[] bytes = java.util.Arrays.copyOf(Files.readAllBytes(Paths.get(pickedFont("Song.ttf").getPath())), 1100 * 1024);
        // Served at media/font/Song.ttf, the same path that serverFont writes into filePath.
        server.putMedia("font/Song.ttf", bytes);
        // vip = 1 marks the font as VIP-only.
        serverFont("Song.ttf", 1);
        RecyclerView list = fontList();
        // The download icon on row 1 opens a confirm dialog titled with the font's file name.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.downloadIcon).performClick();
        assertEquals("Song.ttf", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // The system runs the download library's service that the app starts (the library's manifest declares it).
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class, started)
                .create().startCommand(0, 1);
        // This is the adapter's own Font object for row 1; the loop below polls isDownload on it,
        // so the test passes only if the app updates that same object in place.
        Font row = ((com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<Font>) list.getAdapter()).getItem(1);
        // The library hands its progress to the main thread in 10 ms batches, so the clock is moved on too.
        assertTrue(Stage.until(() -> {
            // Each pass moves the main looper clock on by 50 ms, which covers several of the
            // library's 10 ms batches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return row.isDownload();
        }));
        // The saved file must equal the served bytes, zero padding included.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(FontUtils.getFontPath("Song.ttf"))));
        // Laying the list out again refreshes row 1's view holder before its state view is tapped.
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.stateView).performClick();
        // A guest who taps a downloaded VIP font gets the not-logged-in dialog, and the global
        // font stays unchanged.
        assertEquals("未登录", Stage.dialogTitle());
        assertTrue(!"Song.ttf".equals(AppSettings.getInstance().getGlobalFont()));
    }
}

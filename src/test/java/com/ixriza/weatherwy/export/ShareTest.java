/*
 * Robolectric tests that open a stored diary in the reader or the direct editor and share it
 * through the channels of the share dialog. A diary is inserted into the local database first, and
 * the screen is built with it in the Intent. The share helper taps the share button, lays out the
 * dialog's channel list so its six rows exist, taps one row, then runs the main looper past the
 * export delay. Results are read from the shadow content resolver's recorded inserts, the file
 * behind the newest gallery row, the PDF table, the latest toast and the next started activity.
 * PDF rendering runs on the ShadowPdfDocument named in Config.
 */
package com.ixriza.weatherwy.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.export.preview.PDFActivity;
import com.ixriza.weatherwy.view.share.WeChatShareChannel;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.data.AppDatabase;
import stubserver.ApiServer;

/**
 * The share dialog of the reader and of the direct editor. Each channel renders the long image (ExportView) and
 * runs: the image goes to the gallery (MediaStore) for saving and for WeChat/QQ (neither installed: the QQ stand-in
 * answers with its failure), the PDF channel writes the single-diary PDF and opens its preview; a guest is asked to log in instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ShareTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Stage.server();
        Stage.gallery();
    }

    @After
    public void tearDown() {
        Stage.settle(500); // runs what the test left on the main looper
        api.stop();
    }

    private static Diary diary(long uid) {
        Diary diary = new Diary();
        diary.setUid(uid);
        diary.setTitle("Shared day");
        diary.setContent("<p>Shared day</p>");
        // Fixed timestamps keep the rendered diary the same on every run.
        diary.setShowAt(1_600_000_000_000L);
        diary.setCreateAt(1_600_000_000_000L);
        diary.setUpdateAt(1_600_000_000_000L);
        // localId is built from the uid, so each test's diary has its own id.
        diary.setLocalId("share" + uid);
        // Stored first so both the screens and the PDF export can find it.
        AppDatabase.getInstance().insert(diary);
        return diary;
    }

    /** Taps the screen's share button, then the channel at the given place of the dialog, and lets the capture run. */
    private static void share(Activity screen, int shareButton, int channel) {
        // Cleared so the toast read after the share can only come from this share.
        ShadowToast.reset();
        screen.findViewById(shareButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.share_channel_recycler_list);
        assertTrue(Stage.until(() -> {
            // Robolectric does not lay out the dialog's list by itself, so each poll measures and
            // lays it out until all six channel rows are bound.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return list.getChildCount() == 6;
        }));
        list.getChildAt(channel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the export view's settle delay
        Stage.settle(300);
    }

    /** The size of the image file the app wrote into the gallery entry it inserted last. */
    private static long savedBytes(Activity screen) {
        // Rows are sorted by _id descending so the newest comes first; its _data column holds the
        // file path, and no row gives 0.
        try (Cursor row = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, "_id DESC")) {
            return row.moveToFirst() ? new File(row.getString(0)).length() : 0;
        }
    }

    private static List<ShadowContentResolver.InsertStatement> gallery(Activity screen) {
        // The shadow resolver records every insert in call order, so a size taken before a share
        // is the index of the row that share adds.
        return shadowOf(screen.getContentResolver()).getInsertStatements();
    }

    @Test
    public void readerSharesThroughEveryChannel() throws Exception {
        User user = Stage.signIn(api, "13800000311", "secret12");
        Diary diary = diary(user.getUid());
        DiaryPreActivity reader = Robolectric.buildActivity(DiaryPreActivity.class, new Intent()
                .putExtra("diary", diary).putExtra("currentPosition", 0)).setup().get();
        Stage.settle(300);
        // Indexed by channel position, where null means no toast. Slot 4 is never read because the
        // PDF channel is checked on its own.
        String[] toasts = {null, null, "分享失败", "分享失败", null, "保存成功"};
        // Every channel except 4 renders the long image and inserts one JPEG row into the image
        // collection.
        for (int channel : new int[] {0, 1, 2, 3, 5}) {
            int saved = gallery(reader).size();
            share(reader, R.id.share_button_pdl, channel);
            assertTrue(savedBytes(reader) > 0);
            assertEquals(saved + 1, gallery(reader).size());
            ContentValues image = gallery(reader).get(saved).getContentValues();
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery(reader).get(saved).getUri());
            assertEquals("image/jpeg", image.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals(toasts[channel], ShadowToast.getTextOfLatestToast());
        }

        int before = AppDatabase.getInstance().queryList(PDF.class, "uid=" + user.getUid()).size();
        share(reader, R.id.share_button_pdl, 4); // PDF
        List<PDF> pdfs = AppDatabase.getInstance().queryList(PDF.class, "uid=" + user.getUid());
        assertEquals(before + 1, pdfs.size());
        // The file is read as ASCII to check the PDF header and a page tree holding a single page.
        String text = new String(Files.readAllBytes(new File(pdfs.get(before).getFilePath()).toPath()), StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("%PDF-") && text.contains("/Count 1"));
        Intent preview = shadowOf(reader).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void editorSavesTheImageAndWritesThePdf() throws Exception {
        User user = Stage.signIn(api, "13800000312", "secret12");
        Diary diary = diary(user.getUid());
        PreEditActivity editor = Robolectric.buildActivity(PreEditActivity.class, new Intent()
                .putExtra("diary", diary).putExtra("currentPosition", 0)).setup().get();
        Stage.settle(300);
        // In the editor the share button is icon_image_13, and channel 5 saves the image.
        share(editor, R.id.icon_image_13, 5);
        assertTrue(savedBytes(editor) > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        int pdfs = AppDatabase.getInstance().queryList(PDF.class, "uid=" + user.getUid()).size();
        // Channel 4 adds one PDF row and opens the preview screen.
        share(editor, R.id.icon_image_13, 4);
        assertEquals(pdfs + 1, AppDatabase.getInstance().queryList(PDF.class, "uid=" + user.getUid()).size());
        assertEquals(PDFActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChatChannelSendsItsImageOnce() throws Exception {
        User user = Stage.signIn(api, "13800000313", "secret12");
        DiaryPreActivity reader = Robolectric.buildActivity(DiaryPreActivity.class, new Intent()
                .putExtra("diary", diary(user.getUid())).putExtra("currentPosition", 0)).setup().get();
        Stage.settle(300);
        reader.findViewById(R.id.share_button_pdl).performClick(); // the dialog, kept for the share below
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.share_channel_recycler_list);
        int[] sent = {0}; // the chat client's requests, as the client (not installed) would take them
        // No chat client is installed, so the channel's private api field is swapped for a proxy.
        Field client = WeChatShareChannel.class.getDeclaredField("api");
        client.setAccessible(true);
        // The proxy counts sendReq calls and answers true for each one, since ++sent[0] > 0 always
        // holds after the increment.
        client.set(((BaseRecyclerAdapter<?>) list.getAdapter()).getItem(0), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> "sendReq".equals(method.getName()) && ++sent[0] > 0));
        share(reader, R.id.share_button_pdl, 0);
        // One share must reach the client exactly once.
        assertEquals(1, sent[0]);
    }

    @Test
    public void pdfChannelAsksAGuestToLogIn() throws Exception {
        // With uid 0 and no sign-in, the reader runs as a guest.
        DiaryPreActivity reader = Robolectric.buildActivity(DiaryPreActivity.class, new Intent()
                .putExtra("diary", diary(0)).putExtra("currentPosition", 0)).setup().get();
        Stage.settle(300);
        int pdfs = AppDatabase.getInstance().queryList(PDF.class, "uid=0").size();
        share(reader, R.id.share_button_pdl, 4);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        // A login dialog appears instead of the export.
        assertEquals("未登录", title.getText().toString());
        // No PDF row is added for uid 0.
        assertEquals(pdfs, AppDatabase.getInstance().queryList(PDF.class, "uid=0").size());
    }
}

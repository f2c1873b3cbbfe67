/*
 * Drives the export screen from start to finish. The first test inserts two diaries and narrows
 * the date range so the count drops from two to one. It then generates the PDF, checks its record
 * and bytes, and taps the new list row to start the preview. The second test checks two refusals:
 * an empty range only shows a toast, and the preview's save-as-images button shows the VIP dialog.
 * Both tests share the same per-test server setup and teardown.
 */
package com.ixriza.weatherwy.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.diary.pre.JsBridge;
import com.ixriza.weatherwy.view.export.ExportActivity;
import com.ixriza.weatherwy.view.export.pdfh5.PdfExporter;
import com.ixriza.weatherwy.view.export.preview.PDFActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.data.AppDatabase;
import stubserver.ApiServer;

/**
 * The export screen writes the diaries of the chosen range into a PDF (through PdfDocument, whose native writer
 * ShadowPdfDocument stands in for); an empty range is refused, and saving the pages as images stays VIP-only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ExportPdfTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Stage.server();
    }

    @After
    public void tearDown() {
        Stage.settle(500); // runs what the test left on the main looper
        api.stop();
    }

    /**
     * Show, create and update times all equal showAt, so range filtering depends on that one
     * value. The local id is built from showAt, so two diaries of one test need different times.
     */
    private static void diary(long uid, String title, long showAt) {
        Diary diary = new Diary();
        diary.setUid(uid);
        diary.setTitle(title);
        diary.setContent("<p>" + title + "</p>");
        diary.setShowAt(showAt);
        diary.setCreateAt(showAt);
        diary.setUpdateAt(showAt);
        diary.setLocalId("pdf" + showAt);
        AppDatabase.getInstance().insert(diary);
    }

    /**
     * The uid is a long, so concatenating it into the where clause yields a plain number such as
     * uid=42.
     */
    private static List<PDF> pdfs(long uid) {
        return AppDatabase.getInstance().queryList(PDF.class, "uid=" + uid);
    }

    @Test
    public void chosenDiariesAreWrittenIntoAPdf() throws Exception {
        User user = Stage.signIn(api, "13800000291", "secret12");
        // This diary falls before today and the next one a day after now, so choosing today as
        // start date drops the count from 2 to 1, leaving only the coming page.
        diary(user.getUid(), "Old page", 1_600_000_000_000L);
        diary(user.getUid(), "Coming page", System.currentTimeMillis() + 86_400_000L);
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.fontText_13);
        // Polled because the count label is filled after the screen's query answers, not during
        // setup.
        assertTrue(Stage.until(() -> "共2篇".contentEquals(count.getText())));
        activity.findViewById(R.id.fontText_14).performClick(); // start date: the picker opens on today
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Stage.until(() -> "共1篇".contentEquals(count.getText())));

        activity.findViewById(R.id.image_third).performClick(); // 生成PDF
        // The confirm button of the dialog the generate button opened is what actually starts the
        // export.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The page script reports the diary as loaded through the app's bridge; under Robolectric no script runs.
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The page script is fed a setPdfPage call; seeing "1 / 1" shows the one diary left in
        // range is being rendered before the test fires the bridge callback itself.
        assertTrue(Stage.until(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("setPdfPage(\"1 / 1\")")));
        ((JsBridge) web.getJavascriptInterface("jsBridge")).onDataLoadFinish();
        // This must follow onDataLoadFinish: advancing the clock earlier would find nothing
        // waiting on the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the view's settle delay
        assertTrue(Stage.until(() -> pdfs(user.getUid()).size() == 1));
        PDF pdf = pdfs(user.getUid()).get(0);
        // The record counts diaries, so it stays 1 even though the file holds two pages.
        assertEquals(1, pdf.getCount());
        byte[] bytes = Files.readAllBytes(new File(pdf.getFilePath()).toPath());
        String text = new String(bytes, StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("%PDF-") && text.contains("/Count 2")); // the user's poster page and the diary's page
        // The stored size must equal the real length of the file written.
        assertEquals(bytes.length, pdf.getSize());

        RecyclerView list = activity.findViewById(R.id.recycler_view); // the new PDF is listed; a tap opens its preview
        assertTrue(Stage.until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() == 1;
        }));
        list.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the tap started; the preview is not launched,
        // only checked by class name and extra.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(pdf.getFilePath(), ((PDF) preview.getSerializableExtra("pdf")).getFilePath());
    }

    @Test
    public void emptyRangeIsRefusedAndPagesAsImagesStayVipOnly() throws Exception {
        api.registerUser("13800000293", null, "secret12"); // the app's database outlives a test: another uid than the export test's
        User user = Stage.signIn(api, "13800000292", "secret12");
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.fontText_13);
        // Polled until the async count answers with zero for this fresh user.
        assertTrue(Stage.until(() -> "共0篇".contentEquals(count.getText())));
        activity.findViewById(R.id.image_third).performClick();
        // The toast is read right after the click, so the refusal happens synchronously on the
        // tap.
        assertEquals("此导出范围没有日记，请重新选择", ShadowToast.getTextOfLatestToast());
        // The static exporting flag is still false, showing the refusal came before any export
        // began.
        assertFalse(PdfExporter.exporting);

        File file = new File(activity.getFilesDir(), "export/" + user.getUid() + "1.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        PDF pdf = new PDF();
        pdf.setFileName(file.getName());
        pdf.setFilePath(file.getPath());
        pdf.setUid(user.getUid());
        // The preview is built directly from an intent carrying the PDF extra, without going
        // through the list.
        PDFActivity preview = Robolectric.buildActivity(PDFActivity.class,
                new Intent(activity, PDFActivity.class).putExtra("pdf", pdf)).setup().get();
        preview.findViewById(R.id.save).performClick(); // 保存为图片
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        // This user signs in without the extra true argument that the VIP tests pass, so saving
        // the pages as images shows the VIP dialog instead.
        assertEquals(activity.getString(R.string.dialog_turn_on_vip_title), title.getText().toString());
        PDFView pages = preview.findViewById(R.id.pdfView);
        Stage.await(pages::isRecycled); // the view's decoding task (an AsyncTask) has answered: no page loads from this file, and the view is recycled
    }
}

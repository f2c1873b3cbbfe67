/*
 * Checks that a PDF made earlier shows up in the export screen's list, and that deleting it
 * removes both its file and its database record. The test writes a small file into the app's
 * export folder and inserts a matching PDF record. It then opens the screen, long-presses the
 * first row and confirms. Each test gets a fresh API server from Stage, and after settling the
 * main looper it stops that server.
 */
package com.ixriza.weatherwy.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.PDF;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.export.ExportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.data.AppDatabase;
import com.ixriza.weatherwy.application.WeatherApplication;
import stubserver.ApiServer;

/** The export screen lists the PDFs made earlier and deletes one, record and file, after confirming. */
@RunWith(RobolectricTestRunner.class)
public class ExportPdfListTest {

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

    @Test
    public void earlierPdfIsListedAndDeleted() throws Exception {
        User user = Stage.signIn(api, "13800000031", "secret12");
        File dir = new File(WeatherApplication.getInstance().getFilesDir(), "export");
        dir.mkdirs();
        // The nanoTime suffix keeps the name unique across runs in the shared database, which
        // matters because the record is later counted by this name through the fn column.
        String name = user.getUid() + "-" + System.nanoTime() + ".pdf";
        File file = new File(dir, name);
        // Only a PDF header and end marker are written: the test needs a file that exists and
        // later vanishes, not a document that renders.
        Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        PDF pdf = new PDF();
        pdf.setFileName(name);
        pdf.setFilePath(file.getPath());
        pdf.setUid(user.getUid());
        pdf.setCreateAt(System.currentTimeMillis());
        pdf.setSize(file.length());
        pdf.setCount(3);
        AppDatabase.getInstance().insert(pdf);

        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measure and layout run inside the poll because no window lays out the RecyclerView here;
        // without them getChildCount stays 0 even when the adapter has items.
        assertTrue(Stage.until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        }));
        // The item count is taken before the delete so the last assertion can see the list change,
        // whatever rows earlier runs left behind.
        int rows = list.getAdapter().getItemCount();
        list.getChildAt(0).performLongClick(); // newest first
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Polled, because the file may be removed after the click has returned.
        assertTrue(Stage.until(() -> !file.exists()));
        assertTrue(AppDatabase.getInstance().countWhere(PDF.class, "fn=?", name) == 0);
        assertFalse(list.getAdapter().getItemCount() == rows);
    }
}

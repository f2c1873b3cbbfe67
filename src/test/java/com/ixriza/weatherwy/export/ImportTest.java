/*
 * Checks the import screen on a folder holding a Diaries.txt backup. pickBackup writes two entries
 * into a temporary folder and starts the screen. It answers the screen's folder-picker request
 * with a tree Uri from FolderDocuments, then waits until the import button counts two. The VIP
 * test picks the second category row and waits for two new diaries and the screen to close. The
 * other test expects the membership dialog and no new diaries. tearDown first waits for any sync
 * the import started, then settles the looper and stops the server.
 */
package com.ixriza.weatherwy.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.imports.ImportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.data.AppDatabase;
import app.diary.query.DiaryQuery2;
import stubserver.ApiServer;

/**
 * Import from another app's backup folder (Diaries.txt), picked through the document picker. The menus hide
 * the screen (both gate flags stay false); it runs when started directly, as the host starts an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * TemporaryFolder gives every test its own directory and deletes it afterwards, so
     * newFolder("backup") never collides between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Stage.server();
    }

    @After
    public void tearDown() {
        Stage.awaitNoSyncRunning();
        Stage.settle(500); // runs what the test left on the main looper
        api.stop();
    }

    /** Starts the screen, picks the backup folder through the picker, and waits for the list. */
    private ImportActivity pickBackup() throws Exception {
        File backup = tmp.newFolder("backup");
        // Two entries, each a Date and Tags header, a blank line and body text, separated by a run
        // of blank lines; both carry the tag work.
        Files.write(new File(backup, "Diaries.txt").toPath(), ("Date: 2024-03-01 08:30:00\nTags: work\n\nFirst day at the office"
                + "\n\n\n\n\nDate: 2024-03-02 21:00:00\nTags: work\n\nA quiet evening\n").getBytes(StandardCharsets.UTF_8));
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
        activity.findViewById(R.id.tv_select).performClick();
        // Robolectric records the picker request instead of launching it, so the test can answer
        // it itself.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        android.net.Uri tree = FolderDocuments.serve(backup);
        // The result is delivered against the same intent the screen asked with, as a real picker
        // would return it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        TextView count = activity.findViewById(R.id.tv_import);
        // Polled because the backup is parsed after the result arrives; the label reads 2 once
        // both entries are found.
        assertTrue(Stage.until(() -> "导入(2)".equals(count.getText().toString())));
        return activity;
    }

    /** The user's diaries (the app's database outlives one test, so tests compare counts). */
    private static List<Diary> diaries(User user) {
        // The uid is quoted into the where clause; the result holds every diary of that user,
        // including those left by earlier tests.
        return AppDatabase.getInstance().queryWithBuilder(new DiaryQuery2(true).setWhereClause("uid='" + user.getUid() + "'"));
    }

    @Test
    public void vipImportsAPickedBackupIntoACategory() throws Exception {
        assertFalse(ImportActivity.isImportAllowed);
        assertFalse(ImportActivity.isImageExtractAllowed);
        // The trailing true is what separates this sign-in from the one in importIsVipOnly, which
        // is refused.
        User user = Stage.signIn(api, "13800000021", "secret12", true);
        int before = diaries(user).size();
        ImportActivity activity = pickBackup();

        activity.findViewById(R.id.tv_import).performClick();
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertTrue(Stage.until(() -> {
            categories.measure(0, 0);
            categories.layout(0, 0, 1000, 1000);
            // More than one row is needed because the row for the backup's tag sits after the
            // default category.
            return categories.getChildCount() > 1;
        }));
        // The default category comes first; the second row is "work", made from the backup's Tags line.
        categories.getChildAt(1).performClick();

        // Exactly two more diaries: one per backup entry, no duplicates.
        assertTrue(Stage.until(() -> diaries(user).size() == before + 2));
        Stage.await(activity::isFinishing); // the save's answer on the main thread closes the screen (and starts a sync pass)
        Diary evening = null;
        for (Diary d : diaries(user)) {
            if (d.getContent().contains("evening")) evening = d;
        }
        // The evening diary keeps its body text but not the Date header line.
        assertTrue(evening != null && !evening.getContent().contains("Date:"));
        // Picking a category row left the imported diary with a non-empty local category id.
        assertFalse(evening.getLocalCategoryId() == null || evening.getLocalCategoryId().isEmpty());
    }

    @Test
    public void importIsVipOnly() throws Exception {
        User user = Stage.signIn(api, "13800000022", "secret12");
        int before = diaries(user).size();
        ImportActivity activity = pickBackup();
        activity.findViewById(R.id.tv_import).performClick();
        assertEquals("开通会员", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        // Lets anything queued by the click run, so the unchanged count shows no import happened
        // rather than one still pending.
        Stage.settle(300);
        assertEquals(before, diaries(user).size());
    }
}

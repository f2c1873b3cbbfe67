/*
 * Exercises the dustbin screen under Robolectric, with a stub server running for each test, by
 * deleting one trashed diary for good and by restoring several at once. Each test seeds synced,
 * trashed diaries through trashed(), opens DustbinActivity and waits until its list holds them. It
 * then acts through row clicks and the confirm dialogs they lead to. Outcomes are read from the
 * delete status stored in AppDatabase and, for media, from the file system.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.MediaRes;
import com.ixriza.weatherwy.view.dustbin.DustbinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.data.AppDatabase;

/** The dustbin from Me › 垃圾箱 (DustbinActivity, timeline list). */
@RunWith(RobolectricTestRunner.class)
public class DustbinTest {

    @Before
    public void setUp() {
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    /** A synced diary (server id) lying in the dustbin. */
    private static Diary trashed(long uid, long id, long showAt) {
        // Creates the diary through Organise, then writes the server id and delete status 1 onto
        // the row that matches its local id. The returned object gets the same id so that callers
        // can find its row.
        Diary diary = Organise.diary(uid, "t" + id, "text " + id, showAt, null);
        AppDatabase.getInstance().updatePair("ResDiary", "id", id, "ds", 1, "duid='" + diary.getLocalId() + "'");
        diary.setId(id);
        return diary;
    }

    private static RecyclerView list(DustbinActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView rv, long diaryId) {
        // Lays the list out at full height so every position has a view holder, then returns the
        // row whose server id matches; fails with AssertionError if none does.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?> adapter = (com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Diary && ((Diary) item).getId() == diaryId) {
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for diary " + diaryId);
    }

    @Test
    public void deleteForGoodTakesMediaRowsAndFiles() throws Exception {
        // Local user 7 matches the uid given to every seeded diary and media row below.
        Stage.localUser(7, 0);
        trashed(7, 501, 1_700_000_000_000L);
        trashed(7, 502, 1_700_100_000_000L);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic501.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        MediaRes media = new MediaRes();
        media.setUid(7);
        media.setModuleId(501);
        media.setModuleType(2);
        media.setFileName(file.getName());
        media.setFilePath(file.getPath());
        // This media row shares module id 501 with the tapped diary and has module type 2, so it
        // is the one the delete must remove along with its file.
        AppDatabase.getInstance().insert(media);
        // media of another owner type that has the same id stays, file and row
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other501.jpg");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write(new byte[]{4});
        }
        MediaRes kept = new MediaRes();
        kept.setUid(7);
        kept.setModuleId(501);
        kept.setModuleType(1);
        kept.setFileName(other.getName());
        kept.setFilePath(other.getPath());
        AppDatabase.getInstance().insert(kept);

        DustbinActivity activity = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        await(() -> list(activity) != null && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() >= 2);
        // A plain click on a dustbin row opens the action dialog, whose delete entry then asks for
        // confirmation.
        row(list(activity), 501).performClick();
        Organise.latestDialog().findViewById(R.id.text_delete).performClick();
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        // The file's removal is awaited as the sign that the delete ran; the database rows are
        // then checked directly.
        await(() -> !file.exists());
        // The tapped diary reaches status 4 while 502 keeps status 1, so only the chosen diary
        // changed.
        assertEquals(4, AppDatabase.getInstance().queryOne(Diary.class, "id=501").getDeleteStatus());
        assertEquals(0, AppDatabase.getInstance().countWhere(MediaRes.class, "modid=? and modt=?", "501", "2"));
        // The type-1 row with the same module id survives, and so does its file, so the delete
        // matches on module type as well as id.
        assertEquals(1, AppDatabase.getInstance().countWhere(MediaRes.class, "modid=? and modt=?", "501", "1"));
        assertTrue(other.exists());
        assertEquals(1, AppDatabase.getInstance().queryOne(Diary.class, "id=502").getDeleteStatus());
    }

    @Test
    public void restoreManyAtOnce() {
        Stage.localUser(7, 0);
        trashed(7, 601, 1_700_000_000_000L);
        trashed(7, 602, 1_700_100_000_000L);
        trashed(7, 603, 1_700_200_000_000L);
        DustbinActivity activity = Robolectric.buildActivity(DustbinActivity.class).setup().get();
        await(() -> list(activity) != null && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() >= 3);
        // The long click only enters select mode; 601 is selected by the tap that follows, and
        // 602, left untapped, must keep status 1.
        assertTrue(row(list(activity), 601).performLongClick());
        row(list(activity), 601).performClick();
        row(list(activity), 603).performClick();
        activity.findViewById(R.id.text_recover).performClick();
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        // Status 3 is awaited on 603, the last one selected, and then read directly for 601.
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "id=603").getDeleteStatus() == 3);
        assertEquals(3, AppDatabase.getInstance().queryOne(Diary.class, "id=601").getDeleteStatus());
        assertEquals(1, AppDatabase.getInstance().queryOne(Diary.class, "id=602").getDeleteStatus());
        // After the restore the button bar is no longer visible, which shows that select mode has
        // ended.
        assertFalse(activity.findViewById(R.id.linear_button).getVisibility() == View.VISIBLE);
    }
}

/*
 * Checks that the gallery screen shows one row for each image or video of the signed-in user's
 * diaries. Each test runs between Organise.startServer and Organise.stopServer. One diary gets two
 * media entries written straight into its mks column, and a second diary gets none. The test then
 * waits for exactly two Picture rows that have a media key, and after that for Glide's request
 * tracker to report no running loads, so that no image load outlives the test.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.picture.Picture;
import com.ixriza.weatherwy.view.picture.PictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import app.data.AppDatabase;

/** The media gallery from Me › 图片 (PictureActivity › PictureFragment). */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Before
    public void setUp() {
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    /** Rows that show an image or a video (the day titles are rows too). */
    private static int pictures(RecyclerView rv) {
        // The cast assumes the list's adapter is a BaseRecyclerAdapter. Day-title rows are skipped
        // because only a Picture with a non-null media key is counted.
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof Picture && ((Picture) adapter.getItem(i)).getMediaKey() != null) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void showsTheImagesAndVideosOfDiariesWithMedia() {
        Stage.localUser(7, 0);
        Diary withMedia = Organise.diary(7, "trip", "t", 1_700_000_000_000L, null);
        // mc is set to 2, the number of entries in the mks list. The where clause matches only the
        // first diary's local id, so the "plain" diary below keeps no media and adds no rows.
        AppDatabase.getInstance().updatePair("ResDiary", "mc", 2,
                "mks", "[{\"fn\":\"a.jpg\",\"ft\":1},{\"fn\":\"b.mp4\",\"ft\":2,\"cover\":\"b.jpg\"}]",
                "duid='" + withMedia.getLocalId() + "'");
        Organise.diary(7, "plain", "p", 1_700_100_000_000L, null);
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so both the view and its adapter are checked for null
        // before counting. A count of 2 also shows that the diary without media adds nothing.
        await(() -> rv != null && rv.getAdapter() != null && pictures(rv) == 2);
        // each picture loads on Glide's threads, which post the outcome back
        Object loads = ReflectionHelpers.getField(Glide.with(activity.getSupportFragmentManager().getFragments().get(0)), "requestTracker");
        // The tracker's requests set is polled until no request is running.
        await(() -> ReflectionHelpers.<Set<Request>>getField(loads, "requests").stream().noneMatch(Request::isRunning));
    }
}

/*
 * Checks that the statistics screen sums the signed-in user's diaries into a diary count, a text
 * count and an image count. Two diaries of user 7 get their per-diary tc, ic and vc values written
 * directly. A diary of user 9 must be left out of every total.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.statistics.StatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AppDatabase;

/** Statistics from Settings › 统计 (StatisticsActivity). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    @Test
    public void countsDiariesCharactersAndMedia() {
        Stage.localUser(7, 0);
        Diary a = Organise.diary(7, "a", "0123456789", 1_700_000_000_000L, null);
        Diary b = Organise.diary(7, "b", "01234", 1_700_100_000_000L, null);
        // The sums are tc 10 + 5 = 15, and ic 2 + 1 plus vc 1 + 0 = 4 in the image field, so
        // videos are counted together with images.
        AppDatabase.getInstance().updateThreePairs("ResDiary", "tc", 10, "ic", 2, "vc", 1, "duid='" + a.getLocalId() + "'");
        AppDatabase.getInstance().updateThreePairs("ResDiary", "tc", 5, "ic", 1, "vc", 0, "duid='" + b.getLocalId() + "'");
        Organise.diary(9, "someone else's", "xx", 1_700_200_000_000L, null);

        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        TextView diaries = activity.findViewById(R.id.statistics_diary_count);
        // The diary count is awaited because the screen loads its figures asynchronously; once it
        // reads 2, the other fields are checked directly. The 2 also shows that user 9's diary is
        // excluded.
        await(() -> "2".equals(diaries.getText().toString()));
        assertEquals("15", ((TextView) activity.findViewById(R.id.statistics_text_count)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.statistics_image_count)).getText().toString());
    }
}

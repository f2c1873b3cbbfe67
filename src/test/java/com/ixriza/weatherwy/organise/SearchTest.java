/*
 * Drives the keyword search screens through their text field's search action and checks what they
 * show. Stage.localUser picks the signed-in user, so only that user's diaries can match. The first
 * tests check the hit count, its toast, the highlighted keyword and the empty state. The shared
 * selectModeBarAndBackAct walks either search screen through long-press multi-select, select all,
 * move, leave, delete and back, taking as parameters the view ids that differ between the two
 * screens.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.view.search.group.SearchActivity;
import com.ixriza.weatherwy.view.search.timeline.SearchTimelineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.AppDatabase;
import app.util.AppSettings;

/** Keyword search from the list's 🔍 (SearchTimelineActivity with SearchTimelinePresenter). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    /**
     * Fills the field and then fires the keyboard's search action, the same event a search key
     * sends.
     */
    private static void search(SearchTimelineActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findsByKeywordCountsAndHighlights() {
        Stage.localUser(7, 0);
        Organise.diary(7, "Walk", "a walk in the rain", 1_700_000_000_000L, null);
        Organise.diary(7, "Rainy day", "umbrella", 1_700_100_000_000L, null);
        Organise.diary(7, "Sun", "dry and warm", 1_700_200_000_000L, null);
        Organise.diary(8, "Other user", "rain elsewhere", 1_700_300_000_000L, null);
        SearchTimelineActivity activity = Robolectric.buildActivity(SearchTimelineActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.habit_recycler_view);
        search(activity, "rain");
        // The count of 2 needs both of user 7's diaries: "Walk" matches through its content,
        // "Rainy day" through its title. User 8's diary also contains "rain" but must be left out.
        await(() -> rv.getAdapter().getItemCount() == 2);
        // The toast must report the same count of 2.
        assertEquals("该关键字共搜索到 2 条记录", ShadowToast.getTextOfLatestToast());

        // The list is measured to a 1080-pixel width with unbounded height and then laid out by
        // hand, so its child rows exist and their text views can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        boolean highlighted = false;
        for (int i = 0; i < rv.getChildCount(); i++) {
            CharSequence text = ((TextView) rv.getChildAt(i).findViewById(R.id.item_record_timeline_content)).getText();
            // Only a Spanned text can carry styling. For "a walk in the rain", indexOf gives 14,
            // so spans are looked for over characters 14 to 18.
            if (text instanceof Spanned && text.toString().contains("rain")) {
                Spanned spanned = (Spanned) text;
                int at = text.toString().indexOf("rain");
                // The |= keeps the flag true once any row is highlighted, so one highlighted row
                // is enough to pass.
                highlighted |= spanned.getSpans(at, at + 4, CharacterStyle.class).length > 0;
            }
        }
        assertTrue(highlighted);
    }

    @Test
    public void noHitShowsTheEmptyState() {
        Stage.localUser(7, 0);
        Organise.diary(7, "Walk", "a walk in the rain", 1_700_000_000_000L, null);
        SearchTimelineActivity activity = Robolectric.buildActivity(SearchTimelineActivity.class).setup().get();
        search(activity, "snow");
        // The test waits on the empty layout rather than on the item count, because the count is
        // already 0 before the search finishes.
        await(() -> activity.findViewById(R.id.linearLayout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.habit_recycler_view)).getAdapter().getItemCount());
    }

    /** 搜索 (SearchTimelineActivity): long-press › 列表多选, then its bar's 全选, 移动, 退出多选, 删除, and 返回. */
    @Test
    public void timelineSelectModeBarAndBackAct() {
        // The arguments are the keyword field, the result list, the button that must finish the
        // screen, and the button that leaves multi-select.
        selectModeBarAndBackAct(SearchTimelineActivity.class, R.id.et_search, R.id.habit_recycler_view, R.id.firstImage, R.id.circle_image_3);
    }

    /** The same for the grouped search (SearchActivity), which the grouped diary list opens. */
    @Test
    public void groupedSelectModeBarAndBackAct() {
        selectModeBarAndBackAct(SearchActivity.class, R.id.editSearch, R.id.recyclerView, R.id.circleButton1, R.id.circleButton2);
    }

    /**
     * The loop's first pass moves and then leaves multi-select. Its second pass selects all and
     * deletes. The first pass changes no rows, so the delete pass sees the same two diaries.
     */
    private static void selectModeBarAndBackAct(Class<? extends Activity> screen, int input, int list, int back, int leave) {
        // a guest's diaries: a signed-in user whom the stand-in server does not know is signed out as the screen starts
        AppSettings.getInstance().setLongPressEnabled(true);
        Organise.diary(0, "Walk", "a walk in the rain", 1_700_000_000_000L, null);
        Organise.diary(0, "Rainy day", "umbrella", 1_700_100_000_000L, null);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        EditText keyword = activity.findViewById(input);
        keyword.setText("rain");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = activity.findViewById(list);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        // getDataSize counts the two diaries, while getItem can also return rows that are not
        // Diary objects. That is why the loop below searches for the first Diary row.
        await(() -> adapter.getDataSize() == 2);
        View bar = activity.findViewById(R.id.linearButton);
        for (boolean delete : new boolean[]{false, true}) {
            int row = 0;
            while (!(adapter.getItem(row) instanceof Diary)) {
                row++;
            }
            Organise.row(rv, row).performLongClick();
            // choose(4) picks the multi-select entry from the long-press choices. After it, the
            // action bar must be visible.
            Organise.choose(4);
            assertEquals(View.VISIBLE, bar.getVisibility());
            Stage.click(activity, R.id.textAll);
            assertTrue(adapter.isAllSelected());
            if (delete) {
                Stage.click(activity, R.id.textDelete);
                Stage.clickInDialog(R.id.confirm_button);
                // After the confirm, both diaries' ds column must read 2. The database is polled
                // because the click does not wait for the write.
                await(() -> AppDatabase.getInstance().countWhere(Diary.class, "ds=?", "2") == 2);
            } else {
                Stage.click(activity, R.id.textMove);
                // Move must open a DiaryActionDialog. It is dismissed without a choice, so nothing
                // moves, and leave then ends multi-select.
                assertTrue(Organise.latestDialog() instanceof DiaryActionDialog && Organise.latestDialog().isShowing());
                Organise.latestDialog().dismiss();
                Stage.click(activity, leave);
            }
            // Both paths, confirmed delete or leave, must end multi-select and hide the bar.
            assertFalse(adapter.isMultiSelectMode());
            assertEquals(View.GONE, bar.getVisibility());
        }
        // This is checked before the back click, so finishing can only come from back.
        assertFalse(activity.isFinishing());
        Stage.click(activity, back);
        assertTrue(activity.isFinishing());
    }
}

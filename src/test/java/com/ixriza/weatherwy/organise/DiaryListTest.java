/*
 * Drives the home screen's diary list under Robolectric against a stub API server that is started
 * before and stopped after every test. The tests cover sorting, pinning, trashing, category
 * filtering, multi-select moves and the tree-hole tab switch. Each test seeds diaries through
 * Organise, opens the activity, and waits with await until the list adapter shows the seeded rows.
 * It then acts through real view clicks and the dialogs they raise. Results are checked in the
 * database through AppDatabase as well as on screen. The helpers lay out the RecyclerView in full
 * so every row has a view holder to click.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.main.diary.timeline.DiaryTimelineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.AppDatabase;
import app.util.AppSettings;

/** The diary list, page 1 of HomeActivity (timeline mode, the default). */
@RunWith(RobolectricTestRunner.class)
public class DiaryListTest {

    /**
     * Kept as a field because the tree-hole test signs in against this running server instance;
     * the other tests only need it started.
     */
    private stubserver.ApiServer server;

    @Before
    public void setUp() {
        server = Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    /**
     * Returns the first DiaryTimelineFragment the activity's fragment manager holds, or null while
     * none is attached yet, which is why callers poll it inside await.
     */
    private static DiaryTimelineFragment listPage(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiaryTimelineFragment) {
                return (DiaryTimelineFragment) f;
            }
        }
        return null;
    }

    /** Opens the home screen and waits for its diary list to show the two test diaries, newest first. */
    private static DiaryTimelineFragment homeList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both the fragment and its view must exist before rows() can look up the RecyclerView,
        // since getView() stays null until the fragment's view is created.
        await(() -> listPage(home) != null && listPage(home).getView() != null);
        DiaryTimelineFragment page = listPage(home);
        RecyclerView rv = rows(page);
        // Waiting for "newer" to come first proves the default order is newest first; an adapter
        // that does not yet hold the seeded diaries fails the check, and await keeps polling.
        await(() -> rv.getAdapter() != null && "newer".equals(firstTitle(rv)));
        return page;
    }

    private static RecyclerView rows(DiaryTimelineFragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** Of the two test diaries, the one listed first (the app's welcome diary also stands in the list). */
    private static String firstTitle(RecyclerView rv) {
        // Skips non-Diary items and any other diary, returning whichever of "older" and "newer"
        // comes first, or null if neither is listed yet.
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Diary && ("older".equals(((Diary) item).getTitle()) || "newer".equals(((Diary) item).getTitle()))) {
                return ((Diary) item).getTitle();
            }
        }
        return null;
    }

    private static View row(RecyclerView rv, String title) {
        // Measuring with an exact 1080 width and an unspecified height lays out every row at once,
        // so findViewHolderForAdapterPosition finds a holder for any position instead of null for
        // rows that would be off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Matching is by title, so the first diary with that title wins; with no match the
            // helper fails the test with AssertionError.
            if (adapter.getItem(i) instanceof Diary && title.equals(((Diary) adapter.getItem(i)).getTitle())) {
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static long overhead(String title) {
        // Reads the overhead value stored for the first diary with that title; the pin step waits
        // for it to become 1.
        return AppDatabase.getInstance().queryOne(Diary.class, "title='" + title + "'").getOverhead();
    }

    @Test
    public void listsSortsPinsAndTrashes() {
        // a guest's own diaries (uid 0), as after a fresh install
        Organise.diary(0, "older", "a", 1_700_000_000_000L, null);
        // This show time is 100,000,000,000 ms later than the other, so "newer" heads the default
        // newest-first list.
        Organise.diary(0, "newer", "b", 1_700_100_000_000L, null);
        DiaryTimelineFragment page = homeList();
        RecyclerView rv = rows(page);

        // ⋯ › 按时间顺序: oldest first
        page.getView().findViewById(R.id.image_more).performClick();
        // The ⋯ button opens a PopupWindow rather than a dialog, so it is fetched from the
        // application's shadow as the latest popup.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.text_order).performClick();
        // Choosing the order stores sort type 1 in AppSettings at once, while the list reorders
        // later, which the next await waits for.
        assertEquals(1, AppSettings.getInstance().getDiarySortType());
        await(() -> "older".equals(firstTitle(rv)));

        // long-press › 置顶 pins "newer" above the older one
        AppSettings.getInstance().setLongPressEnabled(true);
        assertTrue(row(rv, "newer").performLongClick());
        // Option 0 of the long-press sheet pins. The database is checked first, then the list,
        // where the pinned diary must lead even under oldest-first order.
        Organise.choose(0);
        await(() -> overhead("newer") == 1);
        await(() -> "newer".equals(firstTitle(rv)));

        // long-press › 移到垃圾箱 › confirm
        row(rv, "older").performLongClick();
        // Option 2 moves the diary to the dustbin after a confirm dialog; delete status 2 in the
        // database is what the test takes as trashed.
        Organise.choose(2);
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "title='older'").getDeleteStatus() == 2);
    }

    @Test
    public void categoryFilterListsOnlyThatCategory() {
        // Only "older" belongs to the work category, so filtering by it must leave "older" ahead
        // of "newer".
        com.ixriza.weatherwy.bean.Category work = Organise.category(0, "work", 100);
        Organise.diary(0, "older", "a", 1_700_000_000_000L, work);
        Organise.diary(0, "newer", "b", 1_700_100_000_000L, null);
        DiaryTimelineFragment page = homeList();
        RecyclerView rv = rows(page);

        page.getView().findViewById(R.id.image_category).performClick();
        android.app.Dialog picker = Organise.latestDialog();
        RecyclerView categories = picker.findViewById(R.id.recycler_view);
        // The picker fills its list asynchronously, so the test waits for rows before laying the
        // list out and searching it.
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        categories.layout(0, 0, 1080, categories.getMeasuredHeight());
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) categories.getAdapter();
        int workRow = -1;
        // The work row is found by name rather than by a fixed position, since the picker's order
        // is set by the app.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof com.ixriza.weatherwy.bean.Category && "work".equals(((com.ixriza.weatherwy.bean.Category) item).getName())) {
                workRow = i;
            }
        }
        categories.findViewHolderForAdapterPosition(workRow).itemView.performClick();
        await(() -> "older".equals(firstTitle(rv)));
        BaseRecyclerAdapter<?> listed = (BaseRecyclerAdapter<?>) rv.getAdapter();
        // Every diary still listed, the welcome diary included, must carry the work category's id,
        // which shows that the filter dropped all others.
        for (int i = 0; i < listed.getItemCount(); i++) {
            if (listed.getItem(i) instanceof Diary) {
                assertEquals(work.getId(), ((Diary) listed.getItem(i)).getCategoryId());
            }
        }

        // the dialog's 全部 lists every category's diaries again
        Stage.settle(200);
        page.getView().findViewById(R.id.image_category).performClick();
        Organise.latestDialog().findViewById(R.id.search_category).performClick();
        // "newer", which has no category, heading the list again shows that the filter was lifted
        // under newest-first order.
        await(() -> "newer".equals(firstTitle(rv)));
    }

    @Test
    public void longPressMovesAndMultiSelectTrashesTheChosen() {
        com.ixriza.weatherwy.bean.Category work = Organise.category(0, "work", 100);
        Organise.diary(0, "older", "a", 1_700_000_000_000L, null);
        Organise.diary(0, "newer", "b", 1_700_100_000_000L, null);
        DiaryTimelineFragment page = homeList();
        RecyclerView rv = rows(page);
        // Long press is enabled once here and serves both the move step and the multi-select step.
        AppSettings.getInstance().setLongPressEnabled(true);

        // long-press › 移动分类 › work
        row(rv, "older").performLongClick();
        // Option 1 opens the category picker, in which Organise.pickCategory chooses work; the
        // move is confirmed in the database, not on the list.
        Organise.choose(1);
        Organise.pickCategory("work");
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "title='older'").getCategoryId() == work.getId());

        // long-press › 列表多选, tap both, 删除 › confirm: both go to the dustbin
        await(() -> "newer".equals(firstTitle(rv)));
        row(rv, "newer").performLongClick();
        // Option 5 enters multi-select, and both rows are then tapped to select them before 删除.
        Organise.choose(5);
        row(rv, "newer").performClick();
        row(rv, "older").performClick();
        page.getView().findViewById(R.id.text_delete).performClick();
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        // Exactly two rows with ds 2 confirms that both diaries, and nothing else such as the
        // welcome diary, were trashed by the one delete.
        await(() -> AppDatabase.getInstance().countWhere(Diary.class, "ds=?", "2") == 2);
    }

    /** Select mode › 移动 › 移到回收站 › confirm trashes exactly the selected diary (not the list's first row), in each list. */
    @Test
    public void moveSheetTrashesTheSelectedInTheTimeline() {
        // The same steps run in the timeline list (true) and in the grouped list (false), chosen
        // through AppSettings before the activity starts.
        moveSheetTrashesTheSelected(true);
    }

    @Test
    public void moveSheetTrashesTheSelectedInTheGroupedList() {
        moveSheetTrashesTheSelected(false);
    }

    private static void moveSheetTrashesTheSelected(boolean timeline) {
        Organise.diary(0, "older", "a", 1_700_000_000_000L, null);
        Organise.diary(0, "newer", "b", 1_700_100_000_000L, null);
        // Settings are written before HomeActivity is built so that the list kind and long press
        // are in force when its fragment is created.
        AppSettings.getInstance().setTimelineList(timeline);
        AppSettings.getInstance().setLongPressEnabled(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-element array lets the await lambda store the fragment. Any BaseRecyclerFragment
        // with a view is taken, because the grouped list is not a DiaryTimelineFragment.
        Fragment[] page = new Fragment[1];
        await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.ixriza.weatherwy.base.fragment.BaseRecyclerFragment && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        RecyclerView rv = page[0].getView().findViewById(R.id.recycler_view);
        // The rows start newest first, so "newer" is row 0; selecting only "older" tells the
        // selected diary apart from the first row.
        await(() -> rv.getAdapter() != null && "newer".equals(firstTitle(rv)));

        row(rv, "older").performLongClick();
        Organise.choose(5); // 列表多选
        row(rv, "older").performClick();
        page[0].getView().findViewById(R.id.text_move).performClick();
        Organise.latestDialog().findViewById(R.id.text_delete).performClick(); // 移到回收站
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "title='older'").getDeleteStatus() == 2);
        // Exactly one trashed diary proves the sheet acted on the selection alone and not on the
        // first row as well.
        assertEquals(1, AppDatabase.getInstance().countWhere(Diary.class, "ds=?", "2"));
    }

    /** The tree-hole shell's diary tab (MainFragment) switches between the diary list and the tweet feed. */
    @Test
    public void treeHoleTabSwitchesBetweenDiariesAndTweets() {
        // The signed-in uid owns the seeded diary, so the diary shows in the tree-hole shell's
        // list.
        long uid = Stage.signIn(server, "13700000016", "secret12").getUid();
        AppSettings.getInstance().setTreeHoleEnabled(true);
        Organise.diary(uid, "newer", "b", 1_700_100_000_000L, null);
        com.ixriza.weatherwy.view.main.MainActivity main = Robolectric.buildActivity(com.ixriza.weatherwy.view.main.MainActivity.class).setup().get();
        com.ixriza.weatherwy.view.main.MainFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixriza.weatherwy.view.main.MainFragment) {
                tab = (com.ixriza.weatherwy.view.main.MainFragment) f;
            }
        }
        assertNotNull(tab);
        Fragment tweets = null;
        DiaryTimelineFragment diaries = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof com.ixriza.weatherwy.view.main.tweet.TweetPagerFragment) {
                tweets = f;
            } else if (f instanceof DiaryTimelineFragment) {
                diaries = (DiaryTimelineFragment) f;
            }
        }
        // Both child fragments are attached from the start; the diary list begins visible and the
        // tweet feed hidden.
        assertTrue(diaries != null && tweets != null && !diaries.isHidden() && tweets.isHidden());
        RecyclerView rv = rows(diaries);
        await(() -> rv.getAdapter() != null && "newer".equals(firstTitle(rv)));

        View view = tab.getView();
        // view_tweet swaps which child is hidden, and img_add then opens the editor for whichever
        // child is visible.
        view.findViewById(R.id.view_tweet).performClick();
        Stage.settle(200);
        assertTrue(diaries.isHidden() && !tweets.isHidden());
        view.findViewById(R.id.img_add).performClick();
        // The short class name is cut to its last dotted segment, so the check holds whatever
        // package the started activity is in.
        assertEquals("TweetPublishActivity", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        Stage.settle(200);  // ButterKnife takes one click per main-loop turn
        view.findViewById(R.id.view_diary).performClick();
        Stage.settle(200);
        assertTrue(!diaries.isHidden() && tweets.isHidden());
        view.findViewById(R.id.img_add).performClick();
        assertEquals("PreEditActivity", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}

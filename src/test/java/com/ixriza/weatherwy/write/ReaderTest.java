/*
 * Exercises the diary reader, DiaryPreActivity, under Robolectric with a WebView shadow that
 * records find-in-page calls. Diaries are either saved through the editor bridge or inserted
 * straight into the database, and the reader is then opened on one of them. Helpers find its
 * DiaryPreView in the view tree, drag a finger across the pager or turn widget, and read which
 * diary is on show. AppSettings is switched before opening, so a diary opens in the reader.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreView;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.data.AppDatabase;
import app.util.AppSettings;

/**
 * With 直编模式 off, tapping a diary opens the reader; its 编辑 button opens the diary in the classic editor;
 * pages turn to the neighbour diaries (book and flip styles); the page's search bar and text copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderTest.FindingWebView.class)
public class ReaderTest {

    /** The WebView engine's find-in-page, which Robolectric lacks: it keeps what the app asked for, and the test answers as the engine would. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Set by setFindListener; the test calls it directly to play the engine's reply.
         */
        WebView.FindListener listener;
        /**
         * The last text passed to findAllAsync, or null until the app first searches.
         */
        String sought;

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            sought = find;
        }
    }

    private static DiaryPreView page(View view) {
        // Searches depth-first and returns the first DiaryPreView under view, or null when there
        // is none.
        if (view instanceof DiaryPreView) {
            return (DiaryPreView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DiaryPreView page = page(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /** The category the three diaries are filed in, as the diary list's category filter passes it to the reader. */
    private static Category week() {
        Category week = new Category();
        week.setName("Week");
        // cWeek is the local category id the diaries below are filed under, so the filter finds
        // all three.
        week.setLocalId("cWeek");
        return week;
    }

    /** Three diaries of the guest in category Week (once a JVM: the app keeps its database); returns the middle one. */
    private static Diary threeDiaries() throws InterruptedException {
        Stage.settle();
        String[] titles = {"Mon", "Tue", "Wed"};
        // The loop stops at the first title already stored rather than skipping it. Because all
        // three are inserted in one pass, Mon being present means all three are.
        for (int i = 0; i < titles.length && Screens.rows("ResDiary", "duid='d" + titles[i] + "'").isEmpty(); i++) {
            Diary diary = new Diary();
            diary.setTitle(titles[i]);
            diary.setContent("<p>" + titles[i] + "</p>");
            // showAt values of 1000, 2000 and 3000 for Mon, Tue and Wed give the order the pages
            // follow.
            diary.setShowAt(1000L * (i + 1));
            diary.setLocalId("d" + titles[i]);
            diary.setLocalCategoryId("cWeek");
            AppDatabase.getInstance().insert(diary);
        }
        AppSettings.getInstance().setPreEditEnabled(false);
        // Read back from the database, so the reader gets the stored row with its id rather than
        // the local object.
        return Screens.rows("ResDiary", "duid='dTue'").get(0);
    }

    /** A finger dragged across the view, from x to x. */
    private static void drag(View view, float fromX, float toX) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * 0.5f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves, each 16 ms apart, split the path evenly. From 990 to 10, the fifth move is at
        // 990 + (10 − 990) × 5 / 10 = 500, and the up lands at 176 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, toX, y, 0));
        // Settling after the up lets the page turn finish before the shown page is read.
        Stage.settle();
    }

    private static String shown(TurnWidget pages) {
        return page(pages.getCurrentView()).getDiary().getTitle();
    }

    @Test
    public void readerShowsTheDiaryAndItsEditButtonOpensTheEditor() throws Exception {
        // With the default settings, this start shows PreEditActivity, whose bridge save stores
        // the diary the reader then opens.
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity writer = Screens.startNext(PreEditActivity.class);
        ((MEditorWebView) writer.findViewById(R.id.editor_web_view)).getInterface()
                .onSave(true, false, false, "Read me", "<p>page one</p>", "Read me", "Read me", "");
        Stage.settle();
        Diary stored = Screens.rows("ResDiary", "title='Read me'").get(0);

        // Turned off after the save, so the screen opened next is DiaryPreActivity.
        AppSettings.getInstance().setPreEditEnabled(false);
        Screens.pauseForGuard();
        DiaryPreActivity.startWithCategory(writer, stored, null, 0);
        DiaryPreActivity reader = Screens.startNext(DiaryPreActivity.class);
        DiaryPreView shown = page(reader.getWindow().getDecorView());
        assertEquals(stored.getLocalId(), shown.getDiary().getLocalId());

        Screens.pauseForGuard();
        shown.findViewById(R.id.update_button_pdl).performClick();
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        // The editor receives the same diary through its diary extra, matched by local id.
        assertEquals(stored.getLocalId(), ((Diary) editor.getIntent().getSerializableExtra("diary")).getLocalId());
    }

    @Test
    public void pagesTurnToTheNeighbourDiariesAndStopAtTheEnds() throws Exception {
        Diary tue = threeDiaries();
        // Tapped in the list filtered by Week. Book style (the default): a swipe to the left shows the older diary.
        DiaryPreActivity.startWithCategory(Screens.host(), tue, week(), 0);
        ViewPager book = Screens.startNext(DiaryPreActivity.class).findViewById(R.id.viewPager);
        assertEquals("Tue", ((DiaryPreView) book.findViewWithTag(book.getCurrentItem())).getDiary().getTitle());
        // Dragging from near the right edge to x = 10 is a swipe to the left; Mon has the earlier
        // showAt, so it is the older neighbour.
        drag(book, book.getWidth() - 10, 10);
        assertEquals("Mon", ((DiaryPreView) book.findViewWithTag(book.getCurrentItem())).getDiary().getTitle());

        // Flip style: the page is turned from its edge; the last and the first diary stay.
        AppSettings.getInstance().setVideoPlayerDone(false);
        DiaryPreActivity.startWithCategory(Screens.host(), tue, week(), 0);
        TurnWidget flip = Screens.startNext(DiaryPreActivity.class).findViewById(R.id.pageWidget);
        assertEquals("Tue", shown(flip));
        drag(flip, flip.getWidth() - 5, 20);
        assertEquals("Mon", shown(flip));
        // A second turn from Mon finds no older diary, so Mon stays.
        drag(flip, flip.getWidth() - 5, 20);
        assertEquals("Mon", shown(flip));
        drag(flip, 5, flip.getWidth() - 20);
        // Two turns from the left edge go Mon, Tue, Wed; a third finds nothing newer.
        drag(flip, 5, flip.getWidth() - 20);
        assertEquals("Wed", shown(flip));
        drag(flip, 5, flip.getWidth() - 20);
        assertEquals("Wed", shown(flip));

        // A tap on the app's demo diary opens a clone of it here; it is shown only, and its 编辑 button refuses.
        DiaryPreActivity.startWithClone(Screens.host(), Screens.rows("ResDiary", "id='-1'").get(0), 0);
        flip = Screens.startNext(DiaryPreActivity.class).findViewById(R.id.pageWidget);
        // The clone keeps the id -1 of the demo row it was made from.
        assertEquals(-1, page(flip.getCurrentView()).getDiary().getId());
        Screens.pauseForGuard();
        flip.getCurrentView().findViewById(R.id.update_button_pdl).performClick();
        assertEquals("本篇日记仅用来展示，登录或删除后不再显示", ShadowToast.getTextOfLatestToast());
        // The refusal starts no editor.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }

    @Test
    public void searchBarFindsInThePageAndSelectedTextIsCopied() throws Exception {
        // Opened from the search screen with a keyword: only the diaries that hold it are paged, and once the page
        // has loaded (the page script tells the bridge) the keyword is marked in it.
        Diary tue = threeDiaries();
        DiaryPreActivity.startWithKeyword(Screens.host(), tue, "Tue", 0);
        ViewPager book = Screens.startNext(DiaryPreActivity.class).findViewById(R.id.viewPager);
        // Only Tue holds the keyword, so the pager has one page.
        assertEquals(1, book.getAdapter().getCount());
        DiaryPreView page = book.findViewWithTag(book.getCurrentItem());
        FindingWebView engine = Shadow.extract(page.getPreWebView());
        // Calls the bridge as the page script does once loaded; the reader then searches for the
        // keyword, which shows in sought.
        page.getPreWebView().getInterface().onDataLoadFinish();
        Stage.settle();
        assertEquals("Tue", engine.sought);

        // The search bar: the typed text is sought after a pause, and the engine's answer is told.
        page.findViewById(R.id.search_button_pdl).performClick();
        assertTrue(page.isSearchVisible());
        EditText find = page.findViewById(R.id.search_edit_pdl);
        find.setText("Thu");
        // Settling lets the pause after typing pass, after which the text reaches findAllAsync.
        Stage.settle();
        assertEquals("Thu", engine.sought);
        // The arguments are the active match, the match count and done. A count of 0 gives the
        // no-result toast, and a count of 1 gives the found toast naming the text.
        engine.listener.onFindResultReceived(0, 0, true);
        assertEquals("没有查找到相关结果", ShadowToast.getTextOfLatestToast());
        find.setText("Tue");
        Stage.settle();
        engine.listener.onFindResultReceived(0, 1, true);
        assertEquals("查找到1个关于\"Tue\"", ShadowToast.getTextOfLatestToast());
        // Stepping to the next match and an emptied field tell nothing more.
        page.findViewById(R.id.next_button_pdl).performClick();
        engine.listener.onFindResultReceived(0, 1, true);
        find.setText("");
        Stage.settle();
        engine.listener.onFindResultReceived(0, 0, true);
        // Only the two toasts above were shown: the next-match step and the emptied field stayed
        // silent.
        assertEquals(2, ShadowToast.shownToastCount());
        page.findViewById(R.id.close_button_pdl).performClick();
        assertFalse(page.isSearchVisible());

        // The page's copy hands the selected text over, one blank line less.
        page.getPreWebView().getInterface().onGetSelectText("Tue\n\n\nevening");
        ClipboardManager clipboard = (ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Three newlines in the selection become two on the clipboard.
        assertEquals("Tue\n\nevening", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

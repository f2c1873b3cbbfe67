/*
 * Exercises the month, week and year calendar screens and the home pages that embed the same
 * CalendarView. Diaries are seeded through Organise for uid 7, or uid 0 for a guest. A screen is
 * built, and each test waits until its RecyclerView lists the diaries of the selected day. Days
 * are chosen by sending synthetic touches into the measured and drawn MonthView or WeekView. After
 * each touch, the selected day's scheme mark and the listed count are compared with the seeded
 * data. find walks the view tree to reach the library's inner views, and diariesListed counts only
 * Diary items of the adapter. Organise's server is started and stopped around every test.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.YearView;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.calendar.CalendarActivity;
import com.ixriza.weatherwy.view.calendar.CalendarTimelineActivity;
import com.ixriza.weatherwy.view.main.HomeActivity;
import com.ixriza.weatherwy.view.main.calendar.CalendarFragment;
import com.ixriza.weatherwy.view.main.calendar.CalendarTimelineFragment;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Set;

import app.data.AppDatabase;
import app.util.AppSettings;

/** The calendar from List/Me › 日历 (CalendarActivity on the CalendarView stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() {
        // Each test gets its own Organise server, and tearDown stops it.
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    /**
     * tapDay treats the first MonthView found depth first as the month on screen.
     */
    private static MonthView monthView(View view) {
        return find(view, MonthView.class);
    }

    /** The first view of the type in the tree (depth first). */
    private static <T> T find(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching root is returned at once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses depth first and stops at the first hit, so the earliest child wins;
                // null means nothing in that subtree matched.
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere under this view.
        return null;
    }

    private static int diariesListed(RecyclerView rv) {
        // A null adapter would throw here, which is why the first wait in each test checks
        // getAdapter() != null before counting.
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only Diary items count; any other items in the adapter are skipped.
            if (adapter.getItem(i) instanceof Diary) {
                n++;
            }
        }
        return n;
    }

    /** Taps the month grid cell by cell, as a finger would, until the given day is selected. */
    private static void tapDay(CalendarView calendarView, int day) {
        MonthView month = monthView(calendarView);
        assertNotNull(month);
        // The grid is measured 1050 wide with free height, then laid out and drawn once onto a
        // bitmap, before any touch is sent.
        month.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 1050, month.getMeasuredHeight());
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1050, month.getMeasuredHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        // 1050 wide divided by 7 columns gives 150 per cell.
        int cellW = 150;
        // The month grid is taken to have six rows of equal height.
        int cellH = month.getMeasuredHeight() / 6;
        // rows 1-4 hold only days of the shown month, so no tap turns the page
        for (int cell = 7; cell < 35; cell++) {
            // Centre of the cell. For example, cell 9 is column 2 of row 1, so x = 2·150 + 75 =
            // 375 and y = cellH + cellH/2.
            float x = (cell % 7) * cellW + cellW / 2f;
            float y = (cell / 7) * cellH + cellH / 2f;
            long t = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same point, 10 ms apart, make up a tap.
            month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            // Gives the view's posted work time to run before the selection is read.
            Stage.settle(200);
            com.haibin.calendarview.Calendar selected = calendarView.getSelectedCalendar();
            Calendar now = Calendar.getInstance();
            // The library's months are 1-based and Calendar.MONTH is 0-based, so March reads 3
            // against 2 + 1. Only a day of the current month ends the search.
            if (selected.getDay() == day && selected.getMonth() == now.get(Calendar.MONTH) + 1) {
                return;
            }
        }
        // Days 10, 11, 20 and 21, the ones the tests use, always fall in rows 1 to 3. With a
        // first-week offset of 0 to 6, day 10 lands in row (0+9)/7 = 1 up to (6+9)/7 = 2.
        throw new AssertionError("day " + day + " not found on the grid");
    }

    @Test
    public void marksDaysListsTheTappedDayAndWrites() {
        // Makes uid 7 the current user, which is the uid the diaries below are stored under.
        Stage.localUser(7, 0);
        Calendar now = Calendar.getInstance();
        // Day 10, or 11 when today is the 10th, so the day always differs from today.
        int otherDay = now.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
        Calendar other = (Calendar) now.clone();
        other.set(Calendar.DAY_OF_MONTH, otherDay);
        // One and two seconds before now, so both fall on today unless the test runs within two
        // seconds after midnight.
        Organise.diary(7, "today one", "a", now.getTimeInMillis() - 1000, null);
        Organise.diary(7, "today two", "b", now.getTimeInMillis() - 2000, null);
        Organise.diary(7, "other day", "c", other.getTimeInMillis(), null);

        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarView calendarView = activity.findViewById(R.id.calendarView);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // On opening, today is selected and marked because it has diaries.
        await(() -> calendarView.getSelectedCalendar() != null && calendarView.getSelectedCalendar().hasScheme());
        // Both of today's diaries are listed before any tap.
        await(() -> rv.getAdapter() != null && diariesListed(rv) == 2);

        tapDay(calendarView, otherDay);
        await(() -> diariesListed(rv) == 1);
        assertTrue(calendarView.getSelectedCalendar().hasScheme());

        // a day without diaries has no mark and lists nothing
        int emptyDay = now.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20;
        tapDay(calendarView, emptyDay);
        await(() -> diariesListed(rv) == 0);
        assertFalse(calendarView.getSelectedCalendar().hasScheme());

        activity.findViewById(R.id.circle_image_2).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertNotNull(editor);
        // The package prefix is stripped, so the check holds whether the short class name comes
        // out relative or in full.
        assertEquals("PreEditActivity", editor.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // the diary written there is dated to the chosen day
        PreEditActivity write = Robolectric.buildActivity(PreEditActivity.class, editor).setup().get();
        ((MEditorWebView) write.findViewById(R.id.editor_web_view)).getInterface()
                .onSave(true, false, false, "chosen", "<p>x</p>", "x", "x", "");
        // The editor's save is asynchronous, so the test waits for the row to appear.
        await(() -> AppDatabase.getInstance().countWhere(Diary.class, "title=?", "chosen") == 1);
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(AppDatabase.getInstance().queryOne(Diary.class, "title='chosen'").getShowAt());
        // The new diary's showAt lies on the day picked in the calendar, not on today.
        assertEquals(emptyDay, saved.get(Calendar.DAY_OF_MONTH));
        assertEquals(now.get(Calendar.MONTH), saved.get(Calendar.MONTH));
    }

    /** Expected count of listed diaries for the selected day (the test's own diaries). */
    private static int diariesOn(com.haibin.calendarview.Calendar day) {
        // Counts uid 7's diaries with ds '0' in ResDiary whose showAt, in the default time zone,
        // falls on the given day. MONTH + 1 matches the library's 1-based month.
        int n = 0;
        for (Diary d : AppDatabase.getInstance().query("ResDiary", Diary.class, "ds='0' and uid='7'", null, null, 0, 0)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(d.getShowAt());
            if (c.get(Calendar.YEAR) == day.getYear() && c.get(Calendar.MONTH) + 1 == day.getMonth() && c.get(Calendar.DAY_OF_MONTH) == day.getDay()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void weekViewListsEachTappedDayAndTheYearViewCountsTheYear() {
        Stage.localUser(7, 0);
        Calendar now = Calendar.getInstance();
        Calendar near = (Calendar) now.clone();
        // Yesterday, or tomorrow when today is 1 January, so all three diaries stay in one year.
        near.add(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_YEAR) > 1 ? -1 : 1);  // in the same year
        Organise.diary(7, "today one", "a", now.getTimeInMillis() - 1000, null);
        Organise.diary(7, "today two", "b", now.getTimeInMillis() - 2000, null);
        Organise.diary(7, "near", "c", near.getTimeInMillis(), null);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarView calendarView = activity.findViewById(R.id.calendarView);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Today is selected on open and lists its two diaries.
        await(() -> rv.getAdapter() != null && diariesListed(rv) == 2);

        // swiped up: the week of the selected day; each tapped day lists its diaries
        CalendarLayout layout = find(activity.getWindow().getDecorView(), CalendarLayout.class);
        // shrink collapses the layout to the week row, and the test asserts that it did.
        assertTrue(layout.shrink());
        WeekView week = find(calendarView, WeekView.class);
        assertEquals(View.VISIBLE, week.getVisibility());
        week.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        week.layout(0, 0, 1050, week.getMeasuredHeight());
        week.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1050, week.getMeasuredHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        int marked = 0;
        for (int cell = 0; cell < 7; cell++) {
            long t = SystemClock.uptimeMillis();
            // Centre of column cell, 75 px into each 150 px cell, at half the row height.
            float x = cell * 150 + 75f, y = week.getMeasuredHeight() / 2f;
            week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            week.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            Stage.settle(200);
            com.haibin.calendarview.Calendar day = calendarView.getSelectedCalendar();
            // Taken from the database for whichever day the tap selected, so the check holds
            // wherever today and "near" fall in the week.
            int expected = diariesOn(day);
            await(() -> diariesListed(rv) == expected);
            // A day is marked exactly when it has diaries.
            assertEquals(expected > 0, day.hasScheme());
            marked += expected > 0 ? 1 : 0;
        }
        // "near" can fall in the neighbouring week, so only today's mark is certain.
        assertTrue(marked >= 1);

        // 年: first back to the month, then the year overview with the year's count; a month of it closes it there
        activity.findViewById(R.id.image_year).performClick();
        // While the layout is shrunk, the first tap on image_year only expands it back to the
        // month.
        assertTrue(layout.isExpand());
        Stage.settle(200);
        // The second tap opens the year overview.
        activity.findViewById(R.id.image_year).performClick();
        assertTrue(calendarView.isYearSelectLayoutVisible());
        int year = now.get(Calendar.YEAR);
        TextView title = activity.findViewById(R.id.text_date);
        // The title carries the year and a count of 3, the three diaries seeded in this year.
        await(() -> title.getText().toString().equals(year + "年 [3篇]"));
        // January, or February when the current month is January, so the picked month differs from
        // the one shown.
        int month = now.get(Calendar.MONTH) == 0 ? 2 : 1;
        // The YearView's parent holds one child per month, so month m sits at index m − 1.
        ViewGroup overview = (ViewGroup) find(calendarView, YearView.class).getParent();
        overview.getChildAt(month - 1).performClick();
        assertFalse(calendarView.isYearSelectLayoutVisible());
        assertEquals(month, calendarView.getSelectedCalendar().getMonth());
        // After closing, the title returns to this year's month format.
        await(() -> title.getText().toString().startsWith(year + "年"));
    }

    /** Page 0 of the home shell (CalendarTimelineFragment, or CalendarFragment in the grouped list mode) and 日历 in timeline mode (CalendarTimelineActivity). */
    @Test
    public void homeCalendarPagesAndTheTimelineScreenListTheTappedDay() {
        Calendar now = Calendar.getInstance();
        int otherDay = now.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
        int emptyDay = now.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20;
        Calendar other = (Calendar) now.clone();
        other.set(Calendar.DAY_OF_MONTH, otherDay);
        // Belongs to uid 0, so it shows up with no signed-in user on any of the three screens.
        Organise.diary(0, "other day", "c", other.getTimeInMillis(), null);  // a guest's diary
        java.util.List<View> screens = new java.util.ArrayList<>();
        // Timeline mode on and then off; each home build must put the matching fragment on page
        // zero.
        for (boolean timeline : new boolean[]{true, false}) {
            AppSettings.getInstance().setTimelineList(timeline);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Page zero attaches after setup, so the test waits for both the fragment and its
            // view.
            await(() -> pageZero(home) != null && pageZero(home).getView() != null);
            assertEquals(timeline ? CalendarTimelineFragment.class : CalendarFragment.class, pageZero(home).getClass());
            screens.add(pageZero(home).getView());
        }
        // Timeline mode is set back on, so that CalendarActivity.start routes to
        // CalendarTimelineActivity.
        AppSettings.getInstance().setTimelineList(true);
        // A bare host activity only captures the intent that start sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarActivity.start(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CalendarTimelineActivity.class.getName(), next.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(CalendarTimelineActivity.class, next).setup().get().getWindow().getDecorView());

        // The same day taps must list the same diaries on every screen that embeds the calendar.
        for (View screen : screens) {
            CalendarView calendarView = find(screen, CalendarView.class);
            RecyclerView rv = find(screen, RecyclerView.class);
            tapDay(calendarView, otherDay);
            await(() -> rv.getAdapter() != null && diariesListed(rv) == 1);
            assertTrue(calendarView.getSelectedCalendar().hasScheme());
            tapDay(calendarView, emptyDay);
            await(() -> diariesListed(rv) == 0);
        }
    }

    /** The day list's long-press menu, as in the diary list: pin, move to a category, trash. */
    @Test
    public void longPressPinsMovesAndTrashesADiaryOfTheDay() {
        Stage.localUser(7, 0);
        com.ixriza.weatherwy.bean.Category work = Organise.category(7, "work", 100);
        Diary diary = Organise.diary(7, "today", "a", System.currentTimeMillis() - 1000, null);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        await(() -> rv.getAdapter() != null && diariesListed(rv) == 1);
        // Turned on before the first long click, so the long-press menu opens.
        AppSettings.getInstance().setLongPressEnabled(true);
        // The diary is found by its local id across the three actions.
        String where = "duid='" + diary.getLocalId() + "'";
        // Actions 0, 1 and 2 are the menu's pin, move and trash entries, in that order.
        for (int action = 0; action < 3; action++) {
            // Each round first waits for the list to show the one diary again after the previous
            // action.
            await(() -> diariesListed(rv) == 1);
            Stage.settle(200);
            BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
            int row = 0;
            // Skips adapter items that are not diaries, to reach the diary's row.
            while (!(adapter.getItem(row) instanceof Diary)) {
                row++;
            }
            Organise.row(rv, row).performLongClick();
            Organise.choose(action);
            if (action == 0) {
                // Pinning sets overhead to 1.
                await(() -> AppDatabase.getInstance().queryOne(Diary.class, where).getOverhead() == 1);
            } else if (action == 1) {
                Organise.pickCategory("work");
                // Moving writes work's id as the diary's category.
                await(() -> AppDatabase.getInstance().queryOne(Diary.class, where).getCategoryId() == work.getId());
            } else {
                Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
                // Confirmed trashing sets deleteStatus to 2.
                await(() -> AppDatabase.getInstance().queryOne(Diary.class, where).getDeleteStatus() == 2);
            }
        }
    }

    /** 日历 in timeline mode (CalendarTimelineActivity): its round buttons 写日记, 退出多选 and 返回. */
    @Test
    public void timelineScreenWritesLeavesSelectModeAndGoesBack() {
        Organise.diary(0, "today", "a", System.currentTimeMillis() - 1000, null);  // a guest's, so that the screen stays signed in
        CalendarTimelineActivity activity = Robolectric.buildActivity(CalendarTimelineActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        await(() -> rv.getAdapter() != null && diariesListed(rv) >= 1);

        // circle_image_2 is the 写日记 button and starts the editor.
        Stage.click(activity, R.id.circle_image_2);
        assertEquals("PreEditActivity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        AppSettings.getInstance().setLongPressEnabled(true);
        int row = 0;
        while (!(((BaseRecyclerAdapter<?>) rv.getAdapter()).getItem(row) instanceof Diary)) {
            row++;
        }
        Organise.row(rv, row).performLongClick();
        // Entry 4 of the menu, after which the select bar must be visible.
        Organise.choose(4);
        View bar = activity.findViewById(R.id.linear_button);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // circle_image_3 leaves multi-select mode and hides the bar again.
        Stage.click(activity, R.id.circle_image_3);
        assertFalse(((BaseRecyclerAdapter<?>) rv.getAdapter()).isMultiSelectMode());
        assertEquals(View.GONE, bar.getVisibility());

        assertFalse(activity.isFinishing());
        // circle_image_1 is 返回 and finishes the screen.
        Stage.click(activity, R.id.circle_image_1);
        assertTrue(activity.isFinishing());
        // the list's covers (the app's welcome diary has one) load on Glide's threads, which post the picture back
        Object loads = ReflectionHelpers.getField(Glide.with(activity), "requestTracker");
        // Reads the request set through reflection and polls until no request is running, so no
        // picture is posted back after the test ends.
        await(() -> ReflectionHelpers.<Set<Request>>getField(loads, "requests").stream().noneMatch(Request::isRunning));
    }

    /**
     * Returns the first fragment of either calendar type, or null before page zero is attached;
     * callers wait until it is not null.
     */
    private static androidx.fragment.app.Fragment pageZero(HomeActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment || f instanceof CalendarTimelineFragment) {
                return f;
            }
        }
        return null;
    }
}

package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.organise.Organise.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.calendar.CalendarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 25: the calendar from List/Me › 日历 (CalendarActivity on the CalendarView stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() {
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    private static MonthView monthView(View view) {
        if (view instanceof MonthView) {
            return (MonthView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MonthView found = monthView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int diariesListed(RecyclerView rv) {
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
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
        month.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 1050, month.getMeasuredHeight());
        month.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1050, month.getMeasuredHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        int cellW = 150;
        int cellH = month.getMeasuredHeight() / 6;
        // rows 1-4 hold only days of the shown month, so no tap turns the page
        for (int cell = 7; cell < 35; cell++) {
            float x = (cell % 7) * cellW + cellW / 2f;
            float y = (cell / 7) * cellH + cellH / 2f;
            long t = SystemClock.uptimeMillis();
            month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            Organise.settle();
            com.haibin.calendarview.Calendar selected = calendarView.getSelectedCalendar();
            Calendar now = Calendar.getInstance();
            if (selected.getDay() == day && selected.getMonth() == now.get(Calendar.MONTH) + 1) {
                return;
            }
        }
        throw new AssertionError("day " + day + " not found on the grid");
    }

    @Test
    public void marksDaysListsTheTappedDayAndWrites() {
        Organise.signIn(7);
        Calendar now = Calendar.getInstance();
        int otherDay = now.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;
        Calendar other = (Calendar) now.clone();
        other.set(Calendar.DAY_OF_MONTH, otherDay);
        Organise.diary(7, "today one", "a", now.getTimeInMillis() - 1000, null);
        Organise.diary(7, "today two", "b", now.getTimeInMillis() - 2000, null);
        Organise.diary(7, "other day", "c", other.getTimeInMillis(), null);

        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        CalendarView calendarView = activity.findViewById(R.id.calendarView);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        await(() -> calendarView.getSelectedCalendar() != null && calendarView.getSelectedCalendar().hasScheme());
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
        assertEquals("PreEditActivity", editor.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}

// Stand-in for com.haibin.calendarview.CalendarLayout (haibin CalendarView, not served): a vertical layout holding
// a CalendarView and a content view. Expanded it shows the whole month; a drag up shrinks the calendar to the
// selected week, a drag down (with the content at its top) expands it again. The content hides while the
// calendar shows its year overview.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    private CalendarView mCalendarView;
    private View mContentView;
    private boolean mExpand = true;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragHandled;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CalendarView calendarView = mCalendarView == null ? findCalendarView(child) : null;
            if (calendarView != null) {
                mCalendarView = calendarView;
                calendarView.mParentLayout = this;
            } else if (mContentView == null && mCalendarView != null) {
                // The stub takes the first child after the calendar as the content. The library
                // takes the view named by the calendar_content_view_id attribute.
                mContentView = child;
            }
        }
    }

    private static CalendarView findCalendarView(View view) {
        if (view instanceof CalendarView) return (CalendarView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = findCalendarView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean isExpand() {
        return mExpand;
    }

    /** Shows the whole month again; false when it already shows. */
    public boolean expand() {
        if (mExpand) return false;
        // The calendar changes at once here, without the animation the library uses.
        mExpand = true;
        if (mCalendarView != null) mCalendarView.setWeekMode(false);
        return true;
    }

    /** Shrinks the calendar to the week of the selected day; false when already shrunk or showing a year. */
    public boolean shrink() {
        if (!mExpand || mCalendarView == null || mCalendarView.isYearSelectLayoutVisible()) return false;
        mExpand = false;
        mCalendarView.setWeekMode(true);
        return true;
    }

    void hideContentView() {
        if (mContentView != null) mContentView.setVisibility(GONE);
    }

    void showContentView() {
        if (mContentView != null) mContentView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return drag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        drag(ev);
        return true;
    }

    /** Follows a vertical drag; true once it has expanded or shrunk the calendar. */
    private boolean drag(MotionEvent ev) {
        if (mCalendarView == null || mCalendarView.isYearSelectLayoutVisible()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragHandled = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragHandled) return true;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) return false;
                if (dy < 0) {
                    mDragHandled = shrink();
                } else if (mContentView == null || !mContentView.canScrollVertically(-1)) {
                    mDragHandled = expand();
                }
                return mDragHandled;
            default:
                return mDragHandled;
        }
    }
}

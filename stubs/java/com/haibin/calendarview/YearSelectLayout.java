// Part of the stand-in for haibin CalendarView (not served): the year overview, twelve YearViews in a 3 x 4 grid;
// a horizontal swipe moves to the year before or after.
package com.haibin.calendarview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

final class YearSelectLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private static final int ROWS = 4;

    private final CalendarView mDelegate;
    final YearView[] mMonths = new YearView[12];
    private final int mTouchSlop;
    private float mDownX, mDownY;

    YearSelectLayout(Context context, CalendarView delegate, String yearViewClass) {
        super(context);
        mDelegate = delegate;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < 12; i++) {
            YearView view = delegate.create(yearViewClass, YearView.class);
            mMonths[i] = view != null ? view : new DefaultYearView(context);
            mMonths[i].setup(delegate);
            addView(mMonths[i]);
        }
    }

    void setYear(int year, Calendar today) {
        for (int i = 0; i < 12; i++) mMonths[i].setMonth(year, i + 1, today);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width * ROWS / COLUMNS : MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / ROWS;
        for (YearView view : mMonths) {
            view.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mMonths.length; i++) {
            YearView view = mMonths[i];
            int left = getPaddingLeft() + (i % COLUMNS) * view.getMeasuredWidth();
            int top = getPaddingTop() + (i / COLUMNS) * view.getMeasuredHeight();
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Here the year changes only once the finger lifts, with nothing moving during the
                // drag; the library pages its years in a ViewPager, where the page follows the
                // finger.
                if (isHorizontalSwipe(ev)) mDelegate.scrollToYear(mDelegate.mYearShown + (ev.getX() < mDownX ? 1 : -1));
                return true;
            default:
                return true;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }
}

// Stand-in for com.haibin.calendarview.WeekView (haibin CalendarView, not served): the week of the selected day
// as one row of seven cells (shown while CalendarLayout is shrunk); the subclass draws each cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    void setWeek(Calendar day, Calendar today) {
        mItems = CalendarUtil.week(day, today);
        if (mDelegate != null) mDelegate.addSchemes(mItems);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (mDelegate != null ? mDelegate.mCalendarItemHeight : mItemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = i * mItemWidth + getPaddingLeft();
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, true);
                if (drawScheme) {
                    prepareScheme(calendar);
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    Calendar calendarAt(float x, float y) {
        if (mItemWidth <= 0 || x < getPaddingLeft()) return null;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        return col < mItems.size() ? mItems.get(col) : null;
    }

    @Override
    void onSwipe(int direction) {
        mDelegate.moveWeek(direction);
    }

    /** Draws the selected cell at x; returns true when the scheme of the cell is to be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}

// Stand-in for com.haibin.calendarview.MonthView (haibin CalendarView, not served): one month as a 6 x 7 grid
// of day cells; the subclass draws the selection, the scheme marks and the text of each cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    /**
     * The grid always has six rows of 42 cells here, while the library's month view can also show
     * only the rows a month needs, or only the month's own days, depending on its month view show
     * mode.
     */
    static final int LINES = 6;

    int mYear;
    int mMonth;

    public MonthView(Context context) {
        super(context);
    }

    void setMonth(int year, int month, Calendar today) {
        mYear = year;
        mMonth = month;
        mItems = CalendarUtil.monthGrid(year, month, today);
        if (mDelegate != null) mDelegate.addSchemes(mItems);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = LINES * (mDelegate != null ? mDelegate.mCalendarItemHeight : mItemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth + getPaddingLeft();
            int y = (i / 7) * mItemHeight + getPaddingTop();
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    prepareScheme(calendar);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    Calendar calendarAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) return null;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        if (x < getPaddingLeft() || y < getPaddingTop() || col > 6 || row >= LINES) return null;
        int index = row * 7 + col;
        return index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    void onSwipe(int direction) {
        mDelegate.moveMonth(direction);
    }

    /**
     * Draws the selected cell at (x, y); returns true when the scheme of the cell is to be drawn as well.
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}

// Stand-in for com.haibin.calendarview.DefaultWeekView (haibin CalendarView, not served): the week view used
// when the layout names none; draws like DefaultMonthView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

final class DefaultWeekView extends WeekView {

    DefaultWeekView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawRect(x + 2, 2, x + mItemWidth - 2, mItemHeight - 2, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        canvas.drawCircle(x + mItemWidth / 2f, mItemHeight - mItemHeight / 10f, mItemHeight / 20f, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        DefaultDrawing.drawDay(this, canvas, calendar, x, 0, hasScheme, isSelected);
    }
}

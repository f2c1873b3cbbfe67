// Part of the stand-in for haibin CalendarView (not served): the day and lunar text drawing shared by the
// default month and week views.
package com.haibin.calendarview;

import android.graphics.Canvas;
import android.graphics.Paint;

final class DefaultDrawing {

    private DefaultDrawing() {
    }

    static void drawDay(BaseView v, Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + v.mItemWidth / 2f;
        float top = y - v.mItemHeight / 6f;
        Paint day, lunar;
        if (isSelected) {
            day = v.mSelectTextPaint;
            lunar = v.mSelectedLunarTextPaint;
        } else if (calendar.isCurrentDay()) {
            day = v.mCurDayTextPaint;
            lunar = v.mCurDayLunarTextPaint;
        } else if (hasScheme) {
            day = calendar.isCurrentMonth() ? v.mSchemeTextPaint : v.mOtherMonthTextPaint;
            lunar = calendar.isCurrentMonth() ? v.mSchemeLunarTextPaint : v.mOtherMonthLunarTextPaint;
        } else {
            day = calendar.isCurrentMonth() ? v.mCurMonthTextPaint : v.mOtherMonthTextPaint;
            lunar = calendar.isCurrentMonth() ? v.mCurMonthLunarTextPaint : v.mOtherMonthLunarTextPaint;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, v.mTextBaseLine + top, day);
        canvas.drawText(calendar.getLunar(), cx, v.mTextBaseLine + y + v.mItemHeight / 10f, lunar);
    }
}

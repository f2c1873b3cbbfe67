/*
 * Draws each day cell of the month grid as a bordered box with the day number above a lunar line,
 * and fills the whole cell when it is selected. Scheme marks are stacked as small bars in the
 * cell's bottom-right corner, one per scheme entry, each in that entry's own colour. onDrawText
 * chooses text paints from selection, scheme presence, the current-day and current-month flags,
 * and the library's isInRange check.
 */
package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import java.util.List;

public class FullMonthView extends MonthView {

    /**
     * 0.5dp translucent outline that onDrawText draws around every cell before the text.
     */
    private final Paint borderPaint;
    private final Paint schemePaint;

    public FullMonthView(Context context) {
        super(context);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(context, 0.5f));
        borderPaint.setColor(0x88efefef);
        schemePaint = new Paint();
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setFakeBoldText(true);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        schemePaint.setColor(calendar.getSchemeColor()); // 使用日历的标记色

        // 没有标记时不绘制
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // A null or empty scheme list draws nothing.
        if (schemes == null || schemes.size() == 0) return;

        int margin = dpToPx(getContext(), 2); //dp边距
        int schemeMargin = margin * 2;
        int startX = x + mItemWidth - schemeMargin; // 右侧起始位置
        int startY = y + mItemHeight - schemeMargin; // 底部起始位置
        // Each bar is a tenth of the cell wide and 4dp tall: at density 2 with a 100px cell that
        // is 10px by 8px.
        int schemeLength = mItemWidth / 10; //px长度
        int schemeHeight = dpToPx(getContext(), 4); //dp高度

        // 纵向排列绘制
        for (Calendar.Scheme scheme : schemes) {
            // The library's mSchemePaint is recoloured for each entry, so every bar shows its own
            // scheme colour.
            mSchemePaint.setColor(scheme.getShcemeColor());
            int left = startX - schemeLength;
            int top = startY - schemeHeight;
            // At density 2 with x = y = 0 and a 100px cell, the first bar spans 82 to 92
            // horizontally and 84 to 92 vertically.
            canvas.drawRect(
                    left, top,
                    startX, startY,
                    mSchemePaint
            );
            // Each step moves the next bar up by margin plus bar height, 12px at density 2, and no
            // count limit applies.
            startY -= margin + schemeHeight;  // 向上依次排列
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 0.5dp at density 3 is 1.5 + 0.5 = 2.0, which gives 2px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int bottom = y + mItemHeight;
        // The filled rectangle covers the whole cell from y to y + mItemHeight.
        canvas.drawRect(x, y, x + mItemWidth, bottom, mSelectedPaint);
        // The library reads true as a signal to continue with onDrawScheme for this selected cell.
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, borderPaint);
        int cx = x + mItemWidth / 2;
        // Day baseline is raised by a sixth of mItemHeight: with 120 it sits 20px higher. The lunar
        // line sits a tenth lower.
        int top = y - mItemHeight / 6;
        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            // The lunar baseline sits a tenth of the cell below mTextBaseLine + y. With a 120px
            // cell that is 12px down, 32px under the raised day number.
            float cyCenter = y + mItemHeight / 10;
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + cyCenter, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Scheme days outside the current month or range use the other-month paint; their
            // lunar text always uses the current-month lunar paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // For the day number, the current-day paint takes priority over month and range. The
            // lunar line uses the current-day paint only when the day is also in range.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}

/*
 * Week-row version of the bordered calendar cell. Each day gets a border, a day number raised
 * above a lunar line, a full-cell fill when selected, and a stack of scheme bars in its
 * bottom-right corner. Week callbacks receive only x, so every vertical position runs from 0 to
 * mItemHeight. Paint choice checks selection first, then scheme presence, then the current-day,
 * current-month and isInRange flags.
 */
package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import java.util.List;

public class FullWeekView extends WeekView {
    /**
     * 0.5dp translucent outline drawn around each cell before its text.
     */
    private final Paint borderPaint;
    private final Paint schemePaint;

    public FullWeekView(Context context) {
        super(context);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(context, 0.5f));
        borderPaint.setColor(0x88efefef);
        schemePaint = new Paint();
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(0xffed5353);
        schemePaint.setFakeBoldText(true);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Forces the library's selected paint to FILL, so the rectangle is drawn solid and not as
        // an outline.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // A week row has no y offset, so the cell always spans 0 to mItemHeight.
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, mSelectedPaint);  //绘制选中后的背景
        // true tells the library to go on to onDrawScheme for this selected cell.
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        schemePaint.setColor(calendar.getSchemeColor()); // 使用日历的标记色
        // 没有标记时不绘制
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // A null or empty scheme list draws nothing.
        if (schemes == null || schemes.size() == 0) return;

        int margin = dpToPx(getContext(), 2); //dp边距
        int schemeMargin = margin * 2;
        int startX = x + mItemWidth - schemeMargin; // 右侧起始位置
        // Bars start schemeMargin (4dp) in from the cell's right and bottom edges: at density 3,
        // margin is 6px and the inset is 12px.
        int startY = mItemHeight - schemeMargin; // 底部起始位置
        int schemeLength = mItemWidth / 10; //像素长度
        int schemeHeight = dpToPx(getContext(), 4); //dp高度

        // 纵向排列绘制
        for (Calendar.Scheme scheme : schemes) {
            // mSchemePaint takes each entry's colour in turn, so every bar is coloured by its own
            // scheme.
            mSchemePaint.setColor(scheme.getShcemeColor());
            int left = startX - schemeLength;
            int top = startY - schemeHeight;
            canvas.drawRect(
                    left, top,
                    startX, startY,
                    mSchemePaint
            );
            // Each next bar sits margin plus bar height higher, 6 + 12 = 18px at density 3; the
            // loop places one bar per entry with no count limit.
            startY -= margin + schemeHeight;  // 向上依次排列
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // 绘制日期格子边框
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, borderPaint);

        int cx = x + mItemWidth / 2; //日期字体中心
        // Negative so the day baseline sits above mTextBaseLine: with mItemHeight of 120 it rises 20px.
        int weekTop = -mItemHeight / 6; //上方文字基线偏移
        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            // 绘制正文
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + weekTop, mSelectTextPaint);
            // 绘制农历
            float cyCenter = mItemHeight / 10;
            // mItemHeight / 10 is integer division done before widening to float, so a 125px cell
            // gives an offset of 12, not 12.5.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + cyCenter, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Scheme days outside the current month or range use the other-month paint; their
            // lunar line always uses the current-month lunar paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + weekTop, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // The current-day paint takes precedence. Days outside the current month or failing
            // isInRange use mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + weekTop, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // The lunar line uses the current-day paint only for an in-range current day.
            // Otherwise it uses the current-month or other-month lunar paint, and range is not
            // checked.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }

    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 4dp at density 1.5 is 6.0 + 0.5 = 6.5, which the cast
        // truncates to 6.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

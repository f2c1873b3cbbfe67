/*
 * Draws each day cell of a month page for the calendar view. Each cell shows a filled circle
 * behind the selected day, the day number above its lunar text, and a small dot near the bottom of
 * days that have a scheme. onPreviewHook derives circleRadius and the text baseline from the cell
 * size, and the draw methods place everything from those values and the cell's top-left corner (x,
 * y). The constructor fixes the marker sizes and, when a global font is set and loads, applies it
 * to the library's text paints.
 */
package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import font.FontUtils;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

import com.ixriza.weatherwy.R;

public class CalendarMonthView extends MonthView {

    /**
     * Stays 0 until onPreviewHook runs, so a selection circle drawn before then has no size.
     */
    private int circleRadius;

    /**
     * Used only for the scheme dot of the selected day; onDrawScheme sets it to white before each
     * use.
     */
    private final Paint selectedPaint =  new Paint();
    //日历项目标记Text的半径
    private final float markerRadius;
    //由于markerRadius影响, 距离日历项目下边距的偏移量
    private final int markerOffset;

    public CalendarMonthView(Context context) {
        super(context);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(ColorUtils.getColorValue(AppSettings.getInstance().isNightModeOn() ? R.color.ui_calendar_selected_night : R.color.ui_calendar_selected_day));
        selectedPaint.setFakeBoldText(true);
        markerOffset = DensityUtils.dpToPx(getContext(), 5.0F);
        markerRadius = DensityUtils.dpToPx(context, 2.0F);
        String typefacePath = AppSettings.getInstance().getGlobalFont();
        Typeface diaryTypeface = FontUtils.getTypeface(typefacePath);
        // Both checks are needed: an empty path or a font that fails to load leaves the library's
        // default typefaces in place.
        if (!TextUtils.isEmpty(typefacePath) && diaryTypeface != null){
          mCurDayTextPaint.setTypeface(diaryTypeface);
          mSchemeTextPaint.setTypeface(diaryTypeface);
          mOtherMonthTextPaint.setTypeface(diaryTypeface);
          mCurMonthTextPaint.setTypeface(diaryTypeface);
          mSelectTextPaint.setTypeface(diaryTypeface);
          mSelectedLunarTextPaint.setTypeface(diaryTypeface);
          mCurMonthLunarTextPaint.setTypeface(diaryTypeface);
          mOtherMonthLunarTextPaint.setTypeface(diaryTypeface);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The day number sits mItemHeight/6 above the baseline and the lunar text mItemHeight/10
        // below it. With a 120 px cell and a 78 px baseline, these land at y+58 and y+90.
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 6;
        // A selected day uses the selection paints so its text stands out against the filled
        // circle.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurMonthTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : mOtherMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurMonthTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mOtherMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot is white on the selected day, where it sits on the filled circle, and uses the
        // selection colour elsewhere. With a 120 px tall cell and a 15 px offset, its centre is at
        // y+105.
        boolean isSelected = isSelected(calendar);
        selectedPaint.setColor(Color.WHITE);
        canvas.drawCircle(x + mItemWidth/2 ,
                y + mItemHeight  - markerOffset, markerRadius,
                isSelected ? selectedPaint : mSelectedPaint);
    }

    @Override
    protected void onPreviewHook() {
        // For a 150 by 120 px cell, circleRadius is 60, so the circle touches the cell's shorter
        // edges. The baseline is mid-height plus 6 dp, for example 60 + 18 = 78 px if 6 dp
        // converts to 18 px.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 2;
        mTextBaseLine = mItemHeight / 2 + DensityUtils.dpToPx(getContext(), 6.0F);
        // Gives today's lunar text the same colour as today's day number.
        mCurDayLunarTextPaint.setColor(mCurDayTextPaint.getColor());
    }

}

/*
 * Draws the day cells of a single week row for the calendar view. Each cell shows a filled circle
 * behind the selected day, the day number above its lunar text, and a small dot near the bottom
 * for days with a scheme. Only x is passed, so vertical positions are measured from the top of the
 * row. onPreviewHook derives circleRadius and the baseline from the cell size before the draw
 * methods use them. The constructor applies the global font to the library's text paints when one
 * is set and loads.
 */
package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

import font.FontUtils;

import app.util.AppSettings;
import app.util.DensityUtils;

public class CalendarWeekView extends WeekView {

    /**
     * Holds 0 until onPreviewHook sets it, so nothing visible is drawn for the selection before
     * that.
     */
    private int circleRadius;
    /**
     * Only drawn as the scheme dot on the selected day; onDrawScheme turns it white each time.
     */
    private final Paint selectedPaint =  new Paint();
    //日历项目标记Text的半径
    private final float markerRadius;
    //由于markerRadius影响, 距离日历项目下边距的偏移量
    private final int markerOffset;

    public CalendarWeekView(Context context) {
        super(context);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(0xFFED5353);
        selectedPaint.setFakeBoldText(true);
        markerOffset = DensityUtils.dpToPx(getContext(), 5.0F);
        markerRadius = DensityUtils.dpToPx(context, 2.0F);
        String typefacePath = AppSettings.getInstance().getGlobalFont();
        Typeface diaryTypeface = FontUtils.getTypeface(typefacePath);
        // An empty font path or a typeface that fails to load skips this, keeping the library's
        // default fonts.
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
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Negative because the row starts at 0. With a 120 px cell and a 78 px baseline, the day
        // number lands at 58 and the lunar text at 90.
        int top = -mItemHeight / 6;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // On days with a scheme, the lunar text uses only the today paint or the other-month
            // paint, so a current-month day with a scheme is drawn in the other-month lunar
            // colour.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint : mOtherMonthLunarTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        circleRadius = Math.min(mItemWidth, mItemHeight) / 2;
        // For a cell 120 px tall, this gives 60 plus 6 dp, or 78 px if 6 dp converts to 18 px.
        mTextBaseLine = mItemHeight / 2 + DensityUtils.dpToPx(getContext(), 6.0F);
        // Makes today's lunar text match today's day number colour.
        mCurDayLunarTextPaint.setColor(mCurDayTextPaint.getColor());
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // White on the selected day so the dot shows on the filled circle; otherwise drawn in the
        // selection colour, centred markerOffset above the row's bottom edge.
        boolean isSelected = isSelected(calendar);
        selectedPaint.setColor(Color.WHITE);
        canvas.drawCircle(x + mItemWidth / 2 ,
                mItemHeight - markerOffset, markerRadius,
                isSelected ? selectedPaint : mSelectedPaint);
    }
}

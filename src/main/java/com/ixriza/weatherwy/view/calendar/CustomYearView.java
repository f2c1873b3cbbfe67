/*
 * Draws each month cell of a year grid: a rounded background box, the month title, an optional
 * record count, weekday labels and day numbers. The constructor takes paint colours from the app
 * theme's content model when one exists, and otherwise from a fixed value and night-mode
 * resources. It swaps in the global font only when a name is set and FontUtils resolves it.
 * onAttachedToWindow reapplies the background and weekday colours on every attach, so a theme
 * change shows without rebuilding the view. onPreviewHook sets the baselines that onDrawText,
 * onDrawWeek and onDrawMonth add to their y offsets.
 */
package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Theme;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;

import loader.CalendarYearLoader;

import font.FontUtils;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class CustomYearView extends YearView {
    /**
     * Fills the rounded box behind each month in onDrawMonth; both the constructor and
     * onAttachedToWindow set its colour.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the bracketed record count after the month title; only the constructor colours it, so
     * reattaching does not refresh it.
     */
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp rounded to pixels; the month title is drawn this far left of the cell centre.
     */
    private final int marginPx;

    public CustomYearView(Context context) {
        super(context);
        marginPx = dpToPx(context, 3f);
        backgroundPaint.setStyle(Paint.Style.FILL);
        countPaint.setTextSize(DensityUtils.dpToPx(context, 10f));
        Theme theme = AppSettings.getInstance().getTheme();
        // Theme colours are used only when both the theme and its content model are non-null;
        // either one missing switches all three paints to the fallback branch.
        if (theme != null && theme.getContentModel() != null) {
            backgroundPaint.setColor(ColorUtils.parseColorSafe("08" + theme.getContentModel().getThemeColor()));
            mWeekTextPaint.setColor(ColorUtils.parseColorSafe(theme.getContentModel().getSecondaryTextColor()));
            countPaint.setColor(ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor()));
        } else {
            backgroundPaint.setColor(ColorUtils.parseColorSafe("0809aaee"));
            mWeekTextPaint.setColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.dark_blueight) : ColorUtils.getColorValue(R.color.light_blueight));
            countPaint.setColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.dark_gf60) : ColorUtils.getColorValue(R.color.light_gf60));
        }
        mSchemeTextPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1f));
        String fontFamily = AppSettings.getInstance().getGlobalFont();
        Typeface typeface = FontUtils.getTypeface(fontFamily);
        // An empty font name or an unresolved typeface leaves every paint on its default face.
        if (!TextUtils.isEmpty(fontFamily) && typeface != null) {
            mCurDayTextPaint.setTypeface(typeface);
            mSchemeTextPaint.setTypeface(typeface);
            mOtherMonthTextPaint.setTypeface(typeface);
            mCurMonthTextPaint.setTypeface(typeface);
            mSelectTextPaint.setTypeface(typeface);
            mSelectedLunarTextPaint.setTypeface(typeface);
            mWeekTextPaint.setTypeface(typeface);
            mMonthTextPaint.setTypeface(typeface);
            countPaint.setTypeface(typeface);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Horizontal centre of the day: x plus half of mItemWidth.
        int cx = x + mItemWidth / 2;
        float cy = mTextBaseLine + y;
        // A selected day uses the scheme paint if it has a scheme and the current-month paint
        // otherwise, and gets no underline.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, hasScheme ? mSchemeTextPaint : mCurMonthTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);
            // Unselected scheme days get a 16px line centred on cx, 6px above y + mItemHeight.
            canvas.drawLine(cx - 8, y + mItemHeight - 6, cx + 8, y + mItemHeight - 6, mSchemeTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    @Override
    protected void onPreviewHook() {
        // Recomputed before drawing. At density 2, mMonthTextBaseLine = 64 / 2 + 12 = 44 and mWeekTextBaseLine = 24 /
        // 2 + 6 = 18.
        mTextBaseLine = mItemHeight / 2 + DensityUtils.dpToPx(getContext(), 3f);
        mMonthTextBaseLine = DensityUtils.dpToPx(getContext(), 32f) / 2 + DensityUtils.dpToPx(getContext(), 6f);
        mWeekTextBaseLine = DensityUtils.dpToPx(getContext(), 12f) / 2 + DensityUtils.dpToPx(getContext(), 3f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        // week indexes R.array.week_days directly, so the array needs an entry for every index the
        // library passes in.
        canvas.drawText(getContext().getResources().getStringArray(R.array.week_days)[week], x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;
        int radius = Math.min(mItemWidth, mItemHeight) / 8;
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any exception while reading the theme is printed and swallowed, so attaching still
        // finishes with the earlier colours.
        try {
            Theme theme = AppSettings.getInstance().getTheme();
            if (theme != null && theme.getContentModel() != null) {
                backgroundPaint.setColor(ColorUtils.parseColorSafe("08" + theme.getContentModel().getThemeColor()));
                mWeekTextPaint.setColor(ColorUtils.parseColorSafe(theme.getContentModel().getSecondaryTextColor()));
            } else {
                backgroundPaint.setColor(ColorUtils.parseColorSafe("0809aaee"));
                mWeekTextPaint.setColor(AppSettings.getInstance().isNightMode() ? ColorUtils.getColorValue(R.color.dark_blueight) : ColorUtils.getColorValue(R.color.light_blueight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 2.75 is 8.25 + 0.5 = 8.75, which the cast
        // truncates to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float measureTextWidth(Paint textPaint, String text) {
        return textPaint.measureText(text);
    }

    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // 绘制圆角矩形背景
        RectF rectF = new RectF(6, y + mMonthTextBaseLine - 13, getWidth() - 6, getHeight());
        // The box runs 6px in from the left and right edges, from 13px above the month baseline
        // down to the view's bottom, with 20px corner radii.
        canvas.drawRoundRect(rectF, 20, 20, backgroundPaint);

        // 绘制月份文本
        String text = getContext().getResources().getStringArray(R.array.mouth_title)[month - 1];
        // month is 1-based, so the title comes from index month - 1.
        int textX = x + mItemWidth / 2 - marginPx;
        canvas.drawText(text, textX, y + mMonthTextBaseLine, mMonthTextPaint);
        // 该年没有记录时不显示篇数
        if (!CalendarYearLoader.hasRecords(year)) return;
        // 篇数紧跟在月份文本宽度之后
        int countX = x + mItemWidth / 2 + (int) measureTextWidth(mMonthTextPaint, text);
        // 绘制篇数文本
        canvas.drawText(String.format("[%s篇]", CalendarYearLoader.getRecordCount(year, month)), countX, y + mMonthTextBaseLine, countPaint);
    }
}

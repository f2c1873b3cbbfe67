// Stand-in for com.haibin.calendarview.YearView (haibin CalendarView, not served): one month in the year
// overview (title, week labels and a 6 x 7 grid of its days); the subclass draws each part. A tap opens the month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class YearView extends View {

    CalendarView mDelegate;
    int mYear;
    int mMonth;
    List<Calendar> mItems = new ArrayList<>();

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mMonthTextPaint = new Paint();
    protected Paint mWeekTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;

    /** Heights of the month title and of the week label row. */
    final int mMonthTextHeight;
    final int mWeekTextHeight;

    public YearView(Context context) {
        super(context);
        // This stub fixes the title height at 32dp, the week row at 12dp and, below, the text
        // sizes; the library's YearView takes these from CalendarView's year-view attributes.
        mMonthTextHeight = (int) dp(32);
        mWeekTextHeight = (int) dp(12);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint,
                mSelectedLunarTextPaint, mCurDayTextPaint, mMonthTextPaint, mWeekTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(sp(9));
        }
        mMonthTextPaint.setTextSize(sp(14));
        mMonthTextPaint.setFakeBoldText(true);
        mWeekTextPaint.setTextSize(sp(8));
        mWeekTextPaint.setColor(0xFF666666);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        setOnClickListener(v -> {
            if (mDelegate != null) mDelegate.onYearMonthClicked(mYear, mMonth);
        });
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    void setup(CalendarView delegate) {
        mDelegate = delegate;
        mMonthTextPaint.setColor(delegate.mYearViewMonthTextColor);
        mCurMonthTextPaint.setColor(delegate.mYearViewDayTextColor);
        mOtherMonthTextPaint.setColor(delegate.mOtherMonthTextColor);
        mSchemeTextPaint.setColor(delegate.mYearViewSchemeTextColor);
        mCurDayTextPaint.setColor(delegate.mCurDayTextColor);
        mSelectTextPaint.setColor(delegate.mSelectedTextColor);
        mSelectedLunarTextPaint.setColor(delegate.mSelectedLunarTextColor);
        mSchemePaint.setColor(delegate.mSchemeColor);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        setBackgroundColor(delegate.mYearViewBackground);
        invalidate();
    }

    void setMonth(int year, int month, Calendar today) {
        mYear = year;
        mMonth = month;
        mItems = CalendarUtil.monthGrid(year, month, today);
        if (mDelegate != null) mDelegate.addSchemes(mItems);
        invalidate();
    }

    /** Called with the cell sizes set, before the month is drawn. */
    protected void onPreviewHook() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        mItemWidth = width / 7;
        mItemHeight = (getHeight() - top - getPaddingBottom() - mMonthTextHeight - mWeekTextHeight) / MonthView.LINES;
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (m.bottom + m.top) / 2;
        m = mMonthTextPaint.getFontMetrics();
        mMonthTextBaseLine = mMonthTextHeight / 2f - (m.bottom + m.top) / 2;
        m = mWeekTextPaint.getFontMetrics();
        mWeekTextBaseLine = mWeekTextHeight / 2f - (m.bottom + m.top) / 2;
        onPreviewHook();

        onDrawMonth(canvas, mYear, mMonth, left, top, width, mMonthTextHeight);
        for (int week = 0; week < 7; week++) {
            onDrawWeek(canvas, week, left + week * mItemWidth, top + mMonthTextHeight, mItemWidth, mWeekTextHeight);
        }
        int gridTop = top + mMonthTextHeight + mWeekTextHeight;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            if (!calendar.isCurrentMonth()) continue;
            int x = (i % 7) * mItemWidth + left;
            int y = (i / 7) * mItemHeight + gridTop;
            boolean isSelected = mDelegate != null && calendar.equals(mDelegate.mSelectedCalendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                if (!isSelected || onDrawSelected(canvas, calendar, x, y, true)) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    /** Draws the selected day at (x, y); returns true when its scheme is to be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}

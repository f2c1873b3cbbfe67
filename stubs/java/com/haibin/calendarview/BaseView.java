// Stand-in for com.haibin.calendarview.BaseView (haibin CalendarView, not served): the paints, cell sizes and
// day items shared by MonthView and WeekView. Subclasses draw the cells; CalendarView feeds the days and colours.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    /**
     * In the library the views take a separate delegate object that holds the calendar's settings.
     * In this stub the CalendarView itself fills that role, and its package fields are read
     * directly.
     */
    CalendarView mDelegate;
    List<Calendar> mItems = new ArrayList<>();

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    private final GestureDetector mGestures;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float day = sp(16), lunar = sp(10);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            initText(p, day);
        }
        for (Paint p : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint,
                mSchemeLunarTextPaint, mCurDayLunarTextPaint}) {
            initText(p, lunar);
        }
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStrokeWidth(2);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStrokeWidth(2);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar c = calendarAt(e.getX(), e.getY());
                if (c != null && mDelegate != null) mDelegate.onDayClicked(c);
                return c != null;
            }

            // In the library, months and weeks change when the pager holding these views is
            // swiped. In this stub the view handles a mostly horizontal fling itself, passing 1
            // for a leftward fling and -1 for a rightward one.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mDelegate == null || Math.abs(vx) <= Math.abs(vy)) return false;
                onSwipe(vx < 0 ? 1 : -1);
                return true;
            }
        });
    }

    private static void initText(Paint p, float size) {
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(size);
    }

    float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /** Takes the colours and the cell height of the calendar view. */
    void setup(CalendarView delegate) {
        mDelegate = delegate;
        mItemHeight = delegate.mCalendarItemHeight;
        mCurMonthTextPaint.setColor(delegate.mCurMonthTextColor);
        mOtherMonthTextPaint.setColor(delegate.mOtherMonthTextColor);
        mCurMonthLunarTextPaint.setColor(delegate.mCurMonthLunarTextColor);
        mOtherMonthLunarTextPaint.setColor(delegate.mOtherMonthLunarTextColor);
        mCurDayTextPaint.setColor(delegate.mCurDayTextColor);
        mCurDayLunarTextPaint.setColor(delegate.mCurDayLunarTextColor);
        mSchemePaint.setColor(delegate.mSchemeColor);
        mSchemeTextPaint.setColor(delegate.mSchemeTextColor);
        mSchemeLunarTextPaint.setColor(delegate.mSchemeLunarTextColor);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        mSelectTextPaint.setColor(delegate.mSelectedTextColor);
        mSelectedLunarTextPaint.setColor(delegate.mSelectedLunarTextColor);
        invalidate();
    }

    /** Called with the cell sizes set, before the cells are drawn. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return mDelegate != null && calendar.equals(mDelegate.mSelectedCalendar);
    }

    protected final boolean isInRange(Calendar calendar) {
        return mDelegate == null || mDelegate.isInRange(calendar);
    }

    /** Lays the cell sizes out for the current width and baselines the text in the middle of a cell. */
    void measureCells() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        if (mDelegate != null) mItemHeight = mDelegate.mCalendarItemHeight;
        Paint.FontMetrics m = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (m.bottom + m.top) / 2;
    }

    /** Sets the paint of a scheme day to its own colour, or the calendar's scheme colour. */
    void prepareScheme(Calendar calendar) {
        int color = calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mDelegate != null ? mDelegate.mSchemeColor : 0;
        if (color != 0) mSchemePaint.setColor(color);
    }

    abstract Calendar calendarAt(float x, float y);

    abstract void onSwipe(int direction);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}

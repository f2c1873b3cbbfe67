// Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView, not served): the calendar widget. It
// shows a week bar over a month (or, while its CalendarLayout is shrunk, the selected week), or a year overview,
// drawn through the MonthView / WeekView / YearView / WeekBar classes that the layout names in the attributes
// month_view, week_view, year_view and week_bar_view (plain defaults otherwise). Taps select days, horizontal
// swipes move between months, weeks and years, and the listeners hear of each change.
package com.haibin.calendarview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    /** A day was selected, or a day outside the selectable range was tapped. */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /** The year overview opened (isClose false) or closed (isClose true). */
    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    /**
     * These bounds are fixed here. The library reads them from the min_year and max_year
     * attributes, with these defaults, and setRange can change them at run time.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    /**
     * Colours start at fixed values here, and only the setters change them. The library reads its
     * colour attributes from the layout.
     */
    int mCurDayTextColor = 0xFFEF5350;
    int mCurDayLunarTextColor = 0xFFEF5350;
    int mCurMonthTextColor = 0xFF333333;
    int mOtherMonthTextColor = 0xFFBBBBBB;
    int mCurMonthLunarTextColor = 0xFF999999;
    int mOtherMonthLunarTextColor = 0xFFDDDDDD;
    int mSchemeColor = 0xFF2196F3;
    int mSchemeTextColor = 0xFF333333;
    int mSchemeLunarTextColor = 0xFF999999;
    int mSelectedThemeColor = 0x502196F3;
    int mSelectedTextColor = 0xFF111111;
    int mSelectedLunarTextColor = 0xFF111111;
    int mYearViewMonthTextColor = 0xFF333333;
    int mYearViewDayTextColor = 0xFF666666;
    int mYearViewSchemeTextColor = 0xFF2196F3;
    int mYearViewBackground;
    int mWeekBackground;
    int mWeekTextColor = 0xFF333333;
    int mWeekLineBackground = 0xFFE0E0E0;

    final int mCalendarItemHeight;

    final Calendar mCurrentDate = CalendarUtil.today();
    Calendar mSelectedCalendar;
    private Map<String, Calendar> mSchemeDatesMap;
    private int mShowYear;
    private int mShowMonth;
    int mYearShown;
    private boolean mYearMode;
    CalendarLayout mParentLayout;

    private final LinearLayout mMonthPanel;
    private final WeekBar mWeekBar;
    private final View mWeekLine;
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final YearSelectLayout mYearLayout;

    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;
    private OnYearViewChangeListener mYearViewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCalendarItemHeight = dp(56);

        mMonthPanel = new LinearLayout(context);
        mMonthPanel.setOrientation(LinearLayout.VERTICAL);
        WeekBar weekBar = create(attr(attrs, "week_bar_view"), WeekBar.class);
        if (weekBar == null) {
            weekBar = new WeekBar(context);
            weekBar.addDefaultLabels();
        }
        mWeekBar = weekBar;
        mWeekLine = new View(context);
        MonthView monthView = create(attr(attrs, "month_view"), MonthView.class);
        mMonthView = monthView != null ? monthView : new DefaultMonthView(context);
        WeekView weekView = create(attr(attrs, "week_view"), WeekView.class);
        mWeekView = weekView != null ? weekView : new DefaultWeekView(context);
        mWeekView.setVisibility(GONE);
        mMonthPanel.addView(mWeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        mMonthPanel.addView(mWeekLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mMonthPanel.addView(mMonthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMonthPanel.addView(mWeekView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMonthPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mYearLayout = new YearSelectLayout(context, this, attr(attrs, "year_view"));
        mYearLayout.setVisibility(GONE);
        addView(mYearLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        applyStyle();
        mSelectedCalendar = selectable(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay());
        mShowYear = mSelectedCalendar.getYear();
        mShowMonth = mSelectedCalendar.getMonth();
        mMonthView.setMonth(mShowYear, mShowMonth, mCurrentDate);
        mWeekView.setWeek(mSelectedCalendar, mCurrentDate);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static String attr(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }

    /** An instance of the named view class (built with its (Context) constructor), or null when none is named. */
    <T> T create(String className, Class<T> type) {
        if (TextUtils.isEmpty(className)) return null;
        try {
            Class<?> cls = Class.forName(className, true, getContext().getClassLoader());
            return type.cast(cls.getConstructor(Context.class).newInstance(getContext()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("cannot use " + className + " as " + type.getSimpleName(), e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mYearMode && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        mYearViewChangeListener = listener;
    }

    public int getCurYear() {
        return mCurrentDate.getYear();
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    /** Marks the days whose yyyyMMdd keys the map holds, with the scheme data of the map's days. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDatesMap = schemeDates;
        update();
    }

    /** Redraws the month, the week and the year overview from the current data. */
    public void update() {
        addSchemes(java.util.Collections.singletonList(mSelectedCalendar));
        mMonthView.setMonth(mShowYear, mShowMonth, mCurrentDate);
        mWeekView.setWeek(mSelectedCalendar, mCurrentDate);
        if (mYearShown != 0) mYearLayout.setYear(mYearShown, mCurrentDate);
    }

    public void scrollToCurrent() {
        select(selectable(mCurrentDate.getYear(), mCurrentDate.getMonth(), mCurrentDate.getDay()), false);
    }

    /** Moves the year overview to the given year. */
    public void scrollToYear(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR || year == mYearShown) return;
        mYearShown = year;
        mYearLayout.setYear(year, mCurrentDate);
        if (mYearChangeListener != null) mYearChangeListener.onYearChange(year);
    }

    public boolean isYearSelectLayoutVisible() {
        return mYearMode;
    }

    /** Opens the year overview at the given year. */
    public void showYearSelectLayout(int year) {
        // The switch happens at once here, while the library animates between the month and year
        // views.
        if (mYearMode) return;
        mYearMode = true;
        mMonthPanel.setVisibility(GONE);
        mYearLayout.setVisibility(VISIBLE);
        if (mParentLayout != null) mParentLayout.hideContentView();
        if (year != mYearShown) {
            mYearShown = 0;
            scrollToYear(year);
        }
        if (mYearViewChangeListener != null) mYearViewChangeListener.onYearViewChange(false);
        requestLayout();
    }

    public void closeYearSelectLayout() {
        if (!mYearMode) return;
        mYearMode = false;
        mYearLayout.setVisibility(GONE);
        mMonthPanel.setVisibility(VISIBLE);
        if (mParentLayout != null) mParentLayout.showContentView();
        if (mYearViewChangeListener != null) mYearViewChangeListener.onYearViewChange(true);
        requestLayout();
    }

    /**
     * Sets the colours of the day text: today, days of the shown month, days of other months, and the lunar text of
     * the shown and of other months.
     */
    public void setTextColor(int curDayTextColor, int curMonthTextColor, int otherMonthTextColor,
                             int curMonthLunarTextColor, int otherMonthLunarTextColor) {
        mCurDayTextColor = curDayTextColor;
        mCurMonthTextColor = curMonthTextColor;
        mOtherMonthTextColor = otherMonthTextColor;
        mCurMonthLunarTextColor = curMonthLunarTextColor;
        mOtherMonthLunarTextColor = otherMonthLunarTextColor;
        applyStyle();
    }

    public void setSchemeColor(int schemeColor, int schemeTextColor, int schemeLunarTextColor) {
        mSchemeColor = schemeColor;
        mSchemeTextColor = schemeTextColor;
        mSchemeLunarTextColor = schemeLunarTextColor;
        applyStyle();
    }

    public void setSelectedColor(int selectedThemeColor, int selectedTextColor, int selectedLunarTextColor) {
        mSelectedThemeColor = selectedThemeColor;
        mSelectedTextColor = selectedTextColor;
        mSelectedLunarTextColor = selectedLunarTextColor;
        applyStyle();
    }

    /** Backgrounds of the year overview and of the week bar, and the colour of the line under the week bar. */
    public void setBackground(int yearViewBackground, int weekBackground, int lineBg) {
        mYearViewBackground = yearViewBackground;
        mWeekBackground = weekBackground;
        mWeekLineBackground = lineBg;
        applyStyle();
    }

    /** Text colours of the year overview: month titles, days, and scheme days. */
    public void setYearViewTextColor(int yearViewMonthTextColor, int yearViewDayTextColor, int yearViewSchemeTextColor) {
        mYearViewMonthTextColor = yearViewMonthTextColor;
        mYearViewDayTextColor = yearViewDayTextColor;
        mYearViewSchemeTextColor = yearViewSchemeTextColor;
        applyStyle();
    }

    /** Background and text colour of the week bar. */
    public void setWeeColor(int weekBackground, int weekTextColor) {
        mWeekBackground = weekBackground;
        mWeekTextColor = weekTextColor;
        applyStyle();
    }

    private void applyStyle() {
        mMonthView.setup(this);
        mWeekView.setup(this);
        for (YearView view : mYearLayout.mMonths) view.setup(this);
        mWeekBar.setBackgroundColor(mWeekBackground);
        mWeekBar.setTextColor(mWeekTextColor);
        mWeekLine.setBackgroundColor(mWeekLineBackground);
    }

    // ---- called by the views and by CalendarLayout ----

    boolean isInRange(Calendar calendar) {
        // Only the year is checked here. The library's range also bounds the month and day at each
        // end.
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    /** Copies the scheme data of the scheme map onto the given days (clearing it on days the map lacks). */
    void addSchemes(List<Calendar> days) {
        for (Calendar day : days) {
            Calendar mark = mSchemeDatesMap == null ? null : mSchemeDatesMap.get(day.toString());
            if (mark == null) {
                day.clearScheme();
            } else {
                // The fallback text is fixed here. The library takes it from the scheme_text
                // attribute.
                day.setScheme(TextUtils.isEmpty(mark.getScheme()) ? "记" : mark.getScheme());
                day.setSchemeColor(mark.getSchemeColor());
                day.setSchemes(mark.getSchemes());
            }
        }
    }

    void onDayClicked(Calendar day) {
        if (!isInRange(day)) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(day);
            return;
        }
        select(selectable(day.getYear(), day.getMonth(), day.getDay()), true);
    }

    /** Shows the month before (direction -1) or after (+1), selecting today there or else its first day. */
    void moveMonth(int direction) {
        int year = mShowYear, month = mShowMonth + direction;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        boolean current = year == mCurrentDate.getYear() && month == mCurrentDate.getMonth();
        Calendar target = selectable(year, month, current ? mCurrentDate.getDay() : 1);
        if (isInRange(target)) select(target, false);
    }

    /** Shows the week before or after, selecting the same week day there. */
    void moveWeek(int direction) {
        Calendar target = CalendarUtil.addDays(mSelectedCalendar, 7 * direction);
        if (isInRange(target)) select(selectable(target.getYear(), target.getMonth(), target.getDay()), false);
    }

    /** A month of the year overview was tapped: closes the overview on that month. */
    void onYearMonthClicked(int year, int month) {
        boolean current = year == mCurrentDate.getYear() && month == mCurrentDate.getMonth();
        Calendar target = selectable(year, month, current ? mCurrentDate.getDay() : 1);
        if (!isInRange(target)) return;
        closeYearSelectLayout();
        select(target, false);
    }

    void setWeekMode(boolean weekMode) {
        mMonthView.setVisibility(weekMode ? GONE : VISIBLE);
        mWeekView.setVisibility(weekMode ? VISIBLE : GONE);
    }

    private Calendar selectable(int year, int month, int day) {
        Calendar c = CalendarUtil.create(year, month, day);
        c.setCurrentMonth(true);
        c.setCurrentDay(c.equals(mCurrentDate));
        return c;
    }

    private void select(Calendar day, boolean isClick) {
        addSchemes(java.util.Collections.singletonList(day));
        mSelectedCalendar = day;
        boolean yearChanged = day.getYear() != mShowYear;
        boolean monthChanged = yearChanged || day.getMonth() != mShowMonth;
        mShowYear = day.getYear();
        mShowMonth = day.getMonth();
        if (monthChanged) mMonthView.setMonth(mShowYear, mShowMonth, mCurrentDate);
        else mMonthView.invalidate();
        mWeekView.setWeek(day, mCurrentDate);
        if (monthChanged && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(mShowYear, mShowMonth);
        if (yearChanged && mYearChangeListener != null) mYearChangeListener.onYearChange(mShowYear);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(day, isClick);
    }
}

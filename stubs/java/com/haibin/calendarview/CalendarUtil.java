// Stand-in for com.haibin.calendarview.CalendarUtil (haibin CalendarView, not served): the date arithmetic
// of the calendar views (month grids, weeks, lunar day names). Weeks start on Sunday.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

final class CalendarUtil {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static ChineseCalendar chinese;

    private CalendarUtil() {
    }

    static Calendar create(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar c = create(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        c.setCurrentDay(true);
        c.setCurrentMonth(true);
        return c;
    }

    /** The day that lies {@code days} days after c (before it if negative). */
    static Calendar addDays(Calendar c, int days) {
        java.util.Calendar u = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.clear();
        u.set(c.getYear(), c.getMonth() - 1, c.getDay());
        u.add(java.util.Calendar.DAY_OF_MONTH, days);
        return create(u.get(java.util.Calendar.YEAR), u.get(java.util.Calendar.MONTH) + 1,
                u.get(java.util.Calendar.DAY_OF_MONTH));
    }

    static int daysInMonth(int year, int month) {
        java.util.Calendar u = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.clear();
        u.set(year, month - 1, 1);
        return u.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** 0 = Sunday ... 6 = Saturday. */
    static int dayOfWeek(int year, int month, int day) {
        java.util.Calendar u = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        u.clear();
        u.set(year, month - 1, day);
        // dayOfWeek gives the Sunday-based offset that monthGrid and week step back by, so both
        // always start on Sunday; the library lets the week start be set to Sunday, Monday or
        // Saturday, and this stub has no such setting.
        return u.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** The 6 x 7 grid of a month, with the trailing days of the month before and the leading days of the next. */
    static List<Calendar> monthGrid(int year, int month, Calendar today) {
        List<Calendar> items = new ArrayList<>(42);
        Calendar first = addDays(create(year, month, 1), -dayOfWeek(year, month, 1));
        for (int i = 0; i < 42; i++) {
            Calendar c = addDays(first, i);
            c.setCurrentMonth(c.getYear() == year && c.getMonth() == month);
            c.setCurrentDay(c.equals(today));
            items.add(c);
        }
        return items;
    }

    /** The seven days (Sunday first) of the week holding day; isCurrentMonth tells the days of day's month. */
    static List<Calendar> week(Calendar day, Calendar today) {
        List<Calendar> items = new ArrayList<>(7);
        Calendar first = addDays(day, -dayOfWeek(day.getYear(), day.getMonth(), day.getDay()));
        for (int i = 0; i < 7; i++) {
            Calendar c = addDays(first, i);
            c.setCurrentMonth(c.getYear() == day.getYear() && c.getMonth() == day.getMonth());
            c.setCurrentDay(c.equals(today));
            items.add(c);
        }
        return items;
    }

    /**
     * Gives only the lunar month name on a lunar month's first day and the lunar day name on other
     * days; the library's lunar text also shows solar terms and festivals, which this stub never
     * returns.
     */
    static synchronized String lunarText(int year, int month, int day) {
        if (chinese == null) chinese = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
        java.util.Calendar u = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        u.clear();
        u.set(year, month - 1, day, 12, 0);
        chinese.setTimeInMillis(u.getTimeInMillis());
        int lunarMonth = chinese.get(ChineseCalendar.MONTH);
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            return (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTHS[lunarMonth];
        }
        if (lunarDay == 10) return "初十";
        if (lunarDay == 20) return "二十";
        if (lunarDay == 30) return "三十";
        return LUNAR_DAYS_TENS[lunarDay / 10] + DIGITS[lunarDay % 10 - 1];
    }
}

// Stand-in for com.haibin.calendarview.Calendar (haibin CalendarView, not served): one day of the calendar
// views with its scheme (mark) data; toString() is the yyyyMMdd key of the scheme maps.
package com.haibin.calendarview;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public final class Calendar implements Serializable {

    private int year;
    private int month;
    private int day;
    private boolean isCurrentMonth;
    private boolean isCurrentDay;
    private String lunar;
    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; lunar = null; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; lunar = null; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; lunar = null; }
    public boolean isCurrentMonth() { return isCurrentMonth; }
    public void setCurrentMonth(boolean currentMonth) { isCurrentMonth = currentMonth; }
    public boolean isCurrentDay() { return isCurrentDay; }
    public void setCurrentDay(boolean currentDay) { isCurrentDay = currentDay; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public List<Scheme> getSchemes() { return schemes; }
    public void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    /** The Chinese lunar day ("初五"), or the lunar month's name on its first day ("正月"). */
    public String getLunar() {
        // This stub computes the lunar text on demand, and the date setters reset it. In the
        // library it is a plain field, filled in when the views build their days.
        if (lunar == null) lunar = CalendarUtil.lunarText(year, month, day);
        return lunar;
    }

    public boolean hasScheme() {
        return (schemes != null && !schemes.isEmpty()) || !TextUtils.isEmpty(scheme);
    }

    void clearScheme() {
        scheme = "";
        schemeColor = 0;
        schemes = null;
    }

    /** This day at the current time of day, in the default time zone. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.YEAR, year);
        c.set(java.util.Calendar.MONTH, month - 1);
        c.set(java.util.Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) return false;
        Calendar c = (Calendar) o;
        return c.year == year && c.month == month && c.day == day;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }

    /** One mark of a day (a day may carry several). */
    public static final class Scheme implements Serializable {
        private final int shcemeColor;
        private final String scheme;

        public Scheme(int shcemeColor, String scheme) {
            this.shcemeColor = shcemeColor;
            this.scheme = scheme;
        }

        public int getShcemeColor() { return shcemeColor; }
        public String getScheme() { return scheme; }
    }
}

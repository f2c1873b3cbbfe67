package com.ixriza.weatherwy.widget.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.weatherwy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheel of the year, month or day of a {@link DatePickerView}; which one follows from the view's
 * id in the layout. Years run from 1901 to 2100, months from 1 to 12, days from 1 to the length
 * of the month given to {@link #setYearMonth} (31 until then). Items are the numbers as text.
 */
public class DateScrollPicker extends ScrollPickerView {

    private static final int FIRST_YEAR = 1901;
    private static final int LAST_YEAR = 2100;

    public DateScrollPicker(Context context) {
        this(context, null);
    }

    public DateScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View's constructor has already read the layout id here. A view built in code has no such
        // id and gets days 1 to 31.
        int id = getId();
        if (id == R.id.year_day_picker) {
            setData(numbers(FIRST_YEAR, LAST_YEAR));
        } else if (id == R.id.month_day_picker) {
            setData(numbers(1, 12));
        } else {
            setData(numbers(1, 31));
        }
    }

    /**
     * Makes the items the days of the month (1 to 12) of the year. A selected day past the new
     * month's end moves to its last day.
     */
    public void setYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, and MONTH counts from 0, hence month - 1. February of a
        // leap year gives 29 items.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // setData keeps the selection and moves a day past the end onto the last day, e.g. 31
        // becomes 30 for April.
        setData(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private static List<String> numbers(int from, int to) {
        List<String> items = new ArrayList<>(to - from + 1);
        for (int i = from; i <= to; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }
}

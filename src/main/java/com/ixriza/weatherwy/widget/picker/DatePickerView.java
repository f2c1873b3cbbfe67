/*
 * Shows a year, month and day picker built from three scroll pickers with unit labels, and starts
 * it on today's date. The constructor inflates the layout, colours the views by a night-mode
 * setting read once, and wires the selection listeners. Picking a year or month rebuilds the day
 * list for that month before the listener hears of the change, so the days offered follow the
 * calendar. setDate and the getters use 1-based months, while the month picker's position is
 * 0-based.
 */
package com.ixriza.weatherwy.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.util.AppSettings;
import app.util.ColorUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Calendar;

public class DatePickerView extends LinearLayout
{
    private FontTextView yearUnitView;
    private DateScrollPicker dayPicker;
    private FontTextView dayUnitView;
    private FontTextView monthUnitView;
    private DateScrollPicker yearPicker;
    private DateScrollPicker monthPicker;
    private DateChangeListener listener;

    /**
     * Read once when the view is built, so a later change to the setting does not recolour an
     * existing picker.
     */
    private boolean nightMode = AppSettings.getInstance().isNightMode();

    public DatePickerView(Context context) {
        this(context, null);
    }

    /**
     * Gives the unit labels and each picker's first colour the night or day title colour; it needs
     * initViews to have found the views first.
     */
    private void applyTextColors()
    {
        if (nightMode) {
            monthUnitView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
            yearUnitView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
            dayUnitView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
            yearPicker.setColors(ColorUtils.getColorValue(R.color.ui_title_text_night), ColorUtils.getColorValue(R.color.ui_picker_normal_day));
            monthPicker.setColors(ColorUtils.getColorValue(R.color.ui_title_text_night), ColorUtils.getColorValue(R.color.ui_picker_normal_day));
            dayPicker.setColors(ColorUtils.getColorValue(R.color.ui_title_text_night), ColorUtils.getColorValue(R.color.ui_picker_normal_day));
        } else {
            monthUnitView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
            yearUnitView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
            dayUnitView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
            yearPicker.setColors(ColorUtils.getColorValue(R.color.ui_title_text_day), ColorUtils.getColorValue(R.color.ui_picker_normal_day));
            monthPicker.setColors(ColorUtils.getColorValue(R.color.ui_title_text_day), ColorUtils.getColorValue(R.color.ui_picker_normal_day));
            dayPicker.setColors(ColorUtils.getColorValue(R.color.ui_title_text_day), ColorUtils.getColorValue(R.color.ui_picker_normal_day));
        }
    }

    private void setupPickers()
    {
        yearPicker.setOnSelectedListener((view, position) -> onYearChanged(view, position));
        monthPicker.setOnSelectedListener((view, position) -> onMonthChanged(view, position));
        dayPicker.setOnSelectedListener((view, position) -> onDayChanged(view, position));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The year picker starts at 1901
        yearPicker.setSelectedPosition(year - 1901);
        // Calendar.MONTH is 0-based and so maps straight to the position; for example, March is 2
        // and selects the third entry.
        monthPicker.setSelectedPosition(month);
        // Posted to the day picker's queue, so it runs after the constructor returns. It sets the
        // month's day range before choosing the day, so the 15th can land on position 14.
        dayPicker.post(() -> applyDate(year,  month, day));
    }

    private void applyDate(int year, int month, int day) {
        // setYearMonth takes a 1-based month, hence month + 1 from the 0-based Calendar value.
        dayPicker.setYearMonth(year,  month +1);
        dayPicker.setSelectedPosition(day - 1);
    }

    /**
     * Skips the work if the pickers were not found, so a selection event before initViews finishes
     * cannot dereference null.
     */
    private void onYearChanged(ScrollPickerView view, int position)
    {
        if (dayPicker == null || yearPicker == null) {
            return;
        }
        // Rebuilds the day list from the item text of the selected year and month; for example,
        // choosing a leap year keeps February 29 on offer.
        dayPicker.setYearMonth(Integer.parseInt((String) yearPicker.getSelectedItem()),  Integer.parseInt(monthPicker.getSelectedItem()));
        if (listener == null) {
            return;
        }
        // The listener gets the parsed item values, meaning the year, a 1-based month and the day,
        // not the picker positions.
        listener.onDateChanged(Integer.parseInt(yearPicker.getSelectedItem()),  Integer.parseInt(monthPicker.getSelectedItem()),  Integer.parseInt(dayPicker.getSelectedItem()));
    }

    private void initViews()
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker_view_layout, this, true);
        monthUnitView = findViewById(R.id.units_of_measurement_month_picker);
        yearUnitView = findViewById(R.id.year_units_of_measurement_picker);
        dayUnitView = findViewById(R.id.day_units_of_measurement_picker);
        yearPicker = findViewById(R.id.year_day_picker);
        monthPicker = findViewById(R.id.month_day_picker);
        dayPicker = findViewById(R.id.month_of_day_picker);
    }

    /**
     * Follows the same steps as onYearChanged: a new month changes how many days the day picker
     * offers.
     */
    private void onMonthChanged(ScrollPickerView view, int position)
    {
        if (dayPicker == null || yearPicker == null) {
            return;
        }
        dayPicker.setYearMonth(Integer.parseInt((String) yearPicker.getSelectedItem()),  Integer.parseInt(monthPicker.getSelectedItem()));
        if (listener == null) {
            return;
        }
        listener.onDateChanged(Integer.parseInt(yearPicker.getSelectedItem()),  Integer.parseInt(monthPicker.getSelectedItem()),  Integer.parseInt(dayPicker.getSelectedItem()));
    }

    /**
     * A day change leaves the day range as it is and only reports the date.
     */
    private void onDayChanged(ScrollPickerView view, int position)
    {
        if (listener == null) {
            return;
        }
        listener.onDateChanged(Integer.parseInt(yearPicker.getSelectedItem()),  Integer.parseInt(monthPicker.getSelectedItem()),  Integer.parseInt(dayPicker.getSelectedItem()));
    }

    public void setToday()
    {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Makes the same selection as setupPickers but all at once instead of posting the day
        // step; for 2024 the year position is 123.
        yearPicker.setSelectedPosition(year - 1901);
        monthPicker.setSelectedPosition(month);
        dayPicker.setYearMonth(year,  month + 1);
        dayPicker.setSelectedPosition(day - 1);
    }

    public void setPickerColors(int normalColor, int selectedColor)
    {
        yearPicker.setColors(normalColor, selectedColor);
        monthPicker.setColors(normalColor, selectedColor);
        dayPicker.setColors(normalColor, selectedColor);
    }

    public void setDate(int year, int month, int day)
    {
        // Here the month is 1-based: setDate(2024, 3, 15) selects month position 2, builds March's
        // days and selects day position 14.
        yearPicker.setSelectedPosition(year - 1901);
        monthPicker.setSelectedPosition(month -1);
        dayPicker.setYearMonth(year,  month);
        dayPicker.setSelectedPosition(day - 1);
    }

    public void setTextColor(int color)
    {
        dayUnitView.setTextColor(color);
        yearUnitView.setTextColor(color);
        monthUnitView.setTextColor(color);
    }

    /**
     * The order matters: the views must be found before they are coloured and before their
     * listeners and starting date are set.
     */
    public DatePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
        applyTextColors();
        setupPickers();
    }

    public int getCurrentDay()
    {
        // Parses the selected item's text, so the result is the day shown on screen and not its
        // position.
        return Integer.parseInt(dayPicker.getSelectedItem());
    }

    public int getCurrentMonth()
    {
        return Integer.parseInt(monthPicker.getSelectedItem());
    }

    public int getCurrentYear()
    {
        return Integer.parseInt(yearPicker.getSelectedItem());
    }

    public void setListener(DateChangeListener listener)
    {
        this.listener = listener;
    }

    public interface DateChangeListener
    {
        void onDateChanged(int year, int month, int day);
    }
}

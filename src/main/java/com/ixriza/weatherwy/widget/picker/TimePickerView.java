/*
 * Builds a horizontal time picker with hour and minute scroll pickers, each with a label, inflated
 * from a layout into this view. The constructor finds the child views, colours them by the
 * night-mode setting, then wires selection listeners and selects the current time. Selecting
 * either picker reads both pickers' selected text as integers and passes the full hour and minute
 * to one optional TimeChangeListener. Public setters let callers override colours and the selected
 * time afterwards.
 */
package com.ixriza.weatherwy.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.Calendar;

import app.util.ColorUtils;
import app.util.AppSettings;

public class TimePickerView extends LinearLayout {

    /**
     * Read once, when the view is created; later night-mode changes are not picked up by this
     * instance.
     */
    private boolean isDark= AppSettings.getInstance().isNightMode();
    private TimeScrollPicker hourPicker, minutePicker;

    private FontTextView hourLabel, minuteLabel;
    private TimeChangeListener timeChangeListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    /**
     * Reads both pickers rather than using position, so the listener always gets a full time;
     * non-numeric item text would throw NumberFormatException.
     */
    private void onMinuteSelected(ScrollPickerView picker, int position) {
        if (timeChangeListener == null) return;
        int hour = Integer.parseInt(hourPicker.getSelectedItem());
        int minute = Integer.parseInt(minutePicker.getSelectedItem());
        timeChangeListener.onTimeChanged(hour, minute);
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attaching to this view makes the layout's children direct descendants, so the
        // findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_time_picker, this, true);

        hourLabel = findViewById(R.id.hourLabel);
        minuteLabel = findViewById(R.id.minuteLabel);
        hourPicker = findViewById(R.id.hourpicker);
        minutePicker = findViewById(R.id.minutepicker);
    }

    private void onHourSelected(ScrollPickerView picker, int position) {
        if (timeChangeListener == null) return;
        int hour = Integer.parseInt(hourPicker.getSelectedItem());
        int minute = Integer.parseInt(minutePicker.getSelectedItem());
        timeChangeListener.onTimeChanged(hour, minute);
    }

    /**
     * At construction no listener is registered yet, so any selection callback fired here returns
     * early at the null check.
     */
    private void setupPickers() {
        hourPicker.setOnSelectedListener(this::onHourSelected);
        minutePicker.setOnSelectedListener(this::onMinuteSelected);

        // Set current time
        Calendar calendar = Calendar.getInstance();
        setSelectedTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Dark mode gives white labels and picker text with the dark accent highlight; light mode uses
     * the blue colour with the normal accent.
     */
    private void applyTheme() {

        if (isDark) {
            hourLabel.setTextColor(ColorUtils.getColorValue(R.color.colorWhite));
            minuteLabel.setTextColor(ColorUtils.getColorValue(R.color.colorWhite));
            hourPicker.setColors(ColorUtils.getColorValue(R.color.colorWhite),
                    ColorUtils.getColorValue(R.color.colorDarkAccent));
            minutePicker.setColors(ColorUtils.getColorValue(R.color.colorWhite),
                    ColorUtils.getColorValue(R.color.colorDarkAccent));
        } else {
            hourLabel.setTextColor(ColorUtils.getColorValue(R.color.colorBlue443));
            minuteLabel.setTextColor(ColorUtils.getColorValue(R.color.colorBlue443));
            hourPicker.setColors(ColorUtils.getColorValue(R.color.colorBlue443),
                    ColorUtils.getColorValue(R.color.colorAccent));
            minutePicker.setColors(ColorUtils.getColorValue(R.color.colorBlue443),
                    ColorUtils.getColorValue(R.color.colorAccent));
        }
    }

    /**
     * Changes only the labels; picker colours go through setPickerColors.
     */
    public void setTextColor(int color) {
        hourLabel.setTextColor(color);
        minuteLabel.setTextColor(color);
    }

    /**
     * Values are used directly as list positions, e.g. 14:05 selects hour position 14 and minute
     * position 5.
     */
    public void setSelectedTime(int hours, int minutes) {
        hourPicker.setSelectedPosition(hours);
        minutePicker.setSelectedPosition(minutes);
    }

    public void setPickerColors(int textColor, int highlightColor) {
        hourPicker.setColors(textColor, highlightColor);
        minutePicker.setColors(textColor, highlightColor);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run first: applyTheme and setupPickers dereference the views it looks up.
        initViews();
        applyTheme();
        setupPickers();
    }

    /**
     * Parses the selected item text, so it returns what is shown rather than a stored value.
     */
    public int getCurrentHour() {
        return Integer.parseInt(hourPicker.getSelectedItem());
    }

    public int getCurrentMinute() {
        return Integer.parseInt(minutePicker.getSelectedItem());
    }

    public void setOnTimeChangeListener(TimeChangeListener listener) {
        this.timeChangeListener = listener;
    }

    public interface TimeChangeListener {
        void onTimeChanged(int hour, int minute);
    }
}

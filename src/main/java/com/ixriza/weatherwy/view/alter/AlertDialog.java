/*
 * Shows a bottom dialog for choosing a daily reminder time with an on/off toggle. Scrolling the
 * time picker updates the time label through onTimeChanged. A time passed to setAlarmTime is
 * applied on the next show and then cleared. Confirming hands the toggle state and the picker's
 * hour and minute to the listener and closes the dialog. Three style hooks from the base dialog
 * each color the same set of widgets: from theme colors, from day colors or from night colors.
 */
package com.ixriza.weatherwy.view.alter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;
import com.ixriza.weatherwy.widget.picker.TimePickerView;

import java.util.Calendar;

import app.util.ColorUtils;
import app.util.DensityUtils;

@SuppressLint("NonConstantResourceId")
public class AlertDialog extends CustomBottomDialog implements View.OnClickListener,
        TimePickerView.TimeChangeListener {

    /**
     * Protected so subclasses can restyle the container and title alongside the overrides below.
     */
    protected LinearLayout container;
    protected FontTextView titleText;
    private FontTextView timeText;
    private TimePickerView timePicker;
    private FontTextView confirmButton;
    private ToggleButton toggle;
    private OnConfirmListener confirmListener;
    /**
     * Preset reminder time in epoch milliseconds; 0 means no preset. It is read and reset by show.
     */
    private long alarmTime;

    public AlertDialog(Context context) { super(context); }

    @Override
    protected int getLayoutId() { return R.layout.dialog_alert; }

    @Override
    protected void initViews(View view) {
        container = (LinearLayout) findViewById(R.id.container);
        titleText = (FontTextView) findViewById(R.id.title);
        confirmButton = (FontTextView) findViewById(R.id.confirm);
        timeText = (FontTextView) findViewById(R.id.time);
        toggle = (ToggleButton) findViewById(R.id.toggle);
        timePicker = (TimePickerView) findViewById(R.id.timePicker);
        // Registering here keeps timeText in step with every picker change, not only the one
        // loaded by show.
        timePicker.setOnTimeChangeListener(this);
        // The cast requires the button row's parent to be a LinearLayout, since only then are its
        // params LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.buttonLayout).getLayoutParams();
        int defPadding = DensityUtils.dpToPx(getContext(), 22);
        // The buttons get 22dp side margins and a 12dp top margin, and their bottom margin equals
        // the navigation bar height so they sit above it.
        int navBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        // Without a navigation bar, keep a 12dp bottom margin instead
        params.setMargins(defPadding, DensityUtils.dpToPx(getContext(), 12), defPadding, navBarHeight == 0 ?
                DensityUtils.dpToPx(getContext(), 12) : navBarHeight);
        // The whole toggle row acts as a tap target and flips the switch.
        findViewById(R.id.toggleLayout).setOnClickListener(v -> onToggleRowClick(v));
        confirmButton.setOnClickListener(this);
        // The toggle callback does nothing; the toggle state is read only when confirm is pressed.
        toggle.setOnToggleChanged(on -> onToggleChanged(on));
    }

    @Override
    public void show() {
        super.show();
        // With a preset, for example 7:05, the label reads "07:05", the picker moves to 7 and 5
        // and the toggle is switched on. Without one, the widgets keep their previous state.
        if (alarmTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            timeText.setText(String.format("%s:%s", formatTwoDigits(hour), formatTwoDigits(minute)));
            timePicker.setSelectedTime(hour, minute);
            toggle.setChecked(true);
        }
        // Cleared so that a later show without a new setAlarmTime call does not apply the old
        // preset again.
        alarmTime = 0;
    }

    /**
     * Pads single digits with a leading zero: 5 gives "05", while 12 stays "12".
     */
    private static String formatTwoDigits(int number) { return (number < 10) ?
            String.format("0%s", number) : String.valueOf(number); }

    private void onToggleRowClick(View view) {
        toggle.setChecked(!toggle.isChecked());
    }

    private static void onToggleChanged(boolean on) { }

    @Override
    protected void onApplyTheme(Theme theme) {
        // With no content model the method returns early and leaves the current colors unchanged.
        BackgroundLayer layer = theme.getContentModel();
        if (layer == null) {
            return;
        }
        titleText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        timeText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        container.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        confirmButton.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        confirmButton.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        timePicker.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        // The picker receives both the main and the secondary text colors of the theme.
        timePicker.setPickerColors(ColorUtils.parseColorSafe(layer.getMainTextColor()),
                ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
        toggle.setOnColor(ColorUtils.parseColorSafe(layer.getToggleOnColor()));
        toggle.setOffColor(ColorUtils.parseColorSafe(layer.getToggleOffColor()));
        // Only the theme path sets the toggle's background color; the day and night paths leave it
        // as it was.
        toggle.setToggleBackgroundColor(ColorUtils.parseColorSafe(layer.getToggleBackgroundColor()));
    }

    @Override
    protected void onThemeFallback() {
        // Day colors, applied to the same widgets as the theme path except the toggle background.
        titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        timeText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        confirmButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        timePicker.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        timePicker.setPickerColors(ColorUtils.getColorValue(R.color.ui_title_text_day),
                ColorUtils.getColorValue(R.color.ui_picker_normal_day));
        toggle.setOnColor(ColorUtils.getColorValue(R.color.ui_toggle_on_day));
        toggle.setOffColor(ColorUtils.getColorValue(R.color.ui_toggle_off_day));
    }

    @Override
    protected  void onDefaultStyle() {
        // Night colors for the same set of widgets as onThemeFallback.
        titleText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        timeText.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        confirmButton.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        timePicker.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        timePicker.setPickerColors(ColorUtils.getColorValue(R.color.ui_title_text_night),
                ColorUtils.getColorValue(R.color.ui_picker_normal_night));
        toggle.setOnColor(ColorUtils.getColorValue(R.color.ui_toggle_on_night));
        toggle.setOffColor(ColorUtils.getColorValue(R.color.ui_toggle_off_night));
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any click only closes the dialog.
        if (confirmListener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.confirm) {
            // Reports the toggle state and the picker's current hour and minute, so the result
            // does not depend on the label text.
            confirmListener.onConfirm(toggle.isChecked(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
        dismiss();
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        // Uses the same two-digit "HH:MM" format as show.
        timeText.setText(String.format("%s:%s", formatTwoDigits(hour), formatTwoDigits(minute)));
    }

    public void setOnConfirmListener(OnConfirmListener listener) { confirmListener = listener; }

    public interface OnConfirmListener {
        void onConfirm(boolean on, int hour, int minute);
    }

    /**
     * The value is held only until the next show, which applies it and resets it to 0.
     */
    public void setAlarmTime(long alarmTime) { this.alarmTime = alarmTime; }

}

/*
 * Shows a dialog with a date picker and a time picker that share one area, switched by two tabs,
 * and reports the picked year, month, day, hour and minute through a DateTimeListener on confirm.
 * initViews finds the views, picks the tab colours and routes every button and tab to the single
 * onClick. setTheme can then recolour the background, pickers and dividers from a theme's content
 * model. A preset moment stored with setPendingTime is applied to both pickers shortly after show
 * and then cleared.
 */
package com.ixriza.weatherwy.view.info;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.dialog.BaseDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.picker.DatePickerView;
import com.ixriza.weatherwy.widget.picker.TimePickerView;

import java.util.Calendar;

import app.util.AppSettings;
import app.util.ColorUtils;

public class DateTimeDialog extends BaseDialog implements View.OnClickListener {

    protected LinearLayout rootLayout;
    private TimePickerView timePicker;
    private DatePickerView datePicker;
    private FontTextView dateText;
    private FontTextView resetButton;
    private FontTextView dateTab;
    private FontTextView timeTab;
    /**
     * Tab text colours chosen in initViews and applied only when a tab is clicked in onClick.
     */
    private int unselectedColor;
    private int selectedColor;
    private DateTimeListener listener;
    private View topDivider;
    private View bottomDivider;
    /**
     * Epoch milliseconds to preset on the next show; zero means no preset, and show sets it back
     * to zero after use.
     */
    private long pendingTime;

    // 时间选择回调接口
    public interface DateTimeListener {
        /**
         * 时间选择后的回调
         * @param year 年
         * @param month 月
         * @param day 日
         * @param hour 时
         * @param minute 分
         */
        void onDateTimeSelected(int year, int month, int day, int hour, int minute);
    }

    /**
     * Package-private, so only code in the same package can create the dialog.
     */
    DateTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_datetime;
    }

    @Override
    protected void initViews() {
        // 初始化视图
        rootLayout = findViewById(R.id.root_layout);
        timePicker = findViewById(R.id.time_picker);
        datePicker = findViewById(R.id.date_picker);
        dateText = findViewById(R.id.date_text);
        resetButton = findViewById(R.id.reset_button);
        dateTab = findViewById(R.id.date_tab);
        timeTab = findViewById(R.id.time_tab);
        topDivider = findViewById(R.id.top_divider);
        bottomDivider = findViewById(R.id.bottom_divider);

        // When isNightMode is true the night icon colours are used and any theme is
        // ignored; otherwise the theme tint colours are used, falling back to the default icon
        // colours when there is no theme or content model.
        if (AppSettings.getInstance().isNightMode()) {
            selectedColor = ColorUtils.getColorValue(R.color.colorNightSelectedIcon);
            unselectedColor = ColorUtils.getColorValue(R.color.colorNightUnselectedIcon);
        } else {
            Theme theme = AppSettings.getInstance().getTheme();
            if (theme != null && theme.getContentModel() != null) {
                selectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getSelectedTintColor());
                unselectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getUnselectedTintColor());
            } else {
                selectedColor = ColorUtils.getColorValue(R.color.colorSelectedIcon);
                unselectedColor = ColorUtils.getColorValue(R.color.colorUnselectedIcon);
            }
        }
        // 设置日期选择监听
        datePicker.setListener((year, month, day) -> updateDateText(year, month, day));

        // 设置时间选择监听
        timePicker.setOnTimeChangeListener((hour, minute) -> onTimeChanged(hour, minute));

        // 设置重置按钮点击事件
        resetButton.setOnClickListener(this);

        // 设置取消按钮点击事件
        findViewById(R.id.cancel_button).setOnClickListener(this);

        // 设置确认按钮点击事件
        findViewById(R.id.confirm_button).setOnClickListener(this);

        // 设置选项卡点击事件
        dateTab.setOnClickListener(this);
        timeTab.setOnClickListener(this);
    }

    /**
     * 设置主题
     * 标志为true时使用默认主题；主题有效且已启用时应用该主题，否则重置主题
     *
     * @param day 标志，为true时使用默认主题
     * @param theme 主题对象，包含颜色设置
     * @return 返回当前实例，支持链式调用
     */
    public DateTimeDialog setTheme(boolean day, Theme theme) {
        // 如果day为true，应用默认主题；否则，根据theme的条件应用相应的主题
        if (day) {
            useDefaultTheme();
        } else if (theme == null || (theme.getContentModel() == null) || !AppSettings.getInstance().isThemeOnAllScreens()){
            resetTheme();
        } else {
            applyTheme(theme);
        }
        return this;
    }


    /**
     * 应用提供的主题设置
     * @param theme 主题对象，包含颜色设置
     */
    private void applyTheme(Theme theme) {
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) return;
        rootLayout.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        // The main text colour drives both the picker text and the first picker colour, and the
        // secondary text colour the second; the line colour below is shared by both dividers.
        datePicker.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        datePicker.setPickerColors(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()), ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        timePicker.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        timePicker.setPickerColors(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()), ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
        topDivider.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getLineBackgroundColor()));
        bottomDivider.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getLineBackgroundColor()));
    }

    private void resetTheme() {

    }

    private void useDefaultTheme() {

    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // With no listener set, any click, tabs and reset included, only dismisses the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.cancel_button:
                // 取消按钮点击，关闭对话框
                dismiss();
                break;

            // Values are read from the pickers at click time, so the listener gets what is on
            // screen rather than the pending time; the dialog closes after the callback returns.
            case R.id.confirm_button:
                // 确认按钮点击，返回选择的日期和时间
                listener.onDateTimeSelected(
                        datePicker.getCurrentYear(),
                        datePicker.getCurrentMonth(),
                        datePicker.getCurrentDay(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute()
                );
                dismiss();
                break;

            // Only the date picker moves to today; the time picker keeps its value.
            case R.id.reset_button:
                // 重置按钮点击
                datePicker.setToday();
                break;

            // The tabs swap which picker is visible; GONE takes the hidden one out of the layout
            // so the shown one gets its space, and the colours mark the active tab.
            case R.id.date_tab:
                // 选择日期选项卡
                dateTab.setTextColor(selectedColor);
                timeTab.setTextColor(unselectedColor);
                datePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.GONE);
                break;

            case R.id.time_tab:
                // 选择时间选项卡
                dateTab.setTextColor(unselectedColor);
                timeTab.setTextColor(selectedColor);
                datePicker.setVisibility(View.GONE);
                timePicker.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Calendar splits the stored millis in the default time zone; MONTH is zero-based, so
        // January arrives as 0 and setDatePickerDate passes 1 to the picker.
        if (pendingTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pendingTime);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // Both pickers are set through postDelayed by 50 ms, so the values are applied after
            // super.show has returned rather than during it.
            datePicker.postDelayed(() -> setDatePickerDate(year, month, day), 50);
            timePicker.postDelayed(() -> setTimePickerTime(hour,min), 50);
        }
        // Cleared on every show, so a later show without a new setPendingTime does not preset the
        // pickers again.
        pendingTime = 0;
    }

    /**
     * 更新日期文本
     * @param year 年
     * @param month 月
     * @param day 日
     */
    private void updateDateText(int year, int month, int day) {
        // Fields are joined with no zero padding, so month 3 and day 7 end the text as -3-7.
        String dateStr = String.format("%s-%s-%s", year, month, day);
        dateText.setText(dateStr);
    }

    /**
     * 时间改变回调
     * @param hour 时
     * @param minute 分
     */
    private static void onTimeChanged(int hour, int minute) {

    }

    /**
     * 设置时间选择器的初始时间
     * @param hour 时
     * @param minute 分
     */
    private void setTimePickerTime(int hour, int minute) {
        // 设置时间选择器的初始时间
        timePicker.setSelectedTime(hour,minute);
    }

    /**
     * 设置日期选择器的初始日期
     * @param year 年
     * @param month 月（注意：由于月份从0开始，所以要加1）
     * @param day 日
     */
    private void setDatePickerDate(int year, int month, int day) {
        // 设置日期选择器的初始日期
        datePicker.setDate(year,month+1,day);
    }

    /**
     * 设置时间选择监听器
     * @param listener 时间选择回调
     */
    public void setListener(DateTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only if called before show; a value of 0 counts as no preset.
     */
    public void setPendingTime(long timeMillis) {
        this.pendingTime = timeMillis;
    }

}

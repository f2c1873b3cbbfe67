package com.ixriza.weatherwy.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixriza.weatherwy.R;
import com.haibin.calendarview.WeekBar;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

/**
 * Week header bar that inflates view_custom_week_bar into itself and sets its own background and
 * padding.
 */
public class CustomWeekBar extends WeekBar {
    public CustomWeekBar(Context context) {
        super(context);
        // 加载自定义布局
        LayoutInflater.from(context).inflate(R.layout.view_custom_week_bar, this, true);
        // The dark or light shade depends only on isNightModeOn, read once when the
        // view is built.
        setBackgroundColor(ColorUtils.getColorValue(AppSettings.getInstance().isNightModeOn() ? R.color.dark_gf100 : R.color.light_gf100));
        // 20dp of horizontal padding on each side and none vertically.
        setPadding(DensityUtils.dpToPx(context, 20f), 0, DensityUtils.dpToPx(context, 20f), 0);
    }
}

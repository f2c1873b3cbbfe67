// Stand-in for com.haibin.calendarview.WeekBar (haibin CalendarView, not served): the row of week-day labels
// above the month. A subclass may inflate its own labels; the plain bar makes seven (Sunday first).
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Adds the seven default labels when nothing else filled the bar. */
    void addDefaultLabels() {
        if (getChildCount() > 0) return;
        for (String day : WEEK_DAYS) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextSize(12);
            label.setText(day);
            addView(label, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Colours every label of the bar. */
    protected void setTextColor(int color) {
        setTextColor(this, color);
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setTextColor(group.getChildAt(i), color);
        }
    }
}

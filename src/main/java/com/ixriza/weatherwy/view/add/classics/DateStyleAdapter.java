/*
 * Lists the current time formatted six ways, each sample followed by the same fixed suffix, for
 * picking a date style. getDateSample returns the same format for a position without the suffix,
 * so its index order must stay in step with addDateSamples, and setColors recolors every row.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;

import app.util.TimeUtils;

final class DateStyleAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Opaque light gray until setColors; textColor starts at 0, a fully transparent color int.
     */
    private int bgColor = 0xfff6f6f6;
    private int textColor;

    DateStyleAdapter(Context context) {
        super(context, 0);
        addDateSamples();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.date_style_item_layout;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position) {
        FontTextView textView = (FontTextView) holder.getItemView();
        textView.setText(item);
        textView.setBgColor(bgColor);
        textView.setTextColor(textColor);
    }

    void addDateSamples() {
        // Clearing first makes repeated calls replace the six samples instead of appending six
        // more.
        clearData();
        // One timestamp for all six lines so they all show the same instant.
        long timestamp = System.currentTimeMillis();
        addItem(TimeUtils.formatChineseDateTime(timestamp) + " [长按]");
        addItem(TimeUtils.formatIsoDateTime(timestamp) + " [长按]");
        addItem(TimeUtils.formatIsoDate(timestamp) + " [长按]");
        addItem(TimeUtils.formatChineseDate(timestamp) + " [长按]");
        addItem(TimeUtils.formatTime(timestamp) + " [长按]");
        addItem(TimeUtils.formatHourMinute(timestamp) + " [长按]");
    }

    String getDateSample(int position) {
        long timestamp = System.currentTimeMillis();
        if (position == 0) {
            return TimeUtils.formatChineseDateTime(timestamp);
        }
        if (position == 1) {
            return TimeUtils.formatIsoDateTime(timestamp);
        }
        if (position == 2) {
            return TimeUtils.formatIsoDate(timestamp);
        }
        if (position == 3) {
            return TimeUtils.formatChineseDate(timestamp);
        }
        if (position == 4) {
            return TimeUtils.formatTime(timestamp);
        }
        if (position == 5) {
            return TimeUtils.formatHourMinute(timestamp);
        }
        // Any other position, such as -1 or 6, falls back to the position 0 format.
        return TimeUtils.formatChineseDateTime(timestamp);
    }

    @SuppressLint("NotifyDataSetChanged")
    void setColors(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        // The colors apply to every row, so all items are rebound rather than a single one.
        notifyDataSetChanged();
    }
}

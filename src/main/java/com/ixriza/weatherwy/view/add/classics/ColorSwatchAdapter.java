/*
 * Supplies the swatches for the colour picker list. The colour strings come from AppSettings at
 * construction, each item is parsed into a circle's background, and a choice mark shows only on
 * the item at selectedPosition.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;

/**
 * 颜色适配器
 */
public class ColorSwatchAdapter extends BaseRecyclerAdapter<String> {
    ColorSwatchAdapter(Context context) {
        super(context, 0);

        // The list is read once here, so later changes to the settings' colour list are picked up
        // only by a new adapter.
        setData(AppSettings.getInstance().getColorList());
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position) {

        FontTextView circleTextView = (FontTextView) holder.findView(R.id.color_swatch_view);
        circleTextView.setBgColor(ColorUtils.parseColorSafe(item));

        // Only the row at the base adapter's selectedPosition shows the choice marker; all others
        // are set to GONE so recycled rows don't keep a stale mark.
        holder.setVisibility(R.id.color_choice, selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.add_other_color_picker_item;
    }
}

/*
 * Lists font sizes 12 to 36 for the style panel, one text item per size, with the selected
 * position drawn on a round background. The colours start from night-mode defaults, and setColors
 * replaces them and rebinds every row.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;

import app.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体大小适配器
 */
final class FontSizeAdapter extends BaseRecyclerAdapter<Integer> {
    /**
     * Starts at 0 and holds that value until setColors supplies one.
     */
    private int bgColor;
    private int textColor;

    /**
     * Both resource ids depend on the same isNightMode flag that picks dark or light
     * colours elsewhere.
     */
    private final int defaultBgColorRes = AppSettings.getInstance().isNightMode() ? R.color.add_panel_background_dark : R.color.add_panel_background_light;
    private final int defaultTintRes = AppSettings.getInstance().isNightMode() ? R.color.add_panel_tint_dark : R.color.add_panel_tint_light;

    /**
     * The field initializers above run before this body, so both resource ids are fixed before
     * textColor is resolved.
     */
    FontSizeAdapter(Context context) {
        super(context);
        // Starts as the resolved default colour value, until setColors replaces it with whatever
        // the caller passes.
        textColor = context.getResources().getColor(AppSettings.getInstance().isNightMode() ? R.color.add_other_text_color_dark : R.color.add_other_text_color_light);
        setData(buildFontSizes());
    }

    /**
     * Builds 25 consecutive sizes, 12 through 36 inclusive; position 0 holds size 12, so a size
     * sits at position size minus 12, for example 20 at position 8.
     */
    private static List<Integer> buildFontSizes() {
        List<Integer> sizes = new ArrayList<>();
        // 12 到 36
        sizes.add(12);
        sizes.add(13);
        sizes.add(14);
        sizes.add(15);
        sizes.add(16);
        sizes.add(17);
        sizes.add(18);
        sizes.add(19);
        sizes.add(20);
        sizes.add(21);
        sizes.add(22);
        sizes.add(23);
        sizes.add(24);
        sizes.add(25);
        sizes.add(26);
        sizes.add(27);
        sizes.add(28);
        sizes.add(29);
        sizes.add(30);
        sizes.add(31);
        sizes.add(32);
        sizes.add(33);
        sizes.add(34);
        sizes.add(35);
        sizes.add(36);
        return sizes;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Integer item, int position) {
        FontTextView fontTextView = (FontTextView) holder.findView(R.id.font_size);

        fontTextView.setText(String.valueOf(item));

        fontTextView.setTextColor(textColor);

        // True only for the row at the base adapter's selectedPosition, and bgColor is its fill.
        fontTextView.setRoundBackground(position == selectedPosition, bgColor);
    }

    /**
     * Takes the text colour first, then the background colour. notifyDataSetChanged rebinds every
     * row, so the new colours apply at once.
     */
    void setColors(int textColor, int bgColor) {
        this.textColor = textColor;
        this.bgColor = bgColor;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.add_other_font_size_item;
    }
}

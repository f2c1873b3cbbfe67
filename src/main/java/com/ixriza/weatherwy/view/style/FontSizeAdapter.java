/*
 * Feeds a RecyclerView a fixed list of font sizes from 12 to 29 and draws each one as its number.
 * The row at the inherited selectedPosition is shown larger, bold and in a different colour. The
 * colours are chosen once in the constructor from the night-mode setting and kept as resource ids,
 * which bindItem resolves for each row.
 */
package com.ixriza.weatherwy.view.style;

import android.content.Context;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.touch.CachedViewHolder;

final class FontSizeAdapter extends BaseRecyclerAdapter<Integer> {
    private int normalTextColor;
    private int selectedTextColor;

    FontSizeAdapter(Context context) {
        super(context);
        // Both fields hold colour resource ids, not colour values, and bindItem resolves them for
        // each row. Night mode is read only here, so an adapter that already exists keeps its
        // colours after the setting changes.
        selectedTextColor = AppSettings.getInstance().isNightMode()
                ? R.color.white_30
                : R.color.fond_color_default;
        normalTextColor = AppSettings.getInstance().isNightMode()
                ? R.color.white_60
                : R.color.fond_color_light;
        setData(buildFontSizes());
    }

    /**
     * Position i holds size 12 + i, so the 18 entries run from 12 at position 0 to 29 at position
     * 17.
     */
    private static List<Integer> buildFontSizes() {
        List<Integer> data = new ArrayList<>();
        data.add(Integer.valueOf(12));
        data.add(Integer.valueOf(13));
        data.add(Integer.valueOf(14));
        data.add(Integer.valueOf(15));
        data.add(Integer.valueOf(16));
        data.add(Integer.valueOf(17));
        data.add(Integer.valueOf(18));
        data.add(Integer.valueOf(19));
        data.add(Integer.valueOf(20));
        data.add(Integer.valueOf(21));
        data.add(Integer.valueOf(22));
        data.add(Integer.valueOf(23));
        data.add(Integer.valueOf(24));
        data.add(Integer.valueOf(25));
        data.add(Integer.valueOf(26));
        data.add(Integer.valueOf(27));
        data.add(Integer.valueOf(28));
        data.add(Integer.valueOf(29));
        return data;
    }

    @Override
    protected void bindItem(CachedViewHolder viewHolder, Integer fontSize, int i) {
        TextView textView = (FontTextView) viewHolder.findView(R.id.font_size);
        textView.setText(String.valueOf(fontSize));
        textView.setTextColor(ColorUtils.getColorValue(i == selectedPosition ? selectedTextColor : normalTextColor));
        textView.getPaint().setFakeBoldText(i == selectedPosition);
        // The label's own size (in sp, TextView's default unit) depends only on selection, 19
        // versus 16, and not on the font size value the label shows.
        textView.setTextSize(i == selectedPosition ? 19.0F : 16.0F);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.adapter_font_size_item;
    }
}

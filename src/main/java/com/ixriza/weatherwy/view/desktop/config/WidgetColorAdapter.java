/*
 * Supplies a fixed palette of six-digit hex color strings to a recycler list and draws each one as
 * a filled circle. A second circle in the same color is shown only on the row at selectedPosition,
 * which marks the current choice. The palette is filled once in the constructor, so list positions
 * follow the order of the addItem calls.
 */
package com.ixriza.weatherwy.view.desktop.config;

import android.content.Context;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.CircleView;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;

final class WidgetColorAdapter extends BaseRecyclerAdapter<String> {

    WidgetColorAdapter(Context context) {
        super(context);
        // Entries carry no leading '#'; ColorUtils.parseColorSafe turns each into a color int only
        // at bind time.
        addItem("FFFFFF");
        addItem("000000");
        addItem("24CF5F");
        addItem("E02020");
        addItem("FE4365");
        addItem("83AF9B");
        addItem("03263A");
        addItem("14446A");
        addItem("F4D000");
        addItem("8A977B");
        addItem("458994");
        addItem("1DBF97");
        addItem("751B13");
        addItem("823935");
        addItem("9F7D50");
        addItem("407434");
        addItem("FF5E48");
        addItem("26BCD5");
        addItem("994D52");
        addItem("4E1D4C");
        addItem("FA6400");
        addItem("4EC2F8");
        addItem("B620E0");
        addItem("9D74FF");
        addItem("F7B500");
        // The first entry, FFFFFF, starts selected, so a new adapter always shows a marked choice.
        selectedPosition = 0;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_view_color;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String data, int position) {
        CircleView viewColorBackground = (CircleView) holder.findView(R.id.view_color);
        CircleView viewSelectedBackground = (CircleView) holder.findView(R.id.view_selected);
        // Both circles take the same fill color, so the selection marker matches the swatch it
        // sits on.
        viewColorBackground.setFillColor(ColorUtils.parseColorSafe(data));
        viewSelectedBackground.setFillColor(ColorUtils.parseColorSafe(data));
        // INVISIBLE rather than GONE keeps the marker's layout space, so selected and unselected
        // rows keep the same size.
        if (position == selectedPosition) {
            viewSelectedBackground.setVisibility(View.VISIBLE);
        } else {
            viewSelectedBackground.setVisibility(View.INVISIBLE);
        }
    }
}

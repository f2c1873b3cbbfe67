/*
 * Supplies the fixed palette of hex color strings that the style panel's color list shows as
 * circles. Both the palette and the circle borders depend on the night-mode setting read once at
 * construction, so a later mode change needs a new adapter. An item is drawn as selected when its
 * position equals the base adapter's selectedPosition.
 */
package com.ixriza.weatherwy.view.style;

import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;

final class TextColorAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Captured once in the constructor, then used by bindItem to pick stroke colors.
     */
    private boolean darkMode;

    TextColorAdapter(Context context) {
        super(context);
        darkMode = AppSettings.getInstance().isNightMode();
        setData(buildColorList(darkMode));
    }

    /**
     * Builds 34 six-digit upper-case hex strings without a leading '#', and
     * StyleFragment.scrollToColor relies on the upper case. Only the first entry depends on the
     * mode.
     */
    private static List<String> buildColorList(boolean darkMode) {

        List<String> colorList = new ArrayList<>();

        if (darkMode) {
            colorList.add("9B9B9B");
        } else {
            colorList.add("333333");
        }

        colorList.add("FFFFFF");
        colorList.add("E52D09");
        colorList.add("F3AD35");
        colorList.add("F0DE08");
        colorList.add("B1ED23");
        colorList.add("07A308");
        colorList.add("1EBAE4");
        colorList.add("FE4365");
        colorList.add("83AF9B");
        colorList.add("03263A");
        colorList.add("14446A");
        colorList.add("F4D000");
        colorList.add("8A977B");
        colorList.add("458994");
        colorList.add("1DBF97");
        colorList.add("751B13");
        colorList.add("823935");
        colorList.add("9F7D50");
        colorList.add("407434");
        colorList.add("FF5E48");
        colorList.add("26BCD5");
        colorList.add("994D52");
        colorList.add("4E1D4C");
        colorList.add("005AAB");
        colorList.add("6BC235");
        colorList.add("0234B7");
        colorList.add("814BE6");
        colorList.add("F689F6");
        colorList.add("D84F72");
        colorList.add("BF188E");
        colorList.add("CCCCCC");
        colorList.add("999999");
        colorList.add("666666");
        return colorList;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_color_list;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String color, int position) {
        // The cast requires item_color_list to contain a CircleView with this id.
        CircleView circleView = (CircleView) holder.findView(R.id.item_color_view);

        circleView.setSelect(position == selectedPosition);
        circleView.setFillColor(ColorUtils.parseColorSafe(color));

        // Only the FFFFFF entry gets mode-dependent stroke and select colors, and the match
        // ignores case.
        if ("FFFFFF".equalsIgnoreCase(color)) {
            circleView.setStrokeColor(darkMode ? ColorUtils.getColorValue(R.color.color_999) : ColorUtils.getColorValue(R.color.colorSplit));

            circleView.setSelectColor(darkMode ? ColorUtils.getColorValue(R.color.color_999) : ColorUtils.getColorValue(R.color.colorSplit));
        } else {
            circleView.setStrokeColor(darkMode ? ColorUtils.getColorValue(R.color.color_333) : ColorUtils.getColorValue(R.color.color_333));
            circleView.setSelectColor(ColorUtils.getColorValue(R.color.color_333));
        }
    }
}

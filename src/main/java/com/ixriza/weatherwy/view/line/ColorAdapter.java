/*
 * Feeds a fixed list of six-digit hex colour strings, without a leading '#', to a colour grid and
 * marks the saved diary line colour as selected. The constructor loads the list and finds the
 * saved colour in it. bindItem then draws each swatch with its fill, its selected state, and
 * stroke and selection colours that depend on whether the entry is white.
 */
package com.ixriza.weatherwy.view.line;

import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;
import app.util.AppSettings;

/**
 * 颜色网格适配器：绘制圆形色块，自动根据明暗主题调整描边色。
 */
final class ColorAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Night mode is read once when the adapter is built, so a later theme change shows only in a
     * new adapter.
     */
    private boolean isDarkTheme = AppSettings.getInstance().isNightMode();

    ColorAdapter(Context context) {
        super(context);
        setData(buildColorList());
        // indexOf matches exactly and is case-sensitive, so a saved colour missing from the list
        // or in other letter case gives -1, and then no swatch is drawn as selected.
        selectedPosition = dataList.indexOf(AppSettings.getInstance().getDiaryLineColor());
    }

    /**
     * The list holds thirty-six uppercase entries. Their order fixes each grid position, and the
     * stored selection is an index into this order.
     */
    private static List<String> buildColorList() {
        List<String> list = new ArrayList<>();
        list.add("333333");
        list.add("FFFFFF");
        list.add("E52D09");
        list.add("F3AD35");
        list.add("F0DE08");
        list.add("B1ED23");
        list.add("07A308");
        list.add("1EBAE4");
        list.add("FE4365");
        list.add("83AF9B");
        list.add("03263A");
        list.add("14446A");
        list.add("F4D000");
        list.add("8A977B");
        list.add("458994");
        list.add("1DBF97");
        list.add("751B13");
        list.add("823935");
        list.add("9F7D50");
        list.add("407434");
        list.add("FF5E48");
        list.add("26BCD5");
        list.add("994D52");
        list.add("4E1D4C");
        list.add("005AAB");
        list.add("6BC235");
        list.add("0234B7");
        list.add("814BE6");
        list.add("F689F6");
        list.add("D84F72");
        list.add("BF188E");
        list.add("CCCCCC");
        list.add("999999");
        list.add("666666");
        list.add("9F9F9F");
        list.add("EEEEEE");
        return list;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position) {
        CircleView circleView = (CircleView) holder.findView(R.id.colorItem);
        // Selection is compared by position, so it follows list order rather than the colour
        // value.
        circleView.setSelect(position == selectedPosition);
        circleView.setFillColor(ColorUtils.parseColorSafe(item));
        // White gets an outline that depends on the theme so it stays visible on light and dark
        // backgrounds. All other colours get the same dark stroke and selection colour in both
        // themes.
        if ("FFFFFF".equalsIgnoreCase(item)) {
            circleView.setStrokeColor(isDarkTheme
                    ? ColorUtils.getColorValue(R.color.color_66FFFFFF)
                    : ColorUtils.getColorValue(R.color.color_3C1F1E23));
            circleView.setSelectColor(isDarkTheme
                    ? ColorUtils.getColorValue(R.color.color_66FFFFFF)
                    : ColorUtils.getColorValue(R.color.color_3C1F1E23));
        } else {
            circleView.setStrokeColor(isDarkTheme
                    ? ColorUtils.getColorValue(R.color.color_FF2A2A2E)
                    : ColorUtils.getColorValue(R.color.color_FF2A2A2E));
            circleView.setSelectColor(ColorUtils.getColorValue(R.color.color_FF2A2A2E));
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.vh_color_item;
    }
}

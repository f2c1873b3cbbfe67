/*
 * Supplies the fixed palette of text colors shown as selectable circles, each an uppercase
 * six-digit hex string without a leading '#'. The list is built once in the constructor, and only
 * its first entry depends on night mode, so the palette has 34 entries in either mode. bindItem
 * fills each circle, marks the one at the base adapter's selectedPosition, and gives the white
 * swatch its own outline colors.
 */
package com.ixriza.weatherwy.view.setting.habit;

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
     * Dark mode here is read from the isNightMode setting, and only once, when the adapter
     * is created.
     */
    private boolean isDarkMode = AppSettings.getInstance().isNightMode();

    TextColorAdapter(Context context) {
        super(context);
        List<String> colors = createColorList(isDarkMode);
        setData(colors);
    }

    /**
     * Keep entries uppercase and without '#': WriteHabitActivity finds a saved color with indexOf
     * on the uppercased string. For example, a saved "ffffff" becomes "FFFFFF" and matches index
     * 1.
     */
    private static List<String> createColorList(boolean isDarkMode) {
        List<String> colors = new ArrayList<>();
        // The first swatch differs by mode, so a color saved from one mode's first entry is not in
        // the other mode's list, and indexOf yields -1 for it.
        if (isDarkMode) {
            colors.add("9B9B9B");   //暗黑灰色
        } else {
            colors.add("333333");   //黑色
        }
        colors.add("FFFFFF");   //白色
        colors.add("E52D09");   //红色
        colors.add("F3AD35");   //小黄
        colors.add("F0DE08");   //黄色
        colors.add("B1ED23");   //绿色
        colors.add("07A308");   //绿色2
        colors.add("1EBAE4");   //淡蓝
        colors.add("FE4365");   //粉红
        colors.add("83AF9B");   //绿色3
        colors.add("03263A");   //成蓝
        colors.add("14446A");   //深蓝色
        colors.add("F4D000");   //黄色2
        colors.add("8A977B");   //黄绿色
        colors.add("458994");   //淡蓝2
        colors.add("1DBF97");   //绿色4
        colors.add("751B13");   //红莓色
        colors.add("823935");   //暗红色
        colors.add("9F7D50");   //中黄色
        colors.add("407434");   //黄绿色2
        colors.add("FF5E48");   //橙色
        colors.add("26BCD5");   //淡蓝色2
        colors.add("994D52");   //深红色
        colors.add("4E1D4C");   //紫色
        colors.add("005AAB");   //蓝色
        colors.add("6BC235");   //中绿色
        colors.add("0234B7");   //深蓝色2
        colors.add("814BE6");   //浅紫色
        colors.add("F689F6");   //粉红色
        colors.add("D84F72");   //深玫瑰色
        colors.add("BF188E");   //紫红色
        colors.add("CCCCCC");   //灰白
        colors.add("999999");   //办灰
        colors.add("666666");   //成灰
        return colors;
    }
    //id:2131296418-颜色
    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position) {
        CircleView view = (CircleView) holder.findView(R.id.circle_view_select);
        // Only the item whose position equals the base adapter's selectedPosition is drawn as
        // selected.
        view.setSelect(position == selectedPosition);

        view.setFillColor(ColorUtils.parseColorSafe(item));
        //FFFFFF-白色
        if ("FFFFFF".equalsIgnoreCase(item)) {
            view.setStrokeColor(isDarkMode ? ColorUtils.getColorValue(R.color.colorWhite) :
                    ColorUtils.getColorValue(R.color.textColorPrimary));
            view.setSelectColor(isDarkMode ? ColorUtils.getColorValue(R.color.colorWhite) :
                    ColorUtils.getColorValue(R.color.textColorPrimary));
        } else {
            // Both sides of this choice give iconColorUnselect, so every non-white swatch has the
            // same stroke and select color in either mode.
            view.setStrokeColor(isDarkMode ? ColorUtils.getColorValue(R.color.iconColorUnselect) :
                    ColorUtils.getColorValue(R.color.iconColorUnselect));
            view.setSelectColor(ColorUtils.getColorValue(R.color.iconColorUnselect));
        }
    }
    //id:2131493147
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.view_item_text_color;
    }
}

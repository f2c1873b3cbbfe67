/*
 * Shows the settings' color list as circles filled with each entry's color, with a selection ring
 * on the selected position. selectColor moves the selection to an entry whose text matches, and
 * bindItem picks stroke and ring colors from the night-mode flag read once when the adapter is
 * created.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.CircleView;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;
import app.util.AppSettings;

final class ColorCircleAdapter extends BaseRecyclerAdapter<String> {

    private boolean darkMode = AppSettings.getInstance().isNightMode();

    ColorCircleAdapter(Context context) {
        super(context);
        setData(AppSettings.getInstance().getColorList());

    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.color_circle_item_layout;
    }


    public void selectColor(String color) {
        // Only indices 1 through size minus 2 are compared, ignoring case; with fewer than three
        // entries nothing is compared and -1 is passed, which matches no position.
        for (int i = 1; i < dataList.size() - 1; i++) {
            if (dataList.get(i).equalsIgnoreCase(color)) {
                selectAndScroll(i);
                return;
            }
        }
        selectAndScroll(-1);
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position) {
        CircleView circleView = (CircleView) holder.findView(R.id.circleView);
        circleView.setSelect(position == selectedPosition);
        circleView.setFillColor(ColorUtils.parseColorSafe(item));
        // Only an entry spelled exactly FFFFFF, in any letter case, takes this branch, getting a
        // white outline and ring in night mode and a gray one otherwise.
        if ("FFFFFF".equalsIgnoreCase(item)) {
            circleView.setStrokeColor(darkMode ? ColorUtils.getColorValue(R.color.colorV2White) : ColorUtils.getColorValue(R.color.colorV2Gray));
            circleView.setSelectColor(darkMode ? ColorUtils.getColorValue(R.color.colorV2White) : ColorUtils.getColorValue(R.color.colorV2Gray));
        } else {
            circleView.setStrokeColor(darkMode ? ColorUtils.getColorValue(R.color.colorV2TextSecondary) : ColorUtils.getColorValue(R.color.colorV2TextSecondary));
            circleView.setSelectColor(ColorUtils.getColorValue(R.color.colorV2TextSecondary));
        }

    }
}

/*
 * Shows each color from the app settings' color list as a colored block and marks one block with a
 * check image. The constructor loads the list and preselects the entry equal to the saved diary
 * line color, and bindItem paints each block and shows the check only at that selected position.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;
import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;
import app.util.AppSettings;

public class ColorBlockAdapter extends BaseRecyclerAdapter<String> {

    private boolean darkMode = AppSettings.getInstance().isNightMode();

    ColorBlockAdapter(Context context) {
        super(context);
        setData(AppSettings.getInstance().getColorList());
        String lineColor = AppSettings.getInstance().getDiaryLineColor();
        // indexOf compares with equals, so the match is exact and case-sensitive; a color not in
        // the list gives -1, which no position equals, so no block shows the check.
        selectedPosition = dataList.indexOf(lineColor);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.color_block_item_layout;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, String item, int position) {
        FontTextView fontTextView = (FontTextView) holder.findView(R.id.fontTextView);
        fontTextView.setBgColor(ColorUtils.parseColorSafe(item));
        holder.setVisibility(R.id.checkImageView, selectedPosition ==position ? View.VISIBLE : View.GONE);

    }
}

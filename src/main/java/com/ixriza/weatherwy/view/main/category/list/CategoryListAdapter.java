/*
 * Binds each Category to a row whose text colours follow a day or night flag, whose backgrounds
 * are tinted from the category's colour string, and whose layout is picked from the column
 * setting. The night flag starts from the settings, and each change rebinds every row.
 */
package com.ixriza.weatherwy.view.main.category.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;

import app.util.ColorUtils;
import app.util.AppSettings;

import app.touch.CachedViewHolder;

final class CategoryListAdapter extends BaseRecyclerAdapter<Category> {
    /**
     * Read once at construction; later changes arrive only through the setters.
     */
    private boolean nightMode = AppSettings.getInstance().isNightMode();
    private Theme theme = AppSettings.getInstance().getTheme();

    CategoryListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // Every row must be rebound because the colours are applied in bindItem and are not kept
        // by the views.
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Read on each call, so a column change affects only rows created after it; 2 picks the
        // core layout and any other value the compact one.
        final int viewId = AppSettings.getInstance().getCategoryColumn() == 2 ? R.layout.item_category_list_item_core : R.layout.item_category_list_item_compact;
        return viewId;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Category category, int position) {
        if (!nightMode) {
            holder.getTextView(R.id.tv_name).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
            holder.getTextView(R.id.tv_diary_count).setTextColor(ColorUtils.getColorValue(R.color.color_transparent_85));
        } else {
            holder.getTextView(R.id.tv_name).setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
            holder.getTextView(R.id.tv_diary_count).setTextColor(ColorUtils.getColorValue(R.color.color_transparent_46));
        }

        final LinearLayout lv_color_bg = (LinearLayout) holder.findView(R.id.lv_color_bg);
        String color = category.getColor();
        // The tint is the colour string with "0F" put in front, so it differs from the plain
        // colour the icon gets below, e.g. "FF8800" becomes "0FFF8800".
        lv_color_bg.setBackgroundColor(ColorUtils.parseColorSafe("0F" + color));

        final ImageView imageView = holder.getImageView(R.id.iv_color_bg);
        imageView.setColorFilter(ColorUtils.parseColorSafe(category.getColor()));

        holder.setText(R.id.tv_name, category.getName());
        // The count is formatted with %s, e.g. 3 gives "3日记".
        holder.setText(R.id.tv_diary_count, String.format("%s日记", category.getDiaryCount()));
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}

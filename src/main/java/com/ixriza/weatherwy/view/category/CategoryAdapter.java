/*
 * Binds Category rows to a recycler list, picking a list or grid item layout from the
 * category-column setting each time a layout is requested, while night mode and the theme are read
 * only once when the adapter is built. bindItem tints the row background and icon from the
 * category's color string, fills in the name and diary count, and only outside night mode goes
 * through applyTheme and applyTextColors to recolor the two text views from the theme's content
 * layer.
 */
package com.ixriza.weatherwy.view.category;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;
import app.util.AppSettings;

/**
 * 日记本适配器
 */
final class CategoryAdapter extends BaseRecyclerAdapter<Category> {
    /**
     * Read once at construction, so a night-mode change shows only in an adapter created
     * afterwards.
     */
    private final boolean isDarkMode = AppSettings.getInstance().isNightMode();
    protected Theme theme = AppSettings.getInstance().getTheme();

    CategoryAdapter(Context context) {
        super(context);
    }

    private void applyTheme(CachedViewHolder holder) {
        if (theme != null) {
            applyTextColors(holder);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // A column setting of exactly 2 selects the list layout; every other value selects the
        // grid layout.
        return AppSettings.getInstance().getCategoryColumn() == 2 ?
                R.layout.item_category_list : R.layout.item_category_grid;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Category category, int position) {
        if (!isDarkMode) {
            applyTheme(holder);
        }
        LinearLayout layoutCategory = (LinearLayout) holder.findView(R.id.layout_category);
        // The background parses the stored color with "0F" prepended, while the icon tint on the
        // next line parses the stored color unchanged.
        layoutCategory.setBackgroundColor(ColorUtils.parseColorSafe("0F" + category.getColor()));
        holder.getImageView(R.id.cate_text1).setColorFilter(ColorUtils.parseColorSafe(category.getColor()));
        holder.setText(R.id.cate_text2, category.getName());
        holder.setText(R.id.cate_text3, String.format("%s日记", category.getDiaryCount()));
    }

    private void applyTextColors(CachedViewHolder holder) {
        // With no content layer the rows keep the text colors defined in the item layout.
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        TextView categoryTitle = holder.getTextView(R.id.cate_text2);
        categoryTitle.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        TextView categoryCount = holder.getTextView(R.id.cate_text3);
        categoryCount.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
    }
}

/*
 * Binds each Category row of the category picker: title and summary colors follow a dark flag, the
 * row background is the category color at low alpha, and the icon is tinted with the full color.
 * The dialog changes the flag through setDarkMode from its style callbacks, which rebinds every
 * row, and the item layout is chosen from the column setting.
 */
package com.ixriza.weatherwy.view.main.category.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Theme;

import app.touch.CachedViewHolder;
import app.util.ColorUtils;
import app.util.AppSettings;

final class CategoryAdapter extends BaseRecyclerAdapter<Category> {

    private Theme theme;
    /**
     * The initial dark flag comes from the night-mode setting until the dialog's style callbacks
     * replace it.
     */
    private boolean darkMode = AppSettings.getInstance().isNightMode();

    CategoryAdapter(Context context) {
        super(context);

        // The theme is read from settings once here; afterwards only setTheme replaces it.
        theme = AppSettings.getInstance().getTheme();
    }

    @SuppressLint("NotifyDataSetChanged")
    void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        // Rebinding every row makes the new color pair apply to rows already on screen, not only
        // to rows bound later.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Category item, int holderPosition) {
        // With the flag off the title and summary use textColorLight and textColorMedium; with it
        // on they use textColorDark and textColorWeak.
        if (!darkMode) {
            holder.getTextView(R.id.text).setTextColor(ColorUtils.getColorValue(R.color.textColorLight));
            holder.getTextView(R.id.summary).setTextColor(ColorUtils.getColorValue(R.color.textColorMedium));
        } else {
            holder.getTextView(R.id.text).setTextColor(ColorUtils.getColorValue(R.color.textColorDark));
            holder.getTextView(R.id.summary).setTextColor(ColorUtils.getColorValue(R.color.textColorWeak));
        }
        // Category color with a low alpha prefix as the item background
        LinearLayout root = (LinearLayout) holder.findView(R.id.root);
        // As a hex alpha byte, 0F is 15 of 255, roughly 6% opacity.
        root.setBackgroundColor(ColorUtils.parseColorSafe("0F" + item.getColor()));

        ImageView icon = holder.getImageView(R.id.icon);
        icon.setColorFilter(ColorUtils.parseColorSafe(item.getColor()));
        holder.setText(R.id.text, item.getName());
        // The count shown here is the one CategoryPresenterImpl attached before the list reached
        // the adapter.
        holder.setText(R.id.summary, String.format("%s日记", item.getDiaryCount()));

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // A column setting of 2 selects item_category1; any other value selects item_category.
        return AppSettings.getInstance().getCategoryColumn() == 2 ? R.layout.item_category1 : R.layout.item_category;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }
}

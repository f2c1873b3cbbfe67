/*
 * Shows each label as a card row with a check icon for its selection state, the label's name
 * (tinted with the label's own colour when it has one) and its diary count. The theme and the flag
 * start from the app settings and are replaced through updateTheme, which rebinds every row. For
 * each row, bindItem applies the theme's card colours first, then the label's own content, then
 * the row margins.
 */
package com.ixriza.weatherwy.view.label.select;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CustomLinearLayout;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

final class LabelAdapter extends BaseRecyclerAdapter<Label> {
    private boolean isDefaultTheme;
    protected Theme theme;

    LabelAdapter(Context context) {
        super(context);
        // When this flag is true, bindItem skips the theme card colours and the rows keep the
        // colours from the item layout.
        isDefaultTheme = AppSettings.getInstance().isNightMode();
        theme = AppSettings.getInstance().getTheme();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_label;
    }

    private void applyCardTheme(CachedViewHolder holder) {
        // A theme without a content model leaves the row's layout colours untouched.
        BackgroundLayer bgLayer = theme.getContentModel();
        if (bgLayer == null)
            return;
        CustomLinearLayout shadowLayout = (CustomLinearLayout) holder.findView(R.id.shadow_layout);
        shadowLayout.setBackgroundColor(ColorUtils.parseColorSafe(bgLayer.getCardShadowColor()));
        LinearLayout cardLayout = (LinearLayout) holder.findView(R.id.layout_card);
        cardLayout.setBackgroundColor(ColorUtils.parseColorSafe(bgLayer.getCardColor()));
        // This name colour is only a base: bindItem calls this method first, so a label with its
        // own colour overrides it.
        holder.getTextView(R.id.text_view_name).setTextColor(ColorUtils.parseColorSafe(bgLayer.getMainTextColor()));
        holder.getTextView(R.id.text_view_count).setTextColor(ColorUtils.parseColorSafe(bgLayer.getSecondaryTextColor()));
        ImageView imageCheck = (ImageView) holder.findView(R.id.image_check);
        imageCheck.setColorFilter(ColorUtils.parseColorSafe(bgLayer.getThemeColor()));
    }

    void updateTheme(Theme theme, boolean isDefaultTheme) {
        this.theme = theme;
        this.isDefaultTheme = isDefaultTheme;
        // Rebinds every row, so the new colours reach views that are already on screen.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Label label, int position) {
        // Theme colours are applied only when the flag is false and a theme is present; a null
        // theme keeps the layout colours.
        if (!isDefaultTheme) {
            if (theme != null) {
                applyCardTheme(holder);
            }
        }
        ImageView imageCheck = (ImageView) holder.findView(R.id.image_check);
        // The selection state is read from the base adapter by position, so the icon must be
        // rebound after each toggle.
        if (isItemSelected(position)) {
            imageCheck.setImageResource(R.drawable.ic_label_selected);
        } else {
            imageCheck.setImageResource(R.drawable.ic_label_default);
        }
        holder.setText(R.id.text_view_name, label.getName());
        if (!TextUtils.isEmpty(label.getColor())) {
            holder.getTextView(R.id.text_view_name).setTextColor(ColorUtils.parseColorSafe(label.getColor()));
        }
        holder.setText(R.id.text_view_count, String.valueOf(label.getDiaryCount()));
        // Every row gets 16dp at the top and sides, and only the last row gets 16dp at the bottom.
        // For three rows, rows 0 and 1 have a bottom margin of 0 and row 2 has 16dp. Both branches
        // set all four margins because row views are recycled, and a view that was once the last
        // row would otherwise keep its bottom margin.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == getDataSize() - 1) {
            params.setMargins(DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 16),
                    DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 16));
        } else {
            params.setMargins(DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 16),
                    DensityUtils.dpToPx(context, 16), 0);
        }
    }
}

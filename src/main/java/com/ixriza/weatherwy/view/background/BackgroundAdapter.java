/*
 * Shows a list of Background items as recycler rows. Each row gets a tinted start icon and an
 * image view filled with the item's layer color. A preview image is then loaded only for rows
 * whose background type is not 0. The selected and line tints are resolved once in the
 * constructor, and getItemViewType picks both the row layout and whether image loading happens.
 */
package com.ixriza.weatherwy.view.background;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;

public class BackgroundAdapter extends BaseRecyclerAdapter<Background> {
    private final int selectedColor;
    private final int lineColor;

    BackgroundAdapter(Context context, RequestManager glide) {
        super(context, glide);
        // Theme colors win when a theme with a content model is set; otherwise the day or night
        // palette is chosen by isNightMode().
        Theme theme = AppSettings.getInstance().getTheme();
        if (theme != null && theme.getContentModel() != null) {
            this.selectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getSelectedTintColor());
            this.lineColor = ColorUtils.parseColorSafe(theme.getContentModel().getLineBackgroundColor());
        } else {
            if (AppSettings.getInstance().isNightMode()) {
                this.selectedColor = ColorUtils.getColorValue(R.color.color_theme_day);
                this.lineColor = ColorUtils.getColorValue(R.color.color_underline_day);
            } else {
                this.selectedColor = ColorUtils.getColorValue(R.color.color_theme_night);
                this.lineColor = ColorUtils.getColorValue(R.color.color_underline_night);
            }
        }
    }

    /**
     * Only the background color of the image view is set here, so it shows wherever the preview
     * image does not cover it. A null layer and an empty color string both fall back to the
     * foreground color picked by isNightMode(). Any other string goes through parseColorSafe.
     */
    private void applyLayerBackground(CachedViewHolder holder, BackgroundLayer layer) {
        View background = holder.findView(R.id.image);
        if (layer == null) {
            background.setBackgroundColor(AppSettings.getInstance().isNightMode()
                    ? ColorUtils.getColorValue(R.color.color_foreground_day)
                    : ColorUtils.getColorValue(R.color.color_foreground_night));
            return;
        }
        if (TextUtils.isEmpty(layer.getBackgroundColor())) {
            background.setBackgroundColor(AppSettings.getInstance().isNightMode()
                    ? ColorUtils.getColorValue(R.color.color_foreground_day)
                    : ColorUtils.getColorValue(R.color.color_foreground_night));
        } else {
            background.setBackgroundColor(ColorUtils.parseColorSafe(layer.getBackgroundColor()));
        }
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Background item, int position) {
        // Runs before any getter on item below, including getBackgroundLayerModel() at the layer
        // step.
        Background.initBackgroundLayer(item);
        ((ImageView) holder.findView(R.id.start)).setColorFilter(position == selectedPosition ? this.selectedColor : this.lineColor);
        // The VIP badge shows only when the user role is exactly 1; any other value hides it with
        // GONE.
        holder.setVisibility(R.id.tvVip, item.getUserRole() == 1 ? View.VISIBLE : View.GONE);
        applyLayerBackground(holder, item.getBackgroundLayerModel());
        // Type-1 rows (bgType 0) stop after the color fill, so they show the layer color with no
        // preview image.
        if (getItemViewType(position) == 1) return;
        // The preview path is resolved through MediaCache and loaded by Glide into the same view
        // that received the background color.
        requestManager.load(MediaCache.resolveImagePath(item.getPreImg())).into(holder.getImageView(R.id.image));
    }

    @Override
    public int getItemViewType(int position) {
        Background bg = getItem(position);
        // A null item falls to type 2. For example, bgType 0 gives 1 and bgType 3 gives 2.
        return (bg != null && bg.getBgType() == 0) ? 1 : 2;
    }

    @Override
    protected int getItemLayoutId(int i) {
        // i is the view type returned by getItemViewType, so 1 maps to the fixed layout and
        // anything else to the regular one.
        if (i == 1) {
            return R.layout.item_background_fixed;
        }
        return R.layout.item_background;
    }
}

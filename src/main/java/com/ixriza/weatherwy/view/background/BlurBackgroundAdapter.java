/*
 * Shows Background items as rows, either as fixed-tint local rows or as image rows blurred by
 * their layer settings. A blank Background is added in the constructor. A row is type 1 only when
 * its item has bgType 0 and an empty name; type-1 rows use item_local and fixed tints. Every other
 * row loads the item's background image through Glide, with a blur transformation when the layer's
 * blur is non-zero.
 */
package com.ixriza.weatherwy.view.background;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Theme;
import com.bumptech.glide.RequestManager;

import transform.BlurTransformation;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;
import background.BackgroundUtils;

public class BlurBackgroundAdapter extends BaseRecyclerAdapter<Background> {
    private final int selectedColor;
    private final int themeColor;
    private final int lineColor;

    BlurBackgroundAdapter(Context context, RequestManager glide) {
        super(context, glide);
        // Added at construction, before the color fields are set. Its row type is decided by
        // getItemViewType like any other item.
        addItem(new Background());
        Theme theme = AppSettings.getInstance().getTheme();
        if (theme != null && theme.getContentModel() != null) {
            this.selectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getSelectedTintColor());
            this.lineColor = ColorUtils.parseColorSafe(theme.getContentModel().getLineBackgroundColor());
            // themeColor exists only in this adapter and is used solely to tint the mid icon of
            // type-1 rows.
            this.themeColor = ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor());
        } else {
            if (AppSettings.getInstance().isNightMode()) {
                this.selectedColor = ColorUtils.getColorValue(R.color.color_theme_day);
                this.themeColor = ColorUtils.getColorValue(R.color.color_theme_day);
                this.lineColor = ColorUtils.getColorValue(R.color.color_underline_day);
            } else {
                this.selectedColor = ColorUtils.getColorValue(R.color.color_theme_night);
                this.themeColor = ColorUtils.getColorValue(R.color.color_theme_night_deep);
                this.lineColor = ColorUtils.getColorValue(R.color.color_underline_night);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Background bg = getItem(position);
        // Both conditions are needed: bgType 0 with a non-empty name still gives type 2, and a
        // null item gives 2.
        return (bg != null && bg.getBgType() == 0 && TextUtils.isEmpty(bg.getName())) ? 1 : 2;
    }


    @Override
    protected void bindItem(CachedViewHolder holder, Background item, int position) {

        ImageView ivStartIcon = holder.findView(R.id.start);
        // Type-1 rows ignore selectedPosition; their start icon always gets selectedColor.
        if (getItemViewType(position) == 1) {
            ivStartIcon.setColorFilter(this.selectedColor);
            ((ImageView) holder.findView(R.id.mid)).setColorFilter(this.themeColor);
        } else {

            ivStartIcon.setColorFilter(position == selectedPosition ? this.selectedColor : this.lineColor);
            // No layer, or a blur of 0, loads the image with default RequestOptions and no
            // transformation.
            if (item.getBackgroundLayerModel() == null || item.getBackgroundLayerModel().getBlur() == 0) {
                requestManager.load(MediaCache.resolveImageUrl(BackgroundUtils.getBackgroundImage(item))).apply(new RequestOptions()).into(holder.getImageView(R.id.image));
            } else {
                new RequestOptions();
                // The layer's blur value is passed as the first BlurTransformation argument,
                // together with 3, and the transformation is applied to the decoded bitmap.
                requestManager.load(MediaCache.resolveImageUrl(BackgroundUtils.getBackgroundImage(item)))
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(item.getBackgroundLayerModel().getBlur(), 3)))
                        .into(holder.getImageView(R.id.image));
            }
        }
    }

    @Override
    protected int getItemLayoutId(int i) {
        if (i == 1) {
            return R.layout.item_local;
        }
        return R.layout.item_blue_background;
    }
}

/*
 * Binds a list of albums, one row per Album with a cover thumbnail, the album name and its image
 * count. Outside night mode the text colours follow the theme's content model, and both the theme
 * and the night flag are fixed when the adapter is built.
 */
package com.ixriza.weatherwy.view.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

/**
 * 相册
 */
class ThemeAdapter extends SelectorAdapter<Album> {
    private boolean isNightMode;
    protected Theme theme;

    @Override
    void bindItem(RecyclerView.ViewHolder viewHolder, Album item, int position) {
        ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        // Colours are set only outside night mode and when the theme has a content model;
        // otherwise the layout's own colours stay.
        if (!isNightMode && theme != null && theme.getContentModel() != null) {
            BackgroundLayer layer = theme.getContentModel();
            holder.nameText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
            holder.countText.setTextColor(ColorUtils.parseColorSafe(layer.getSummaryTextColor()));
        }
        holder.nameText.setText(item.getName());
        // The count is the size of the album's image list, so 12 images give "12个".
        holder.countText.setText(String.format("%s个", item.getImages().size()));
        // The cover loads through the shared Glide request manager with its default options.
        requestManager.load(item.getCoverPath()).into(holder.thumbnail);
    }

    @Override
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only one view type is used, so viewType is ignored.
        return new ThemeViewHolder(inflater.inflate(R.layout.item_album, parent, false));
    }

    private static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FontTextView nameText;
        FontTextView countText;

        ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivCover);
            nameText = itemView.findViewById(R.id.name);
            countText = itemView.findViewById(R.id.count);
        }
    }

    ThemeAdapter(final Context context, final RequestManager requestManager) {
        super(context, requestManager);
        // Night mode comes from isNightMode() and, like the theme, is read once when the
        // adapter is created.
        this.isNightMode = AppSettings.getInstance().isNightMode();
        this.theme = AppSettings.getInstance().getTheme();
    }
}

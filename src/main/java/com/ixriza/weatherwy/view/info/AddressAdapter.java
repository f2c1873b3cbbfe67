/*
 * Binds a list of Address items into item_address rows and shows each item's address text. When
 * the night-mode flag read at construction is false and a theme with a content model exists, each
 * row's background and text take the theme's card and main text colors. Every row's margins are
 * also set according to its position.
 */
package com.ixriza.weatherwy.view.info;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Address;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;

import app.touch.CachedViewHolder;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

/**
 * 地址适配器
 */
final class AddressAdapter extends BaseRecyclerAdapter<Address> {
    /**
     * Holds AppSettings' night-mode flag, read once when the adapter is built, so later setting
     * changes do not reach an existing adapter; bindItem applies theme colors only when this is
     * false.
     */
    private boolean isLightTheme
            = AppSettings.getInstance().isNightMode();
    protected Theme theme = AppSettings.getInstance().getTheme();

    AddressAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_address;
    }

    /**
     * Returns early when the theme has no content model, leaving the layout's own colors in place.
     */
    private void applyCardTheme(@NonNull CachedViewHolder holder) {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        ((LinearLayout) holder.findView(R.id.item_address_main_layout))
                .setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        holder.getTextView(R.id.address_text)
                .setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
    }

    private void applyThemeIfNeeded(@NonNull CachedViewHolder holder) {
        if (theme != null) {
            applyCardTheme(holder);
        }
    }

    @Override
    protected void bindItem(@NonNull CachedViewHolder holder, Address address, int position) {
        holder.setText(R.id.address_text, address.getAddress());

        if (!isLightTheme) {
            applyThemeIfNeeded(holder);
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Every row gets a 16dp top margin and only the last also gets a 16dp bottom margin, so a
        // single-item list matches this branch first and gets both.
        if (position == getDataSize() - 1) {
            params.setMargins(0, DensityUtils.dpToPx(context, 16), 0, DensityUtils.dpToPx(context, 16));
        } else if (position == 0) {
            params.setMargins(0, DensityUtils.dpToPx(context, 16), 0, 0);
        } else {
            params.setMargins(0, DensityUtils.dpToPx(context, 16), 0, 0);
        }
    }
}

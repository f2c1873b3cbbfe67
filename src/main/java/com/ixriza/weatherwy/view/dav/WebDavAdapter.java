/*
 * Shows each WebDavConfig as an adapter_dav row with its server link, name, account and an error
 * marker. Night mode and the theme are read once when the adapter is built, so later changes to
 * either do not reach it; row colors come from the theme's content model and are skipped in night
 * mode or when the theme or content model is null.
 */
package com.ixriza.weatherwy.view.dav;

import android.content.Context;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.sync.dav.WebDavConfig;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;

final class WebDavAdapter extends BaseRecyclerAdapter<WebDavConfig> {

    /**
     * True in night mode, where rows keep the layout's own colors.
     */
    private final boolean themeDisabled;
    protected Theme theme;

    WebDavAdapter(Context context) {
        super(context);
        themeDisabled = AppSettings.getInstance().isNightMode();
        theme = AppSettings.getInstance().getTheme();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_dav;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, WebDavConfig config, int position) {
        if (!themeDisabled) {
            applyTheme(holder);
        }
        holder.setText(R.id.tv_dav_url, config.getServer());
        holder.setText(R.id.tv_dav_name, config.getServerName());
        // Any isError other than 1 sets empty text, which also clears a marker left on a recycled
        // row.
        holder.setText(R.id.tv_dav_error, config.getIsError() == 1 ? "(配置错误)" : "");
        holder.setText(R.id.tv_dav_account, config.getAccount());
    }

    private void bindThemeColors(CachedViewHolder holder) {
        // With no content model the row keeps whatever colors it already has.
        BackgroundLayer backgroundLayer = theme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        holder.findView(R.id.ll_dav_main).setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getMainBackgroundColor()));
        holder.getTextView(R.id.tv_dav_url).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        holder.getTextView(R.id.tv_dav_name).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        holder.getTextView(R.id.tv_dav_account).setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getSecondaryTextColor()));
    }

    private void applyTheme(CachedViewHolder holder) {
        if (theme == null) {
            return;
        }
        bindThemeColors(holder);
    }

}

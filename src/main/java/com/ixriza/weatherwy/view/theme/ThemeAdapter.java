/*
 * Lists every theme from ThemeStyler.getAllThemes and marks the one saved in AppSettings as
 * selected. Each row shows the theme's preview image through Glide, a backing colour from its
 * content layer, its name, and a circle that is visible only on the selected row. Settings are
 * read once in the constructor. The two setters only change fields, so rows that are already drawn
 * keep their look until they are bound again.
 */
package com.ixriza.weatherwy.view.theme;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.RequestManager;
import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.CustomFrameLayout;
import com.ixriza.weatherwy.widget.FontTextView;

import java.util.List;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.MediaCache;
import app.touch.CachedViewHolder;

import app.theme.ThemeStyler;

public class ThemeAdapter extends BaseRecyclerAdapter<Theme> {
    private Theme currentTheme;
    private boolean isDarkMode;
    private boolean useThemeTextColor;

    ThemeAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        isDarkMode = AppSettings.getInstance().isNightMode();
        currentTheme = AppSettings.getInstance().getTheme();
        useThemeTextColor = AppSettings.getInstance().isThemeOnAllScreens();
        List<Theme> data = ThemeStyler.getAllThemes();
        setData(data);
        // When there is no theme list or no saved theme, selectedPosition keeps whatever value the
        // base adapter set.
        if (data == null || currentTheme == null) {
            return;
        }
        // indexOf matches by Theme.equals. A saved theme that is missing from the list gives -1,
        // which falls back to the first row.
        selectedPosition = data.indexOf(currentTheme);
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
    }

    /**
     * Styles the name and circle from currentTheme, not from the row's own theme, so every row
     * gets the same name styling. Night mode, a missing current theme, or a current theme without
     * a content model all fall back to the default text and circle colours.
     */
    private void updateNameStyle(CachedViewHolder viewHolder) {
        CircleView circleView = (CircleView) viewHolder.findView(R.id.theme_name_circle);
        if (currentTheme == null || isDarkMode) {
            viewHolder.getTextView(R.id.name).setTextColor(
                    isDarkMode ? ColorUtils.getColorValue(R.color.night_theme_text) : ColorUtils.getColorValue(R.color.daily_theme_text)
            );
            ThemeStyler.applyCircleDefaultColor(isDarkMode, circleView);
            return;
        }
        if (currentTheme.getContentModel() == null) {
            viewHolder.getTextView(R.id.name).setTextColor(
                    isDarkMode ? ColorUtils.getColorValue(R.color.night_theme_text) : ColorUtils.getColorValue(R.color.daily_theme_text)
            );
            ThemeStyler.applyCircleDefaultColor(isDarkMode, circleView);
            return;
        }
        // The circle takes theme colours even when useThemeTextColor is off; only the text colour
        // then falls back to the default.
        ThemeStyler.applyThemeCircleColor(currentTheme, circleView);
        if (!useThemeTextColor) {
            viewHolder.getTextView(R.id.name).setTextColor(
                    isDarkMode ? ColorUtils.getColorValue(R.color.night_theme_text) : ColorUtils.getColorValue(R.color.daily_theme_text)
            );
            return;
        }
        // The cast requires the name view in the item layout to be a FontTextView.
        ThemeStyler.applyThemeMainTextColor(currentTheme, (FontTextView) viewHolder.getTextView(R.id.name));
    }

    private void applyLayerBackground(Theme theme, CachedViewHolder viewHolder, BackgroundLayer backgroundLayer) {
        ImageView imageView = viewHolder.getImageView(R.id.theme_bg);
        CustomFrameLayout frameLayout = (CustomFrameLayout) viewHolder.findView(R.id.theme_name_bg);
        // mutate gives this row its own drawable state, so the tints below do not spread to other
        // views that share the same background drawable.
        frameLayout.getBackground().mutate();
        CircleView circleView = (CircleView) viewHolder.findView(R.id.theme_name_circle);
        // No layer, or an empty colour string in the next check, gives a gray backing, a white
        // tint (-1 is 0xFFFFFFFF) and the default circle colour.
        if (backgroundLayer == null) {
            imageView.setBackgroundColor(isDarkMode ? ColorUtils.getColorValue(R.color.gray_30) : ColorUtils.getColorValue(R.color.gray_f0));
            DrawableCompat.setTint(frameLayout.getBackground(), -1);
            ThemeStyler.applyCircleDefaultColor(isDarkMode, circleView);
            return;
        }
        if (TextUtils.isEmpty(backgroundLayer.getBackgroundColor())) {
            imageView.setBackgroundColor(isDarkMode ? ColorUtils.getColorValue(R.color.gray_30) : ColorUtils.getColorValue(R.color.gray_f0));
            DrawableCompat.setTint(frameLayout.getBackground(), -1);
            ThemeStyler.applyCircleDefaultColor(isDarkMode, circleView);
            return;
        }
        ThemeStyler.applyThemeCircleColor(theme, circleView);
        imageView.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getBackgroundColor()));
        // The comparison expects the colour without a leading '#': "ffffff" gets the
        // black_white_30 tint, while "#FFFFFF" falls to the white tint in the else branch.
        if ("FFFFFF".equalsIgnoreCase(backgroundLayer.getBackgroundColor())) {
            DrawableCompat.setTint(frameLayout.getBackground(), ColorUtils.getColorValue(R.color.black_white_30));
        } else {
            DrawableCompat.setTint(frameLayout.getBackground(), -1);
        }
    }

    @Override
    protected void bindItem(CachedViewHolder viewHolder, Theme theme, int i) {
        Theme.initThemeLayer(theme);
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden circle still keeps its space in
        // the layout. The add view appears only for themes with user role 1.
        viewHolder.setVisibility(R.id.theme_name_circle, i == selectedPosition ? 0 : 4);
        viewHolder.setVisibility(R.id.add_view, theme.getUserRole() == 1 ? 0 : 4);
        applyLayerBackground(theme, viewHolder, theme.getContentModel());
        viewHolder.setText(R.id.name, theme.getName());
        // This runs after applyLayerBackground, so its circle colour, taken from the current theme
        // or from the defaults, replaces the one set from the row's own theme.
        updateNameStyle(viewHolder);
        // Glide sets the image content, while the colour set earlier stays as the view's
        // background behind it.
        requestManager.load(MediaCache.resolveImagePath(theme.getPreImg())).into(viewHolder.getImageView(R.id.theme_bg));
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.adapter_theme_item;
    }

    public void setCurrentTheme(Theme theme) {
        this.currentTheme = theme;
    }

    void setUseThemeTextColor(boolean use) {
        this.useThemeTextColor = use;
    }
}

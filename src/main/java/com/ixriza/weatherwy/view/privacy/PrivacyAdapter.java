/*
 * Supplies a twelve-cell keypad to a RecyclerView through BaseRecyclerAdapter. The constructor
 * adds the digits 1 to 9, then "b", "0" and "d", in that order. getItemViewType maps each position
 * to one of three view types, which getItemLayoutId turns into a layout and bindItem into
 * colouring. Night mode and theme are read from AppSettings once, at construction. Every bind
 * picks colours in the same order: night mode first, then the theme's content model, then fixed
 * default colours. A settings change is therefore only seen by a newly built adapter.
 */
package com.ixriza.weatherwy.view.privacy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;

public final class PrivacyAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Taken once in the constructor; the bind methods never read AppSettings again.
     */
    private boolean nightMode;
    /**
     * May be null, so every themed branch checks it and its content model before use.
     */
    protected Theme theme;

    public PrivacyAdapter(Context context) {
        super(context);
        nightMode = AppSettings.getInstance().isNightMode();
        theme = AppSettings.getInstance().getTheme();
        // Insertion order fixes the positions: "b" lands at position 9 and "d" at 11, which
        // getItemViewType relies on. Reordering these calls changes which cells get the cancel and
        // delete layouts.
        addItem("1");
        addItem("2");
        addItem("3");
        addItem("4");
        addItem("5");
        addItem("6");
        addItem("7");
        addItem("8");
        addItem("9");
        addItem("b");
        addItem("0");
        addItem("d");
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are tied to the constructor's list. For example, position 10 holds "0" and
        // yields type 2, the plain number cell.
        if (position == 9) {
            return 3;
        } else if (position == 11) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // Any type other than 2 or 3 falls to the delete layout, so type 4 needs no branch of its
        // own.
        if (viewType == 2) {
            return R.layout.code_item;
        } else if (viewType == 3) {
            return R.layout.code_cancel_item;
        } else {
            return R.layout.code_delete_item;
        }
    }

    @Override
    protected void bindItem(final CachedViewHolder holder, String item, int position) {
        // The view type is recomputed from the position rather than read from the holder. It
        // matches the inflated layout only as long as the item list keeps its constructor order.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                if (nightMode) {
                    bindDarkItem(holder);
                } else {
                    bindThemedOrDefaultItem(holder);
                }
                // Only number cells show the item string; types 3 and 4 ignore it.
                holder.setText(R.id.numberText, item);
                break;
            case 3:
                FrameLayout layout = (FrameLayout) holder.findView(R.id.container);
                View cancelImage = holder.getImageView(R.id.iconImage);
                if (nightMode) {
                    layout.setBackgroundColor(ColorUtils.getColorValue(R.color.dark_normal));
                    Drawable drawable = cancelImage.getBackground();
                    // mutate() gives this drawable its own state, so the tint does not spread to
                    // other views that share the same background resource.
                    drawable.mutate();
                    DrawableCompat.setTint(drawable, ColorUtils.getColorValue(R.color.dark_icon));
                } else if (theme == null || theme.getContentModel() == null) {
                    layout.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
                    Drawable drawable = cancelImage.getBackground();
                    drawable.mutate();
                    DrawableCompat.setTint(drawable, ColorUtils.getColorValue(R.color.key_icon));
                } else {
                    layout.setBackgroundColor(ColorUtils.parseColorSafe(theme.getContentModel().getSecondaryBackgroundColor()));
                    Drawable drawable = cancelImage.getBackground();
                    drawable.mutate();
                    DrawableCompat.setTint(drawable, ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor()));
                }
                break;
            case 4:
                FrameLayout container = (FrameLayout) holder.findView(R.id.container);
                ImageView deleteImage = holder.getImageView(R.id.iconImage);
                // Unlike the type 3 cell, the icon colour here is applied as a colour filter on
                // the ImageView's image, not as a tint on its background.
                if (nightMode) {
                    container.setBackgroundColor(ColorUtils.getColorValue(R.color.dark_normal));
                    deleteImage.setColorFilter(ColorUtils.getColorValue(R.color.dark_icon));
                } else if (theme == null || theme.getContentModel() == null) {
                    container.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
                    deleteImage.setColorFilter(ColorUtils.getColorValue(R.color.key_icon));
                } else {
                    container.setBackgroundColor(ColorUtils.parseColorSafe(theme.getContentModel().getSecondaryBackgroundColor()));
                    deleteImage.setColorFilter(ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor()));
                }
        }
    }

    private void bindThemedOrDefaultItem(CachedViewHolder holder) {
        // A non-null theme can still lack a content model; bindThemeItem handles that case by
        // falling back to the default colours.
        if (theme != null) {
            bindThemeItem(holder);
        } else {
            bindDefaultItem(holder);
        }
    }

    private void bindDefaultItem(CachedViewHolder holder) {
        FontTextView textView = (FontTextView) holder.findView(R.id.numberText);
        textView.setTextColor(ColorUtils.getColorValue(R.color.colorPrimary));
        textView.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
    }

    private void bindDarkItem(CachedViewHolder holder) {
        FontTextView textView = (FontTextView) holder.findView(R.id.numberText);
        textView.setTextColor(ColorUtils.getColorValue(R.color.dark_text));
        textView.setBackgroundColor(ColorUtils.getColorValue(R.color.dark_normal));
    }

    private void bindThemeItem(CachedViewHolder holder) {
        BackgroundLayer contentModel = theme.getContentModel();
        // Same fallback as the cancel and delete branches, so every cell shows default colours
        // when the theme has no content model.
        if (contentModel == null) {
            bindDefaultItem(holder);
            return;
        }
        FontTextView textView = (FontTextView) holder.findView(R.id.numberText);
        textView.setTextColor(ColorUtils.parseColorSafe(contentModel.getThemeColor()));
        textView.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
    }
}

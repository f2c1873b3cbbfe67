/*
 * Fills a list of editor function buttons, each a Func, with an icon looked up by its resource
 * name, padded and tinted to show whether it is selected. Night mode, theme and the theme-colour
 * setting are read from AppSettings once, in the constructor. setBackground can later add a
 * non-theme background that takes priority over them. The set*Selected, reset and remove methods
 * each find the first item whose id matches a fixed string, ignoring case, change it, and update
 * only that row.
 */
package com.ixriza.weatherwy.view.add;

import android.content.Context;
import android.widget.ImageView;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.setting.habit.Func;

@Deprecated
public class FuncStyleAdapter extends BaseRecyclerAdapter<Func> {

    /**
     * Starts from resources and can be replaced by setIconColors; selected icons always use this
     * colour, whatever the background or theme.
     */
    private int selectedColor;
    private int normalColor;
    private boolean nightMode;
    /**
     * A snapshot taken at construction, so later changes in AppSettings don't reach this adapter.
     */
    private Theme theme;
    private boolean useThemeColor;
    /**
     * Null until setBackground is called with a background that isn't from a theme.
     */
    private Background background;

    public FuncStyleAdapter(Context context) {
        super(context);
        this.selectedColor = ColorUtils.getColorValue(R.color.style_selected);
        this.normalColor = ColorUtils.getColorValue(R.color.style_default);
        // The nightMode flag takes the value of isNightMode.
        this.nightMode = AppSettings.getInstance().isNightMode();
        this.theme = AppSettings.getInstance().getTheme();
        this.useThemeColor = AppSettings.getInstance().isEditAutoTheme();
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Func item, int position) {

        ImageView img = holder.findView(R.id.func_img);

        // getIdentifier returns 0 when no mipmap has that name, and that 0 is passed straight to
        // setImageResource.
        int id = context.getResources().getIdentifier(
                item.getImg(), "mipmap", context.getPackageName());

        img.setImageResource(id);

        int padding = DensityUtils.dpToPx(context, item.getPadding());

        img.setPadding(padding, padding, padding, padding);

        // Tint order: selected colour first, then a non-theme background's colour, then the night
        // colour, then the theme colour, then normalColor.
        if (item.isSelect()) {
            img.setColorFilter(selectedColor);
        } else {
            if (background != null && background.getContentModel() != null && !background.isFromTheme()) {
                // A bgType of 1000 takes the background's button tint; any other type takes its
                // theme colour.
                if (background.getBgType() == 1000) {
                    img.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getButtonTint()));
                } else {
                    img.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getThemeColor()));
                }
            } else {
                // Night mode wins over the theme colour even when useThemeColor is on.
                if (nightMode) {
                    img.setColorFilter(ColorUtils.getColorValue(R.color.white4));
                } else if (useThemeColor && theme != null && theme.getContentModel() != null) {
                    img.setColorFilter(ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor()));
                } else {
                    img.setColorFilter(normalColor);
                }
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_edit_function;
    }

    public void setVideoSelected(boolean select) {

        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            // Only the first matching item is changed; the break stops the loop after one row
            // update.
            if ("FUNC_VIDEO".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);
                break;
            }
        }
    }

    public void setImgSelected(boolean select) {

        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_IMG".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);
                break;
            }

        }

    }

    /**
     * Doesn't notify the adapter, so rows already on screen keep their old tint until they are
     * bound again.
     */
    public void setIconColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    public void setBackground(Background background) {
        // A background from a theme is ignored and the previous background is kept; null clears
        // it, so tinting goes back to night, theme or normal colour.
        if (background != null && background.isFromTheme()) {
            return;
        }
        this.background = background;

        notifyDataSetChanged();
    }

    /**
     * Also restores the icon name to img_font_style, undoing any other image set on the font-style
     * item.
     */
    public void resetFontStyle() {

        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_FONT_STYLE".equalsIgnoreCase(func.getId())) {
                func.setSelect(false);
                func.setImg("img_font_style");
                notifyItemChangedSafe(i);

                break;
            }

        }
    }

    public void setFontStyleSelected(boolean select) {

        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_FONT_STYLE".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);

                break;
            }

        }
    }

    public void setIndentSelected(boolean select) {

        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_INDENT".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);

                break;
            }

        }
    }

    public void setAlignLeftSelected(boolean select) {
        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_ALIGN_LEFT".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);

                break;
            }

        }
    }

    public void setAlignRightSelected(boolean select) {
        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_ALIGN_RIGHT".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);

                break;
            }

        }
    }

    public void setAlignCenterSelected(boolean select) {
        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_ALIGN_CENTER".equalsIgnoreCase(func.getId())) {
                func.setSelect(select);
                notifyItemChangedSafe(i);

                break;
            }

        }
    }

    /**
     * Removes only the first video item, so a list without one is left unchanged.
     */
    public void removeVideoItem() {
        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if (func == null) {
                continue;
            }

            if ("FUNC_VIDEO".equalsIgnoreCase(func.getId())) {
                removeItem(i);
                break;
            }

        }
    }
}

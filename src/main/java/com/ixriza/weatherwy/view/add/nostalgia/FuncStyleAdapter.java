/*
 * Shows a row of function icons and tints each one by its selection state and the current
 * appearance settings. The default colors, night mode, theme and auto-theme flag are read once,
 * when the adapter is created. That means bindItem keeps using those values until a new adapter is
 * made. The select helpers change one item's flag and refresh only that row, and bindItem then
 * picks the tint from a fixed order of cases.
 */
package com.ixriza.weatherwy.view.add.nostalgia;

import android.content.Context;
import android.widget.ImageView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.setting.habit.Func;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.touch.CachedViewHolder;

public class FuncStyleAdapter extends BaseRecyclerAdapter<Func> {

    /**
     * Default tint colors come from day resources at construction; setColors replaces both, and
     * they take effect on the next bind of each row.
     */
    private int selectedColor = ColorUtils.getColorValue(R.color.ui_highlight_day);
    private int unselectedColor = ColorUtils.getColorValue(R.color.ui_icon_tint_day);
    /**
     * Snapshot of settings taken at construction; a later change of night mode or theme is not
     * seen by bindItem on this instance.
     */
    private boolean darkMode = AppSettings.getInstance().isNightMode();
    private Theme theme = AppSettings.getInstance().getTheme();
    private boolean useThemeColor = AppSettings.getInstance().isEditAutoTheme();
    private Background background;

    public FuncStyleAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) { return R.layout.item_func_style; }

    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    /**
     * Scans from position 0 for the first item whose id equals "FUNC_IMG" ignoring case, sets its
     * flag and refreshes that row. It stops at the first match, so later items with the same id
     * are left alone, and with no match nothing changes.
     */
    public void selectImageFunc(boolean selected) {
        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if ((func != null) && ("FUNC_IMG".equalsIgnoreCase(func.getId()))) {
                func.setSelect(selected);
                notifyItemChangedSafe(i);
                return;
            }
        }
    }

    /**
     * Same scan as selectImageFunc, but for the id "FUNC_VIDEO".
     */
    public void selectVideoFunc(boolean selected) {
        for (int i = 0; i < getItemCount(); i++) {
            Func func = getItem(i);
            if ((func != null) && ("FUNC_VIDEO".equalsIgnoreCase(func.getId()))) {
                func.setSelect(selected);
                notifyItemChangedSafe(i);
                return;
            }
        }
    }

    /**
     * Marks the item at position as selected; nothing changes for a position without an item.
     */
    public void selectFunc(int position) {
        // Only ever sets the flag to true, and other items keep whatever selection they already
        // had.
        Func func = getItem(position);
        if (func != null) {
            func.setSelect(true);
            notifyItemChangedSafe(position);
        }
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Func item, int position) {
        ImageView image = (ImageView) holder.findView(R.id.img);
        // The icon is looked up by name among mipmap resources; a name that does not exist gives 0
        // from getIdentifier.
        int resId = context.getResources().getIdentifier(item.getImg(), "mipmap",
                context.getPackageName());
        image.setImageResource(resId);
        // The item's padding is given in dp and converted to pixels, then applied equally on all
        // four sides.
        int padding = DensityUtils.dpToPx(context, item.getPadding());
        image.setPadding(padding, padding, padding, padding);
        // Tint precedence: selected color first. Next comes a background that has a content model
        // and is not from the theme. Then the night icon color, then the theme color when
        // auto-theme is on. The last case is unselectedColor.
        if (item.isSelect()) {
            image.setColorFilter(selectedColor);
        } else {
            if ((background != null) && (background.getContentModel() != null) && (!background.isFromTheme())) {
                // Background type 1000 tints with the content model's button tint; any other type
                // uses its theme color.
                if (background.getBgType() == 1000) {
                    image.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getButtonTint()));
                } else {
                    image.setColorFilter(ColorUtils.parseColorSafe(background.getContentModel().getThemeColor()));
                }
            } else {
                if (darkMode) {
                    image.setColorFilter(ColorUtils.getColorValue(R.color.ui_tool_icon_night));
                } else {
                    if (useThemeColor && (theme != null) && (theme.getContentModel() != null)) {
                        image.setColorFilter(ColorUtils.parseColorSafe(theme.getContentModel().getThemeColor()));
                    } else {
                        image.setColorFilter(unselectedColor);
                    }
                }
            }
        }
    }

}

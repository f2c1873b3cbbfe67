/*
 * Binds each Func item to an icon cell: the item's image name is looked up among this app's mipmap
 * resources, padded equally on all four sides by the item's padding, and tinted. The night-mode
 * flag and the theme are each read once, when the adapter is built, so a later change to either is
 * only seen by a new adapter.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.content.Context;
import android.widget.ImageView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Theme;

import app.touch.CachedViewHolder;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class FuncIconAdapter extends BaseRecyclerAdapter<Func> {

    private Theme theme;    //主题
    private boolean isDarkMode = AppSettings.getInstance().isNightMode();
    //参数context--内容界面：在哪显示
    FuncIconAdapter(Context context) {
        super(context);
        theme = AppSettings.getInstance().getTheme();
    }
    //id:2131296711
    @Override
    protected void bindItem(CachedViewHolder holder, Func item, int position) {
        ImageView view = holder.getImageView(R.id.image_item_icon);
        // getIdentifier treats the item's image string as a mipmap name in this app's package and
        // returns 0 when no such resource exists.
        view.setImageResource(context.getResources().getIdentifier(item.getImg(), "mipmap",
                context.getPackageName()));
        int padding = DensityUtils.dpToPx(context, item.getPadding());
        view.setPadding(padding, padding, padding, padding);

        // Night mode always uses iconColorNormal. Otherwise the theme's content color is used, and
        // colorPrimary only when there is no theme or no content model.
        if (isDarkMode) {
            view.setColorFilter(ColorUtils.getColorValue(R.color.iconColorNormal));
        } else {
            if (theme != null && theme.getContentModel() != null) {
                String color = theme.getContentModel().getThemeColor();
                view.setColorFilter(ColorUtils.parseColorSafe(color));
            } else {    //如果没有任何设置则设置为colorPrimary
                view.setColorFilter(ColorUtils.getColorValue(R.color.colorPrimary));
            }
        }
    }
    //id:2131493121
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.view_item_func;
    }
}

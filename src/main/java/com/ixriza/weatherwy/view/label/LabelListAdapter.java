/*
 * Binds the label list: each row shows the label's name, tinted with the label's own colour when
 * it has one, and the label's diary count. Outside night mode, the theme's card and text colours
 * are applied first. A single click handler, supplied from outside, is attached to each row's
 * button when the row is created. Theme and night mode are read once, when the adapter is
 * constructed.
 */
package com.ixriza.weatherwy.view.label;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.bean.Theme;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class LabelListAdapter extends BaseRecyclerAdapter<Label> {
    private ItemClickHandler itemClickListener2;
    /**
     * Taken from night mode at construction; when true, theme colours are never applied to rows.
     */
    private final boolean hideLabelColor;
    /**
     * The text colours of the first created row, kept so bindItem can undo colours left on
     * recycled rows.
     */
    private ColorStateList defaultTextColors;
    protected Theme theme;

    LabelListAdapter(Context context) {
        super(context);
        hideLabelColor = AppSettings.getInstance().isNightMode();
        theme = AppSettings.getInstance().getTheme();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_label;
    }

    /**
     * The listener is attached only here, so setItemClickListener must be called before rows are
     * created; rows created earlier keep whatever listener was set then.
     */
    @Override
    protected void onItemViewHolderCreated(CachedViewHolder holder) {
        if (defaultTextColors == null) defaultTextColors = holder.getTextView(R.id.text).getTextColors();
        View button = holder.findView(R.id.button);
        // The holder is stored on the button under R.id.tag_data so the shared click listener can find
        // which row was tapped.
        button.setTag(R.id.tag_data, holder);
        button.setOnClickListener(itemClickListener2);
    }

    /**
     * Order matters: reset to the default colours, then apply theme colours, then apply the label
     * colour, so a label colour wins over the theme. Every row gets a 16dp top margin, and the
     * last row also gets 16dp at the bottom.
     */
    @Override
    protected void bindItem(CachedViewHolder holder, Label item, int position) {
        if (defaultTextColors != null) holder.getTextView(R.id.text).setTextColor(defaultTextColors);
        if (!hideLabelColor) applyThemeColors(holder);
        holder.setText(R.id.text, item.getName());
        if(!TextUtils.isEmpty(item.getColor())) {
            holder.getTextView(R.id.text).setTextColor(ColorUtils.parseColorSafe(item.getColor()));
        }
        holder.setText(R.id.count_text, String.valueOf(item.getDiaryCount()));
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == getDataSize() - 1) {
            params.setMargins(0, DensityUtils.dpToPx(context, 16.0F), 0, DensityUtils.dpToPx(context, 16.0F));
        } else {
            params.setMargins(0, DensityUtils.dpToPx(context, 16.0F), 0, 0);
        }
    }

    /**
     * Returns without changes when the theme has no content model.
     */
    private void applyCardColors(CachedViewHolder holder) {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }

        ((LinearLayout) holder.findView(R.id.content)).setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        holder.getTextView(R.id.text).setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        holder.getTextView(R.id.count_text).setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
    }

    private void applyThemeColors(CachedViewHolder holder) {
        if (theme == null) return;
        applyCardColors(holder);
    }

    void setItemClickListener(ItemClickHandler listener) {
        itemClickListener2 = listener;
    }
}

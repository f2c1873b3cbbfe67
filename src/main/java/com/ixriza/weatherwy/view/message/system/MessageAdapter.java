/*
 * Binds system message rows for a recycler list: each row shows title, content, formatted date and
 * a mark-as-read badge. Its background and text colors come from night mode, the stored theme or a
 * default color. Night mode wins over the theme. With a theme, colors come from its content model;
 * without one, only the row background is set. The badge shows only for messages created after the
 * last-read time captured when the adapter was built.
 */
package com.ixriza.weatherwy.view.message.system;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.TimeUtils;

final class MessageAdapter extends BaseRecyclerAdapter<Message> {

    /**
     * Read once at construction, so items bound later still use this value even after
     * setMessageLastReadAt changes it.
     */
    private long lastReadTime;

    MessageAdapter(Context context) {
        super(context);
        this.lastReadTime = AppSettings.getInstance().getMessageLastReadAt();
        // The darkMode flag comes from isNightMode, not from a theme.
        this.darkMode = AppSettings.getInstance().isNightMode();
    }

    /**
     * Set once in the constructor, so it does not follow later changes to the night mode setting.
     */
    private boolean darkMode;

    /**
     * Read when the adapter is created and may be null; bindDefaultBackground checks for that
     * before bindThemedItem dereferences it.
     */
    protected Theme theme = AppSettings.getInstance().getTheme();

    private void bindThemedItem(CachedViewHolder viewHolder) {
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            viewHolder.findView(R.id.root_layout).setBackgroundColor(ColorUtils.getColorValue(R.color.color_item_root));
            return;
        }
        ((LinearLayout) viewHolder.findView(R.id.root_layout)).setBackgroundColor(
                ColorUtils.parseColorSafe(model.getCardColor())
        );
        viewHolder.getTextView(R.id.mTitle).setTextColor(ColorUtils.parseColorSafe(
                model.getMainTextColor()));
        viewHolder.getTextView(R.id.mContent).setTextColor(ColorUtils.parseColorSafe(
                model.getSecondaryTextColor()));
        viewHolder.getTextView(R.id.mDate).setTextColor(ColorUtils.parseColorSafe(
                model.getSecondaryTextColor()));
        FontTextView markTextView = (FontTextView) viewHolder.getTextView(R.id.mark_as_read);
        // Mutated before tinting so the tint applies to this badge's drawable and not to the state
        // shared with other views loaded from the same resource.
        markTextView.getBackground().mutate();
        DrawableCompat.setTint(markTextView.getBackground(),
                ColorUtils.parseColorSafe(model.getSecondaryBackgroundColor()));
        markTextView.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
    }

    private void bindDefaultBackground(CachedViewHolder viewHolder) {
        if (theme != null) {
            bindThemedItem(viewHolder);
        } else {
            viewHolder.findView(R.id.root_layout).setBackgroundColor(ColorUtils.getColorValue(R.color.color_item_root));
        }
    }

    @Override
    protected void bindItem(CachedViewHolder viewHolder, Message message, int position) {
        if(darkMode) {
            viewHolder.findView(R.id.root_layout).setBackgroundColor(ColorUtils.getColorValue(R.color.color_item_root_dark));
        } else {
            bindDefaultBackground(viewHolder);
        }

        viewHolder.setText(R.id.mTitle, message.getTitle());
        viewHolder.setText(R.id.mContent, message.getContent());
        viewHolder.setText(R.id.mDate, TimeUtils.formatChineseDateTime(message.getCreateAt()));
        // Timestamps are compared directly: with lastReadTime 1000, a message created at 1000
        // hides the badge and one created at 1001 shows it.
        viewHolder.setVisibility(R.id.mark_as_read, lastReadTime >= message.getCreateAt() ? View.GONE : View.VISIBLE);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

        // Only the last row gets a 16dp bottom margin. Every other row is reset to 0, because a
        // recycled view may still carry the margin from an earlier last position. With 5 items,
        // only position 4 gets it.
        if (position == getDataSize() - 1) {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 16));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_announce;
    }
}

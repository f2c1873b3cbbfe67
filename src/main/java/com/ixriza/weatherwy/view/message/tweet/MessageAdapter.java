/*
 * Binds each Message to the view_message row layout, colouring it either with a night-mode colour
 * or from the theme's content model, with a fallback colour when no theme or content model exists.
 * bindItem picks the colour path first (night mode, then bindBackground, then bindCardColors),
 * then fills in the text, unread badge, quoted post and bottom margin. Theme and night mode are
 * read once from AppSettings when the adapter is built.
 */
package com.ixriza.weatherwy.view.message.tweet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
     * Both fields are set when the adapter is constructed, so a theme or night-mode change in
     * AppSettings only shows up in a new adapter instance.
     */
    protected Theme theme = AppSettings.getInstance().getTheme();
    private boolean nightMode = AppSettings.getInstance().isNightMode();

    MessageAdapter(Context context) {
        super(context);
    }

    /**
     * With no content model, only the card gets the fallback colour. Otherwise the card, the
     * quoted-post block, the title, the body, the quote and time texts, and the badge all take
     * colours parsed from the model's colour strings.
     */
    private void bindCardColors(CachedViewHolder recyclerViewHolder) {
        BackgroundLayer contentModel = theme.getContentModel();
        if (contentModel == null) {
            recyclerViewHolder.findView(R.id.cardContent10).setBackgroundColor(ColorUtils.getColorValue(R.color.lightLineColor));
            return;
        }
        ((LinearLayout) recyclerViewHolder.findView(R.id.cardContent10)).setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getCardColor()));
        View view = recyclerViewHolder.findView(R.id.superHoleLayout);
        view.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
        recyclerViewHolder.getTextView(R.id.messageTitle).setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        recyclerViewHolder.getTextView(R.id.messageContent).setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        recyclerViewHolder.getTextView(R.id.superHoleContent).setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        recyclerViewHolder.getTextView(R.id.messageTimeView).setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        FontTextView badgeView = (FontTextView) recyclerViewHolder.getTextView(R.id.messageBadge);
        // mutate() is called before tinting so the tint stays on this badge's drawable and does
        // not change the shared drawable state used by other rows.
        DrawableCompat.setTint(badgeView.getBackground().mutate(), ColorUtils.parseColorSafe(contentModel.getSecondaryBackgroundColor()));
        badgeView.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
    }

    /**
     * A null theme gets the same fallback card colour as a null content model; only a non-null
     * theme reaches bindCardColors.
     */
    private void bindBackground(CachedViewHolder recyclerViewHolder) {
        if (theme != null) {
            bindCardColors(recyclerViewHolder);
            return;
        }
        recyclerViewHolder.findView(R.id.cardContent10).setBackgroundColor(ColorUtils.getColorValue(R.color.lightLineColor));
    }

    @Override // com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter
    protected int getItemLayoutId(int i) {
        return R.layout.view_message;
    }

    @Override // com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter
    protected void bindItem(CachedViewHolder recyclerViewHolder, Message message, int i) {
        // Night mode skips the theme completely, so in night mode only the card background is set
        // and the text colours come from the layout.
        if (nightMode) {
            recyclerViewHolder.findView(R.id.cardContent10).setBackgroundColor(ColorUtils.getColorValue(R.color.blackLight2));
        } else {
            bindBackground(recyclerViewHolder);
        }
        recyclerViewHolder.setText(R.id.messageTitle, message.getTitle());
        recyclerViewHolder.setText(R.id.messageContent, message.getContent());
        recyclerViewHolder.setText(R.id.messageTimeView, TimeUtils.formatChineseDateTime(message.getCreateAt()));
        // 8 is View.GONE and 0 is View.VISIBLE: the badge is hidden only when readed equals 1, so
        // any other value, such as 0 or 2, shows it.
        recyclerViewHolder.setVisibility(R.id.messageBadge, message.getReaded() == 1 ? 8 : 0);
        // Both branches set visibility explicitly because a recycled holder keeps whatever
        // visibility its previous message left.
        if (message.getPost() == null) {
            recyclerViewHolder.setVisibility(R.id.superHoleLayout, 8);
        } else {
            recyclerViewHolder.setVisibility(R.id.superHoleLayout, 0);
            recyclerViewHolder.setText(R.id.superHoleContent, message.getPost().getContent());
        }
        // The cast assumes the row is a direct RecyclerView child. The margin is reset in the else
        // branch because holders are reused; with 5 items only index 4 gets the 16dp bottom
        // margin, and a holder moved away from the last slot loses it again.
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) recyclerViewHolder.itemView.getLayoutParams();
        if (i == getDataSize() - 1) {
            marginLayoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this.context, 16.0f));
        } else {
            marginLayoutParams.setMargins(0, 0, 0, 0);
        }
    }
}

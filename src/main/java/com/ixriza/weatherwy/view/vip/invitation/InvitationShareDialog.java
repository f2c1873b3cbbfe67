/*
 * Reuses the share-list layout, hides its night-mode row, puts a centred code line at the top of
 * the channel container and fills a four-column grid with four channels. A tap dismisses the sheet
 * and then passes the channel to the callback: a SaveImageAction goes to onSave and every other
 * channel goes to onShare. Three theme hooks recolour the container, the cancel button and the
 * code line, using the theme's content layer, a dark palette or a white fallback.
 */
package com.ixriza.weatherwy.view.vip.invitation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.share.QqShareChannel;
import com.ixriza.weatherwy.view.share.SaveImageAction;
import com.ixriza.weatherwy.view.share.ShareChannel;
import com.ixriza.weatherwy.view.share.WeChatImageShare;
import com.ixriza.weatherwy.view.share.WeChatShareChannel;
import com.ixriza.weatherwy.widget.FontTextView;

import app.touch.CachedViewHolder;
import app.util.ColorUtils;
import app.util.DensityUtils;

/**
 * Bottom sheet that picks how to pass on the invitation card: WeChat, WeChat moments, QQ, or
 * saving the image. It shows the user's invitation code above the channels. The dialog must be
 * built with an activity context.
 */
public class InvitationShareDialog extends CustomBottomDialog implements BaseRecyclerAdapter.OnItemClickListener {

    public interface ShareDialogCallback {
        void onShare(ShareChannel channel);

        void onSave(ShareChannel channel);
    }

    /**
     * May stay null; a tap then only dismisses the sheet.
     */
    private ShareDialogCallback shareCallback;
    private ChannelAdapter channelAdapter;
    private LinearLayout container;
    private TextView codeText;
    private FontTextView cancelButton;

    public InvitationShareDialog(Context context) {
        super(context);
    }

    public void setShareCallback(ShareDialogCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setInviteCode(String inviteCode) {
        // codeText exists only after initViews has run; until then the call does nothing and the
        // code is not kept, so call this after the views are built.
        if (codeText == null) return;
        // A code such as A1B2 fills the %s placeholder, and the line is then shown.
        codeText.setText(String.format("我的邀请码：%s", inviteCode));
        codeText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_list;
    }

    @Override
    protected void initViews(View contentView) {
        container = findViewById(R.id.share_channel_container);
        // The share-date option of the diary share sheet does not apply to an invitation card.
        findViewById(R.id.share_channel_toggle_night_mode).setVisibility(View.GONE);
        findViewById(R.id.share_channel_layout_night_mode).setVisibility(View.GONE);

        codeText = new TextView(getContext());
        codeText.setGravity(Gravity.CENTER);
        // 12 dp are converted to pixels for the screen density. The bottom padding is 0, so there
        // is no gap above the grid.
        int padding = DensityUtils.dpToPx(getContext(), 12);
        codeText.setPadding(padding, padding, padding, 0);
        // Stays hidden until setInviteCode supplies a code, so an empty label takes no space.
        codeText.setVisibility(View.GONE);
        // Index 0 puts the label above everything else already in the container.
        container.addView(codeText, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = findViewById(R.id.share_channel_recycler_list);
        channelAdapter = new ChannelAdapter(getContext());
        // Four columns fit the four channels in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(channelAdapter);
        // Item clicks come back to this dialog's onItemClick.
        channelAdapter.setOnItemClickListener(this);

        // The dialog's context wraps the activity in its theme.
        Context base = getContext();
        // Walks down the ContextWrapper chain to the Activity. If the chain ends without one, the
        // cast below throws, so the dialog needs an activity context.
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        Activity activity = (Activity) base;
        // The order of these calls fixes the grid order: WeChat, WeChat image, QQ, save.
        channelAdapter.addItem(new WeChatShareChannel(new ShareChannel.Builder(activity)
                .setIconResId(R.mipmap.icon_wechat)));
        channelAdapter.addItem(new WeChatImageShare(new ShareChannel.Builder(activity)
                .setIconResId(R.mipmap.icon_wechat_image)));
        channelAdapter.addItem(new QqShareChannel(new ShareChannel.Builder(activity)
                .setIconResId(R.mipmap.icon_qq)));
        channelAdapter.addItem(new SaveImageAction(new ShareChannel.Builder(activity)
                .setIconResId(R.mipmap.ic_share_save)));

        cancelButton = findViewById(R.id.share_channel_tv_cancel);
        cancelButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        ShareChannel channel = channelAdapter.getItem(position);
        // Dismissing comes first, so the sheet closes even when the item or the callback is
        // missing.
        dismiss();
        if (channel == null || shareCallback == null) return;
        // Saving is recognised by the channel's type; all other channels count as sharing.
        if (channel instanceof SaveImageAction) {
            shareCallback.onSave(channel);
        } else {
            shareCallback.onShare(channel);
        }
    }

    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer layer = theme.getContentModel();
        // Without a content layer, the colours stay as they are.
        if (layer == null) return;
        // The container and the cancel button share the dialog background colour, so the button
        // blends into the sheet.
        container.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        cancelButton.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        codeText.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
    }

    @Override
    protected void onDefaultStyle() {
        // Dark palette: the code line uses the same text colour as the cancel button.
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.theme_dark_color_surface_container));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.theme_dark_color_surface_container));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.theme_dark_on_surface_variant));
        codeText.setTextColor(ColorUtils.getColorValue(R.color.theme_dark_on_surface_variant));
    }

    @Override
    protected void onThemeFallback() {
        // Fallback: white surfaces with the highest-contrast text colour.
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.color_on_surface_highest));
        codeText.setTextColor(ColorUtils.getColorValue(R.color.color_on_surface_highest));
    }

    /**
     * Binds each channel's icon resource and title into one item_share_channel cell.
     */
    private static final class ChannelAdapter extends BaseRecyclerAdapter<ShareChannel> {

        ChannelAdapter(Context context) {
            super(context, 0);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_share_channel;
        }

        @Override
        protected void bindItem(CachedViewHolder holder, ShareChannel channel, int position) {
            holder.setImageResource(R.id.share_channel_item_icon, channel.getIconResId());
            holder.setText(R.id.share_channel_item_text, channel.getTitle());
        }
    }
}

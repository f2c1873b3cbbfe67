/*
 * Bottom sheet that lists share channels in a three-column grid, with a toggle whose state is
 * stored through AppSettings.setShareHideDate and a cancel button. initViews finds the views,
 * creates six channels that all use the dialog's activity, and sets the bottom margin for the
 * navigation bar. The theme callbacks recolour the container, cancel button, toggle and adapter
 * rows for a light fallback, a dark default or a custom Theme. A tapped channel receives the
 * dialog's bitmap, if one is set, and is passed to the OnShareChannelListener after the dialog
 * closes.
 */
package com.ixriza.weatherwy.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

import app.touch.CachedViewHolder;
import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

public class ShareDialog extends CustomBottomDialog implements BaseRecyclerAdapter.OnItemClickListener {

    private ToggleButton nightModeToggle;

    private FontTextView cancelButton;

    private LinearLayout container;

    private ShareChannelAdapter channelAdapter;

    private OnShareChannelListener channelListener;

    /**
     * Optional; when it is null, onItemClick leaves the channel's own builder bitmap unchanged.
     */
    private Bitmap bitmap;

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Flips the toggle and stores the new state at once, so the setting persists even if the
     * dialog is then cancelled.
     */
    private void onToggleClick(View view) {
        nightModeToggle.setChecked(!nightModeToggle.isChecked());
        AppSettings.getInstance().setShareHideDate(nightModeToggle.isChecked());
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public void setChannelListener(OnShareChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Reports the toggle, which mirrors the share-hide-date setting, not
     * AppSettings.isNightMode().
     */
    public boolean isNightModeEnabled() {
        return nightModeToggle.isChecked();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Light colours: white backgrounds. Clearing both night mode and theme makes the rows fall
     * back to the light text colour, and notifyDataSetChanged rebinds the rows already shown.
     */
    @Override
    protected void onThemeFallback() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.white));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.color_on_surface_highest));
        channelAdapter.setNightMode(false);
        channelAdapter.setTheme(null);
        channelAdapter.notifyDataSetChanged();
        ThemeStyler.applyToggleDefaultColors(false, nightModeToggle);
    }

    /**
     * Dark colours. Setting night mode to true makes every row use the dark text colour whatever
     * the theme is.
     */
    @Override
    protected void onDefaultStyle() {
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.theme_dark_color_surface_container));
        cancelButton.setBackgroundColor(ColorUtils.getColorValue(R.color.theme_dark_color_surface_container));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.theme_dark_on_surface_variant));
        channelAdapter.setNightMode(true);
        channelAdapter.setTheme(null);
        channelAdapter.notifyDataSetChanged();
        ThemeStyler.applyToggleDefaultColors(true, nightModeToggle);
    }

    @Override
    protected void initViews(View dialogView) {
        container = findViewById(R.id.share_channel_container);
        nightModeToggle = findViewById(R.id.share_channel_toggle_night_mode);
        // The toggle starts from the stored setting, and the whole row is clickable, not only the
        // toggle.
        nightModeToggle.setChecked(AppSettings.getInstance().isShareHideDate());
        findViewById(R.id.share_channel_layout_night_mode)
                .setOnClickListener(this::onToggleClick);
        RecyclerView recyclerView = dialogView.findViewById(R.id.share_channel_recycler_list);
        channelAdapter = new ShareChannelAdapter(dialogView.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(dialogView.getContext(), 3));
        recyclerView.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener(this);

        cancelButton = findViewById(R.id.share_channel_tv_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);

        // The view's context must be an AppCompatActivity for this cast; any other context type
        // throws ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) dialogView.getContext();
        // Six channels are added in this order, so with three columns the first three fill row one
        // and the last three fill row two. Each channel constructor can set its own title on the
        // builder.
        ShareChannel wechatShare = new WeChatShareChannel(
                new ShareChannel.Builder(activity)
                        .setIconResId(R.mipmap.icon_wechat));
        channelAdapter.addItem(wechatShare);

        ShareChannel wechatImageShare = new WeChatImageShare(
                new ShareChannel.Builder(activity)
                        .setIconResId(R.mipmap.icon_wechat_image));
        channelAdapter.addItem(wechatImageShare);

        ShareChannel qqShare = new QqShareChannel(
                new ShareChannel.Builder(activity)
                        .setIconResId(R.mipmap.icon_qq));
        channelAdapter.addItem(qqShare);

        ShareChannel qqImageShare = new QqImageShare(
                new ShareChannel.Builder(activity)
                        .setIconResId(R.mipmap.icon_share_image));
        channelAdapter.addItem(qqImageShare);

        ShareChannel diaryPdfExport = new DiaryPdfExporter(
                new ShareChannel.Builder(activity)
                        .setIconResId(R.mipmap.ic_share_pdf));
        channelAdapter.addItem(diaryPdfExport);

        ShareChannel saveImage = new SaveImageAction(
                new ShareChannel.Builder(activity)
                        .setIconResId(R.mipmap.ic_share_save));
        channelAdapter.addItem(saveImage);

        //适配底部导航栏
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(
                R.id.share_channel_layout_bottom).getLayoutParams();
        int marginHor = DensityUtils.dpToPx(getContext(), 22);
        int marginBottom = DensityUtils.getNavigationBarHeight(getContext());
        int marginTop = DensityUtils.dpToPx(getContext(), 12);
        // A navigation bar height of 0 falls back to a 12dp bottom margin. The side margins are
        // 22dp and the top margin 12dp, all converted to pixels for the current density.
        marginBottom = marginBottom == 0 ? DensityUtils.dpToPx(getContext(), 12) : marginBottom;

        lp.setMargins(marginHor, marginTop, marginHor, marginBottom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_list;
    }

    /**
     * Without a content model the method returns before changing anything, so the previous colours
     * stay. Otherwise the dialog colours come from the layer, and rows use its secondary text
     * colour.
     */
    @Override
    protected void onApplyTheme(Theme theme) {
        BackgroundLayer layer = theme.getContentModel();
        if (layer == null)
            return;
        ThemeStyler.applyToggleColors(this.theme, nightModeToggle);

        container.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        cancelButton.setBackgroundColor(ColorUtils.parseColorSafe(layer.getDialogBackgroundColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(layer.getMainTextColor()));
        // Night mode must be false here because bindItem checks it before the theme.
        channelAdapter.setNightMode(false);
        channelAdapter.setTheme(theme);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is dismissed first, so it closes even when the position has no channel or no
     * listener is set. withDate is passed as true on every call.
     */
    @Override
    public void onItemClick(View v, int position, long id) {
        ShareChannel channel = channelAdapter.getItem(position);
        dismiss();
        if (channel == null)
            return;
        if (channelListener == null)
            return;
        if (bitmap != null) {
            channel.applyBitmap(bitmap);
        }
        channelListener.onChannelSelected(channel, true);
    }

    /**
     * Each row shows the channel's icon and title. The text colour is chosen from nightMode first,
     * then theme, then the light default.
     */
    private static final class ShareChannelAdapter extends BaseRecyclerAdapter<ShareChannel> {

        private boolean nightMode;

        private Theme theme;

        /**
         * Initial colours come from the stored night mode and theme until a dialog theme callback
         * overrides them.
         */
        ShareChannelAdapter(Context context) {
            super(context, 0);
            nightMode = AppSettings.getInstance().isNightMode();
            theme = AppSettings.getInstance().getTheme();
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_share_channel;
        }

        @Override
        protected void bindItem(CachedViewHolder holder, ShareChannel bean, int position) {
            // When nightMode is true the dark-on-surface colour is used; themed or light colours
            // only apply when it is false.
            if (nightMode) {
                setDarkTextColor(holder);
            } else {
                bindThemedItem(holder);
            }
            holder.setImageResource(R.id.share_channel_item_icon,
                    bean.getIconResId());
            holder.setText(R.id.share_channel_item_text,
                    bean.getTitle());
        }

        private void bindThemedItem(CachedViewHolder holder) {
            if (theme != null) {
                applyThemeColor(holder);
            } else {
                setLightTextColor(holder);
            }
        }

        /**
         * A theme without a content model falls back to the light text colour.
         */
        private void applyThemeColor(CachedViewHolder holder) {
            BackgroundLayer layer = theme.getContentModel();
            if (layer == null) {
                setLightTextColor(holder);
                return;
            }
            TextView view = holder.getTextView(R.id.share_channel_item_text);
            view.setTextColor(ColorUtils.parseColorSafe(layer.getSecondaryTextColor()));
        }

        private void setDarkTextColor(CachedViewHolder holder) {
            TextView view = holder.getTextView(R.id.share_channel_item_text);
            view.setTextColor(ColorUtils.getColorValue(R.color.theme_dark_on_surface_high));
        }

        private void setLightTextColor(CachedViewHolder holder) {
            TextView view = holder.getTextView(R.id.share_channel_item_text);
            view.setTextColor(ColorUtils.getColorValue(R.color.color_on_surface_variant));
        }

        void setNightMode(boolean isNightMode) {
            nightMode = isNightMode;
        }

        public void setTheme(Theme theme) {
            this.theme = theme;
        }
    }

    /**
     * 向外部提供监听器的回调，选择完毕后通知调用者
     */
    public interface OnShareChannelListener {

        void onChannelSelected(ShareChannel channel, boolean withDate);
    }

}

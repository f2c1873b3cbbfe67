/*
 * Bottom-sheet dialog that lists fonts through FontAdapter, lets the user download one and then
 * pick it, and reports the choice through FontCallback. The download handler confirms a download
 * and allows at most three at a time. The select handler checks download state, VIP membership and
 * login before it calls back and dismisses. Without a callback, selection does nothing and generic
 * item or close clicks just dismiss. Three theme hooks recolour the same widgets for custom,
 * fallback and default styles.
 */
package com.ixriza.weatherwy.view.font;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.base.dialog.ConfirmDialog;
import com.ixriza.weatherwy.base.dialog.CustomBottomDialog;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Font;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.login.LoginActivity;
import com.ixriza.weatherwy.view.vip.VIPActivity;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.ToastUtils;
import app.util.MediaCache;
import app.util.MediaFileUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

import app.api.VipUtil;

public class FontDialog extends CustomBottomDialog implements BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private FontAdapter fontAdapter;
    protected FontTextView titleText;
    protected LinearLayout container;
    /**
     * Selection is ignored while this is null, so setCallback must be called for a chosen font to
     * be reported.
     */
    private FontCallback callback;
    private FontTextView closeButton;
    /**
     * Read once in initViews; the VIP and login checks use this snapshot.
     */
    private User user;

    public FontDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_font;
    }

    @Override
    protected void initViews(View view) {
        // Tapping the root view or the content view dismisses the dialog.
        view.setOnClickListener(view1 -> onCloseClicked(view1));
        titleText = findViewById(R.id.title);
        container = findViewById(R.id.container);
        contentView.setOnClickListener(view1 -> onBackClicked(view1));
        LinearLayout.LayoutParams para = ((LinearLayout.LayoutParams) findViewById(R.id.line).getLayoutParams());
        int sides = DensityUtils.dpToPx(getContext(), 22f);
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(getContext());
        // The bottom margin uses the navigation bar height, falling back to 12 dp when it reports
        // 0; a 48 px bar gives 48 px.
        int bottomTop = navigationBarHeight == 0 ? DensityUtils.dpToPx(getContext(), 12f) : navigationBarHeight;
        para.setMargins(sides, DensityUtils.dpToPx(getContext(), 12f), sides, bottomTop);

        user = AppSettings.getInstance().getUser();
        closeButton = view.findViewById(R.id.close_button);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        fontAdapter = new FontAdapter(view.getContext());
        recyclerView.setAdapter(fontAdapter);
        recyclerView.setItemAnimator(null);
        fontAdapter.setOnItemClickListener(this);
        closeButton.setOnClickListener(this);
        fontAdapter.downloadListener = new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View v, int position, long id) {
                // Checked first, so while three downloads run every tap here shows the wait
                // message, even on an already downloaded font.
                if (hasMaxLoading()) {
                    ToastUtils.showShort(v.getContext(), "请等待字体下载完成");
                    return;
                }
                Font item = fontAdapter.getItem(position);
                if (item != null) {
                    // Only fonts that are neither downloaded nor loading get the confirmation;
                    // other taps are ignored.
                    if (!item.isDownload() && !item.isLoading()) {
                        // The file size is multiplied by 1024 before formatting, treating it as
                        // kilobytes: 2048 becomes 2,097,152 bytes.
                        new ConfirmDialog(v.getContext())
                                .setTitleText(item.getFontNameCn())
                                .setMessage(String.format("%s，大小约%s，下载后可预览效果，建议使用Wi-Fi环境下载。", item.getDesc(), MediaFileUtils.formatFileSize(item.getFileSize() * 1024L)))
                                .applyTheme(useDefaultStyle, theme)
                                .setConfirmListener(v3 -> {
                                    // Marking the item as loading before the download starts means
                                    // hasMaxLoading counts it at once and another tap on it is
                                    // ignored.
                                    item.setLoading(true);
                                    fontAdapter.notifyItemChangedSafe(position);
                                    fontAdapter.downloadFont(item, position);
                                })
                                .setConfirmText("下载")
                                .show();
                    }
                }
            }
        };
        fontAdapter.selectListener = new BaseRecyclerAdapter.ItemClickHandler() {
            @Override
            public void onItemClick(View v, int position, long id) {
                Font item = fontAdapter.getItem(position);
                if (item != null) {
                    // Only a downloaded font that is not loading can be chosen, and only while a
                    // callback is set.
                    if (item.isDownload() && !item.isLoading() && callback != null) {
                        // For fonts flagged 1, a non-VIP user gets a login prompt if not logged in
                        // and a VIP prompt otherwise; no font is selected either way.
                        if (item.getIsVip() == 1 && !VipUtil.isVipUser(user)) {
                            if (!VipUtil.isLoggedInUser(user)) {
                                new ConfirmDialog(v.getContext())
                                        .setTitleText("未登录")
                                        .setMessage("该字体属于会员字体，登录后开通会员即可使用全部字体。")
                                        .setConfirmText("去登录")
                                        .applyTheme(useDefaultStyle, theme)
                                        .setConfirmListener(v1 -> openLogin(v, v1))
                                        .show();
                                return;
                            }
                            new ConfirmDialog(v.getContext())
                                    .setTitleText("温馨提醒")
                                    .setMessage("该字体属于会员字体，开通VIP即可使用全部字体。")
                                    .setConfirmTextResId(R.string.open_vip)
                                    .applyTheme(useDefaultStyle, theme)
                                    .setConfirmListener(v2 -> openVip(v, v2))
                                    .show();
                            return;
                        }
                        // Tapping the font that is already selected just closes the dialog without
                        // calling back.
                        if (position == fontAdapter.getSelectedPosition()) {
                            dismiss();
                            return;
                        }
                        // An entry with id 0 and no font name counts as the default font: row 0 is
                        // selected and onDefaultFontSelected is called instead.
                        if (item.getId() == 0 && TextUtils.isEmpty(item.getFontName())) {
                            fontAdapter.selectAndScroll(0);
                            callback.onDefaultFontSelected();
                            dismiss();
                            return;
                        }
                        fontAdapter.selectAndScroll(position);
                        callback.onFontSelected(item);
                        dismiss();
                    }
                }
            }

            private void openVip(View v, View v2) {
                VIPActivity.start(v.getContext());
                // Unlike openLogin, this also dismisses the dialog.
                dismiss();
            }

            private static void openLogin(View v1, View v2) {
                LoginActivity.start(v1.getContext());
            }
        };
    }

    /**
     * Counts loading fonts and stops at three; loading flags false, true, true, true return true
     * at the fourth item, and two loading fonts give false.
     */
    private boolean hasMaxLoading() {
        int count = 0;
        for (Font item : fontAdapter.getDataList()) {
            if (item.isLoading()) {
                count++;
            }
            if (count >= 3) {
                return true;
            }
        }
        return false;
    }

    public void scrollToFont(String fontName) {
        // An empty name selects row 0 and scrolls to it.
        if (TextUtils.isEmpty(fontName)) {
            fontAdapter.selectAndScroll(0);
            recyclerView.scrollToPosition(0);
            return;
        }
        int index = 0;
        // Matching ignores case and stops at the first hit; if nothing matches, the selection and
        // scroll position are left as they were.
        for (Font item : fontAdapter.getDataList()) {
            if (fontName.equalsIgnoreCase(item.getFontName())) {
                fontAdapter.selectAndScroll(index);
                recyclerView.scrollToPosition(index);
                break;
            }
            index++;
        }
    }

    @Override
    protected void onApplyTheme(Theme baseTheme) {
        BackgroundLayer backgroundLayer = baseTheme.getContentModel();
        if (backgroundLayer == null) {
            return;
        }
        titleText.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        container.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        closeButton.setBackgroundColor(ColorUtils.parseColorSafe(backgroundLayer.getDialogBackgroundColor()));
        closeButton.setTextColor(ColorUtils.parseColorSafe(backgroundLayer.getMainTextColor()));
        // The second argument is false in both theme paths and true only in onDefaultStyle.
        fontAdapter.updateTheme(baseTheme, false);
    }

    @Override
    protected void onThemeFallback() {
        titleText.setTextColor(ColorUtils.getColorValue(R.color.weatherwy));
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.surface_dark));
        closeButton.setBackgroundColor(ColorUtils.getColorValue(R.color.surface_dark));
        closeButton.setTextColor(ColorUtils.getColorValue(R.color.weatherwy));
        fontAdapter.updateTheme(null, false);
    }

    @Override
    protected void onDefaultStyle() {
        titleText.setTextColor(ColorUtils.getColorValue(R.color.on_surface_dark));
        container.setBackgroundColor(ColorUtils.getColorValue(R.color.on_surface_light_high));
        closeButton.setBackgroundColor(ColorUtils.getColorValue(R.color.on_surface_light_high));
        closeButton.setTextColor(ColorUtils.getColorValue(R.color.on_surface_dark));
        fontAdapter.updateTheme(null, true);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // With a callback set, generic item clicks do nothing and choices go through
        // selectListener.
        if (callback == null) {
            dismiss();
        }
    }

    public void setCallback(FontCallback callback) {
        this.callback = callback;
    }

    public void refreshDownloadState() {
        // Guards calls made before initViews has created the adapter.
        if (fontAdapter == null) {
            return;
        }
        for (Font item : fontAdapter.getDataList()) {
            // A font found in the media cache has loading cleared and progress reset to 0;
            // uncached fonts keep their loading flag and progress.
            item.setDownload(MediaCache.isFontCached(item.getFontName()));
            if (item.isDownload()) {
                item.setLoading(false);
                item.setProgress(0);
            }
        }
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Without a callback any click dismisses; with one, only the close button does.
        if (callback == null) {
            dismiss();
        } else if (view.getId() == R.id.close_button) {
            dismiss();
        }
    }

    /**
     * onDefaultFontSelected is used for the unnamed entry with id 0, and onFontSelected for every
     * other font.
     */
    public interface FontCallback {
        void onFontSelected(Font font);

        void onDefaultFontSelected();
    }
}

/*
 * Shows a centred font-selection dialog with a title, a message, a tappable toggle row and confirm
 * and cancel buttons. The constructor inflates the layout and looks up all views, so the chained
 * setters can be called right after construction and before show. The toggle starts from the
 * global-font-for-diaries setting, and either button passes the toggle's state at that moment to
 * its listener and then closes the dialog. setTheme picks dark colors, colors from a custom theme,
 * or light colors.
 */
package com.ixriza.weatherwy.view.font;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

import java.util.Objects;

import app.theme.ThemeStyler;
import app.util.AppSettings;
import app.util.ColorUtils;

public class SelectFontDialog extends Dialog implements View.OnClickListener {

    private ToggleButton toggleButton;
    private LinearLayout footerLayout;
    private LinearLayout contentLayout;
    private FontTextView titleView;
    private FontTextView messageView;
    private FontTextView hintView;
    private FontTextView confirmButton;
    private FontTextView cancelButton;
    private View divider;

    /**
     * Either listener may be left null, and the matching button then only dismisses the dialog.
     */
    private OnFontSelectListener confirmListener;
    private OnFontSelectListener cancelListener;

    public SelectFontDialog(Context context) {
        super(context, R.style.BaseDialog);
        Objects.requireNonNull(getWindow()).addFlags(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // setContentView has to run before initViews, since every findViewById there needs the
        // inflated layout.
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * 应用浅色主题
     */
    private void applyLightTheme() {
        // A fixed palette from color resources, unlike applyThemeColors, which parses color
        // strings from a theme.
        titleView.setTextColor(ColorUtils.getColorValue(R.color.colorDefaultPrimaryTextColor));
        messageView.setTextColor(ColorUtils.getColorValue(R.color.colorDefaultTertiaryTextColor));
        contentLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.colorDefaultSecondaryBackgroundColor));
        footerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.colorDefaultSecondaryBackgroundColor));
        hintView.setTextColor(ColorUtils.getColorValue(R.color.colorDefaultSecondaryTextColor));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.colorDefaultPrimaryTextColor));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.colorDefaultSecondaryTextColor));
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.colorDefaultQuaternaryBackgroundColor));
        ThemeStyler.applyToggleDefaultColors(false, toggleButton);
    }

    /**
     * 应用深色主题
     */
    private void applyDarkTheme() {
        // Colors the same views as the light palette with the dark resources; the true flag gives
        // the toggle its dark default colors.
        titleView.setTextColor(ColorUtils.getColorValue(R.color.colorDarkPrimaryTextColor));
        messageView.setTextColor(ColorUtils.getColorValue(R.color.colorDarkTertiaryTextColor));
        contentLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.colorDarkSecondaryBackgroundColor));
        footerLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.colorDarkSecondaryBackgroundColor));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.colorDarkPrimaryTextColor));
        hintView.setTextColor(ColorUtils.getColorValue(R.color.colorDarkSecondaryTextColor));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.colorDarkSecondaryTextColor));
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.colorDarkQuaternaryBackgroundColor));
        ThemeStyler.applyToggleDefaultColors(true, toggleButton);
    }

    /**
     * 将主题颜色应用到当前对话框
     *
     * @param theme 主题模型
     */
    private void applyThemeColors(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        // setTheme already checks for a content model before calling; this guard keeps the current
        // colors for any other call.
        if (contentModel == null) return;
        titleView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        messageView.setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        // Body and footer share the dialog background color so they read as one panel, and the
        // divider takes the theme's line color.
        contentLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        footerLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        hintView.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        confirmButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        divider.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getLineBackgroundColor()));
        ThemeStyler.applyToggleColors(theme, toggleButton);
    }

    /**
     * 设置对话框的主题
     *
     * @param isDark    是否为深色
     * @param customAPP 主题模型
     * @return 当前对话框
     */
    public SelectFontDialog setTheme(boolean isDark, Theme customAPP) {
        // Dark wins over any custom theme. A custom theme is used only when it has a content model
        // and the theme-on-all-screens setting is on; a valid theme with that setting off still
        // gets the light palette.
        if (isDark) {
            applyDarkTheme();
        } else if (customAPP != null && customAPP.getContentModel() != null
                && AppSettings.getInstance().isThemeOnAllScreens()) {
            applyThemeColors(customAPP);
        } else {
            applyLightTheme();
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirmButton) {
            // Both buttons report the toggle's current checked state, so the caller learns the
            // switch value on cancel too.
            if (confirmListener != null) confirmListener.onSelect(v, toggleButton.isChecked());
        } else if (id == R.id.cancelButton) {
            if (cancelListener != null) cancelListener.onSelect(v, toggleButton.isChecked());
        }
        // Runs after any click handled here, whether or not a listener was set.
        dismiss();
    }

    /**
     * 设置开关行的显示状态
     *
     * @param visible 为 true 时隐藏开关行
     * @return 当前对话框
     */
    public SelectFontDialog setToggleRowVisible(boolean visible) {
        View view = findViewById(R.id.hintRow);
        // Passing false shows the row again, so the same method can hide and restore it.
        if (visible) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 初始化对话框视图
     */
    protected void initViews() {
        toggleButton = findViewById(R.id.cbUseSdFile);
        // The dialog reads this setting but does not write it; the value chosen on the toggle
        // leaves the dialog through onSelect.
        toggleButton.setChecked(AppSettings.getInstance().isGlobalFontForDiaries());
        divider = findViewById(R.id.view_divider);
        footerLayout = findViewById(R.id.footer_layout);
        contentLayout = findViewById(R.id.content_layout);
        hintView = findViewById(R.id.hintView);
        titleView = findViewById(R.id.titleView);
        messageView = findViewById(R.id.messageView);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The whole hint row works as a tap target for the toggle, not just the switch itself.
        findViewById(R.id.hintRow).setOnClickListener((v) -> toggleChecked(v));

    }

    /**
     * 切换复选框状态
     *
     * @param v 组件
     */
    private void toggleChecked(View v) {
        toggleButton.setChecked(!toggleButton.isChecked());
    }

    /**
     * 设置对话框消息内容
     *
     * @param text 文本内容
     * @return 当前对话框
     */
    public SelectFontDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    /**
     * 设置确认按钮文本
     *
     * @param textResId 文本资源标识符
     * @return 当前对话框
     */
    public SelectFontDialog setConfirmText(int textResId) {
        // Takes a string resource id, not the text itself.
        confirmButton.setText(textResId);
        return this;
    }

    /**
     * Protected so a subclass can supply another layout; it is called from the constructor, so
     * that layout must contain every id initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.dialog_select_font;
    }

    /**
     * 设置确认按钮的监听器
     *
     * @param listener 监听器
     * @return 当前对话框
     */
    public SelectFontDialog setConfirmListener(OnFontSelectListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * 设置对话框标题
     *
     * @param text 标题文本
     * @return 当前对话框
     */
    public SelectFontDialog setTitle(String text) {
        // An overload of Dialog.setTitle for a String: it writes into titleView in the layout
        // rather than the window title, and a String argument picks this version because it is
        // more specific than CharSequence.
        titleView.setText(text);
        return this;
    }

    /**
     * isAgree carries the toggle's checked state at the moment of the tap, and v is the tapped
     * button.
     */
    public interface OnFontSelectListener {
        void onSelect(View v, boolean isAgree);
    }

}

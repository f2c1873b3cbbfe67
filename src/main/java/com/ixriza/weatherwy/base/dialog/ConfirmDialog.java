/*
 * Two-button confirmation dialog: the constructor sets the confirm layout, and initViews wires
 * both buttons to the dialog's own onClick, which runs the matching optional listener and then
 * dismisses. Callers configure it through chained setters for text, listeners and cancelability,
 * and pick colors with applyTheme or applyThemeIfEnabled, which choose between two fixed resource
 * palettes and colors read from a Theme's content model. Setters and theme methods use the views
 * found in initViews, so they work any time after construction.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.FontTextView;

import app.util.AppSettings;
import app.util.ColorUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * 对话框布局容器
     */
    private LinearLayout dialogLayout;

    /**
     * 分割线视图
     */
    private View divider;

    /**
     * 对话框标题
     */
    private FontTextView titleView;

    /**
     * 消息内容
     */
    private FontTextView messageView;

    /**
     * 确定按钮
     */
    private FontTextView confirmButton;

    /**
     * 取消按钮
     */
    private FontTextView cancelButton;

    /**
     * 确定按钮监听器
     */
    private OnButtonClickListener confirmListener;

    /**
     * 取消按钮监听器
     */
    private OnButtonClickListener cancelListener;


    public ConfirmDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        getWindow().addFlags(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // The layout is set before initViews so the findViewById calls there can find the title,
        // message, buttons and divider.
        setContentView(R.layout.dialog_confirm);
        initViews();
    }


    /**
     * 应用主题颜色样式
     *
     * @param theme 主题对象
     */
    private void applyThemeColors(Theme theme) {
        // 获取内容图层的样式
        BackgroundLayer contentModel = theme.getContentModel();
        // A theme without a content model leaves every view with its current colors, so the result
        // then depends on any palette applied earlier.
        if (contentModel == null)
            return;

        // 设置标题颜色
        titleView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));

        // 设置消息文本颜色
        messageView.setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));

        // 设置对话框背景色
        dialogLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));

        // 设置取消按钮文本颜色
        cancelButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));

        // 设置确认按钮文本颜色
        confirmButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));

        // 设置分割线颜色
        divider.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getLineBackgroundColor()));
    }



    /**
     * 应用明亮主题颜色样式
     */
    private void applyLightColors() {
        // Fills the same six views as applyThemeColors, but from fixed color resources instead of
        // parsed theme strings.
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        messageView.setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_night));
        dialogLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_night));
        // The divider gets a background color rather than a text color because it is a plain View.
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_night));
    }




    /**
     * 应用暗色主题颜色样式
     */
    private void applyDarkColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        messageView.setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_day));
        dialogLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        confirmButton.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        cancelButton.setTextColor(ColorUtils.getColorValue(R.color.ui_second_text_day));
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_day));
    }




    /**
     * 根据主题配置应用相应的颜色样式
     *
     * @param lightTheme 是否为浅色主题
     * @param theme 主题对象
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog applyTheme(boolean lightTheme, Theme theme) {
        // A light request always uses the fixed palette and never reads theme; for example
        // applyTheme(true, customTheme) ignores customTheme entirely.
        if (lightTheme) {
            applyLightColors();
        } else {
            // A custom theme is used only when it is dark, has a content model and
            // isThemeOnAllScreens is on; otherwise the built-in dark colors apply.
            if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isThemeOnAllScreens()) {
                applyDarkColors();
            } else {
                applyThemeColors(theme);
            }
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than the two buttons matches neither case but still reaches
        // dismiss below.
        switch (v.getId()) {
            case R.id.confirm_button:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            case R.id.cancel_button:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
        }
        // Dismissal comes after the listener call, so a listener runs while the dialog is still
        // showing; with a null listener the button still closes the dialog.
        dismiss();
    }

    /**
     * 根据主题配置应用相应的颜色样式
     *
     * @param lightTheme 是否为浅色主题
     * @param theme 主题对象
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog applyThemeIfEnabled(boolean lightTheme, Theme theme, boolean themeEnabled) {
        if (lightTheme) {
            applyLightColors();
        } else {
            // Same selection as applyTheme plus the caller's themeEnabled flag: a dark request
            // uses theme colors only when themeEnabled, a non-null theme with a content model and
            // isThemeOnAllScreens all hold, so themeEnabled false always gives the fixed dark
            // palette.
            if (!themeEnabled || theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isThemeOnAllScreens()) {
                applyDarkColors();
            } else {
                applyThemeColors(theme);
            }
        }
        return this;
    }



    /**
     * Runs from the constructor after setContentView; both buttons share this dialog as click
     * listener, so onClick tells them apart by view id.
     */
    protected void initViews() {
        dialogLayout = findViewById(R.id.dialog_layout);
        divider = findViewById(R.id.divider);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.message_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }



    /**
     * 设置对话框是否可取消
     *
     * @param cancelable 是否可取消
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setDismissible(boolean cancelable) {
        // With false, back presses no longer cancel the dialog, but either button still closes it
        // through onClick.
        this.setCancelable(cancelable);
        return this;
    }



    /**
     * 设置确定按钮点击监听器
     *
     * @param listener 确定按钮点击监听器
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setConfirmListener(OnButtonClickListener listener) {
        // A null listener is allowed, since onClick checks before calling it; the dialog still
        // dismisses.
        this.confirmListener = listener;
        return this;
    }



    /**
     * 设置对话框消失回调监听器
     *
     * @param listener 消失回调监听器
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setDismissCallback(DialogInterface.OnDismissListener listener) {
        // The listener fires on every dismissal, including the one onClick performs after either
        // button.
        this.setOnDismissListener(listener);
        return this;
    }


    /**
     * 设置对话框标题文本
     *
     * @param title 标题文本字符串
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setTitleText(String title) {
        this.titleView.setText(title);
        return this;
    }




    /**
     * 设置对话框标题文本资源
     *
     * @param resId 标题文本字符串资源
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setTitleResId(int resId) {
        // resId must name a string resource, because TextView.setText(int) looks it up as text.
        this.titleView.setText(resId);
        return this;
    }




    /**
     * 设置确定按钮文本
     *
     * @param text 按钮文本内容
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setConfirmText(String text) {
        this.confirmButton.setText(text);
        return this;
    }



    /**
     * 设置消息文本
     *
     * @param resId 消息文本字符串资源
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setMessageResId(int resId) {
        this.messageView.setText(resId);
        return this;
    }


    /**
     * 隐藏取消按钮，仅显示确定按钮
     *
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog hideCancelButton() {
        // With the cancel button GONE only the confirm button remains, and its listener still runs
        // before dismiss.
        this.cancelButton.setVisibility(View.GONE);
        return this;
    }


    /**
     * 设置取消按钮文本
     *
     * @param text 按钮文本内容
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setCancelText(String text) {
        this.cancelButton.setText(text);
        return this;
    }


    /**
     * 设置取消按钮点击监听器
     *
     * @param listener 取消按钮点击监听器
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setCancelListener(OnButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }


    /**
     * 按钮点击事件接口
     * 用于处理确定和取消按钮的点击操作
     */
    public interface OnButtonClickListener {
        /**
         * 按钮点击回调方法
         *
         * @param v 被点击的按钮视图
         */
        void onClick(View v);
    }


    /**
     * 设置消息文本
     *
     * @param message 消息文本内容
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * 设置确定按钮文本资源
     *
     * @param resId 按钮文本字符串资源
     * @return 当前对话框实例，支持链式调用
     */
    public ConfirmDialog setConfirmTextResId(int resId) {
        confirmButton.setText(resId);
        return this;
    }




}

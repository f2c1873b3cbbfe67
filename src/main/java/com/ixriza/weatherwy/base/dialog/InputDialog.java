/*
 * Centered text-entry dialog with a title, one edit field and confirm and cancel buttons.
 * initViews, run from the constructor, finds the views and routes both buttons to onClick, which
 * trims the input and either reports empty text through onEmptyInput, leaving the dialog open, or
 * passes the text to the confirm listener and dismisses. Chained setters set text, hint, input
 * type and one of two length limits, each installed as the field's only InputFilter; applyTheme
 * picks a fixed palette or a Theme's colors. On Android 9 and later show() focuses the field and
 * raises the keyboard.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.widget.CustomLinearLayout;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

import java.io.UnsupportedEncodingException;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

/**
 * 自定义文本输入对话框
 * 提供多行文本输入功能，支持最大长度限制和字节长度限制
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    /**
     * 对话框主体布局
     */
    private CustomLinearLayout dialogLayout;

    /**
     * 内容区域布局
     */
    private LinearLayout contentLayout;

    /**
     * 对话框标题
     */
    private FontTextView titleView;

    /**
     * 文本输入框
     */
    private FontEditText inputEditText;

    /**
     * 确认按钮
     */
    private FontTextView confirmButton;

    /**
     * 取消按钮
     */
    private FontTextView cancelButton;

    /**
     * 底部分割线
     */
    private View divider;

    /**
     * 确认操作监听器
     */
    private OnInputListener confirmListener;

    /**
     * 取消操作监听器
     */
    private OnInputListener cancelListener;


    public InputDialog(Context context) {
        super(context, R.style.InputDialogTheme);
        getWindow().addFlags(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // getLayoutId is called from this constructor, so a subclass override runs before that
        // subclass's own fields are initialized.
        setContentView(getLayoutId());
        initViews();
    }


    /**
     * 设置明亮主题样式
     * 应用浅色主题的颜色配置
     */
    private void applyLightColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_night));
        inputEditText.setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_night));
        contentLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_night));
        // The fixed palettes give the buttons background drawables, while applyThemeColors sets
        // button text colors instead.
        confirmButton.setBackgroundResource(R.drawable.bg_dialog_button_night);
        cancelButton.setBackgroundResource(R.drawable.bg_dialog_button_night);
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_night));
    }


    /**
     * 设置暗色主题样式
     * 应用深色主题的颜色配置
     */
    private void applyDarkColors() {
        titleView.setTextColor(ColorUtils.getColorValue(R.color.ui_title_text_day));
        inputEditText.setTextColor(ColorUtils.getColorValue(R.color.ui_body_text_day));
        contentLayout.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_dialog_bg_day));
        confirmButton.setBackgroundResource(R.drawable.bg_dialog_button_day);
        cancelButton.setBackgroundResource(R.drawable.bg_dialog_button_day);
        divider.setBackgroundColor(ColorUtils.getColorValue(R.color.ui_divider_day));
    }


    /**
     * 应用自定义主题样式
     * 根据主题配置应用自定义的颜色方案
     *
     * @param theme 主题配置对象
     */
    private void applyThemeColors(Theme theme) {
        BackgroundLayer contentModel = theme.getContentModel();
        // Without a content model the dialog keeps whatever colors it already has.
        if (contentModel == null)
            return;

        titleView.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        inputEditText.setTextColor(ColorUtils.parseColorSafe(contentModel.getSummaryTextColor()));
        inputEditText.setHintTextColor(ColorUtils.parseColorSafe(contentModel.getTextHintColor()));
        inputEditText.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));


        // The card background is mutated before tinting so the card shadow tint changes only this
        // drawable and not others sharing its state.
        Drawable tint = dialogLayout.getBackground();
        tint.mutate();
        DrawableCompat.setTint(tint, ColorUtils.parseColorSafe(contentModel.getCardShadowColor()));

        // The inner content layout and the edit field both take the dialog background color, while
        // the outer card carries the shadow tint.
        contentLayout.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getDialogBackgroundColor()));
        cancelButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getSecondaryTextColor()));
        confirmButton.setTextColor(ColorUtils.parseColorSafe(contentModel.getMainTextColor()));
        divider.setBackgroundColor(ColorUtils.parseColorSafe(contentModel.getLineBackgroundColor()));
    }


    /**
     * 应用指定主题到对话框
     * 根据主题配置设置对话框的颜色和样式
     *
     * @param lightTheme 是否使用明亮主题
     * @param theme 自定义主题对象
     */
    public InputDialog applyTheme(boolean lightTheme, Theme theme) {
        if (lightTheme) {
            applyLightColors();
        } else {
            // Dark requests use the Theme only when it is non-null, has a content model and
            // isThemeOnAllScreens is on; otherwise the fixed dark palette applies.
            if (theme == null || theme.getContentModel() == null || !AppSettings.getInstance().isThemeOnAllScreens()) {
                applyDarkColors();
            } else {
                applyThemeColors(theme);
            }
        }
        return this;
    }




    /**
     * 处理按钮点击事件
     * 处理确认和取消按钮的点击操作
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button: // 点击确认按钮
                // Trimming makes input of only spaces count as empty; for example "  " goes to
                // onEmptyInput, while " ab " reaches the listener as "ab".
                String inputText = inputEditText.getTextString().trim();
                if (TextUtils.isEmpty(inputText)) { // 输入为空时的处理
                    // This path calls the confirm listener directly, so one must be set before an
                    // empty submit; returning skips dismiss so the dialog stays open for more
                    // typing.
                    confirmListener.onEmptyInput();
                    return;
                }
                if (confirmListener != null) {
                    confirmListener.onInputConfirmed(v, inputText); // 回调处理输入内容
                }
                break;


            case R.id.cancel_button: // 点击取消按钮
                if (cancelListener != null) {
                    // Cancel reuses onInputConfirmed with an empty string, so a listener shared by
                    // both buttons must tell them apart by the view id.
                    cancelListener.onInputConfirmed(v, "");
                }
                break;
        }
        // Reached after either button's listener, and also for any other view id.
        dismiss();
    }





    @Override
    public void show() {
        super.show();
        // Below Android 9 (API 28) no focus or keyboard request is made here.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return;
        }
        // The 80 ms delay lets the dialog finish showing before the field takes focus and the
        // keyboard is requested.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEditText.requestFocus();
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                KeyboardUtils.showKeyboard(inputEditText);
            }
        }, 80); // 延迟弹出软键盘
    }






    /**
     * 初始化视图组件
     */
    protected void initViews() {
        dialogLayout = findViewById(R.id.dialog_card_layout);
        divider = findViewById(R.id.divider);
        contentLayout = findViewById(R.id.dialog_layout);
        titleView = findViewById(R.id.dialog_title);
        inputEditText = findViewById(R.id.edit_text);
        confirmButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);

        // Both buttons share this dialog as listener, and onClick separates them by id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }



    /**
     * 设置输入内容的最大字节长度
     * 支持中文按2字节计算的长度限制
     *
     * @param maxLength 最大字节长度
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setMaxByteLength(int maxLength) {
        // Counts bytes in GB18030, where ASCII takes one byte and common Chinese characters two;
        // with maxLength 10 and "abcd" present, typing two Chinese characters gives 4 + 4 = 8 and
        // passes, while two more would give 12 and are rejected with a toast.
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // 检查现有内容 + 新输入内容的总字节长度是否超过限制
                    if (dest.toString().getBytes("GB18030").length + source.toString().getBytes("GB18030").length > maxLength) {
                        ToastUtils.showShort(getContext(), String.format("最多可以输入%s个汉字或者%s个英文字", maxLength, maxLength));
                        // An empty result drops the whole insertion rather than cutting it down to
                        // fit.
                        return "";
                    }
                    // 处理输入内容的过滤规则
                    if (source.length() < 1 && dend - dstart >= 1) { // 删除操作
                        // Returning null keeps the change as typed, so deletions go through.
                        return null;
                    }
                    return source; // 放行
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached only when the GB18030 charset is unavailable, in which case the edit is
                // dropped.
                return "";
            }
        };
        // setFilters replaces the whole filter array, so a later setMaxLength removes this byte
        // limit and the reverse also holds.
        inputEditText.setFilters(new InputFilter[]{filter});
        return this;
    }



    /**
     * 设置输入内容的最大字符长度
     * 设置输入框高度为多行高度，以及最大输入字数量
     *
     * @param maxSize 最大字符数量
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setMaxLength(int maxSize) {
        // 设置输入框高度为多行高度
        ((LinearLayout.LayoutParams) inputEditText.getLayoutParams()).height = DensityUtils.dpToPx(getContext(), 130.0F);
        // Top gravity and multi-line mode keep the text starting at the top of the taller field
        // and wrapping over several lines.
        inputEditText.setGravity(Gravity.TOP);
        inputEditText.setSingleLine(false);
        // LengthFilter counts characters, so a Chinese character and a Latin letter each count as
        // one, unlike the byte count in setMaxByteLength.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
        return this;
    }




    /**
     * 设置输入框默认文本内容
     *
     * @param text 初始输入文本
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setInputText(String text) {
        inputEditText.setText(text);
        // Moves the cursor to the end of the preset text so typing adds to it.
        inputEditText.setSelection(inputEditText.length());
        return this;
    }


    /**
     * 设置确认按钮监听器
     *
     * @param listener 确认操作监听器
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setConfirmListener(OnInputListener listener) {
        this.confirmListener = listener;
        return this;
    }



    /**
     * 设置输入框类型
     *
     * @param type 输入类型常量
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setInputType(int type) {
        this.inputEditText.setInputType(type);
        return this;
    }

    /**
     * 获取布局资源ID
     *
     * @return 布局资源ID
     */
    protected int getLayoutId() {
        return R.layout.dialog_input;
    }


    /**
     * 设置对话框标题文本
     *
     * @param title 标题内容
     * @return 当前对话框实例，支持链式调用
     */


    public InputDialog setTitleText(String title) {
        this.titleView.setText(title);
        return this;
    }

    /**
     * 设置输入框提示文本
     *
     * @param hint 提示文本内容
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setInputHint(String hint) {
        this.inputEditText.setHint(hint);
        return this;
    }



    /**
     * 设置对话框是否可取消
     *
     * @param cancelable 是否可取消
     * @return 当前对话框实例，支持链式调用
     */
    public InputDialog setDismissible(boolean cancelable) {
        this.setCancelable(cancelable);
        return this;
    }



    public interface OnInputListener {

        /**
         * 输入确认回调
         *
         * @param view 触发确认的视图
         * @param input 用户输入的文本内容
         */
        void onInputConfirmed(View view, String input);

        /**
         * 空输入回调
         * 当用户尝试提交空输入时触发
         */
        void onEmptyInput();
    }
}

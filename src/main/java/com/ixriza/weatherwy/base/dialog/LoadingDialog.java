/*
 * Modal loading indicator: the constructor sets the loading layout, makes it cancelable and finds
 * the message and animation views. show() makes the animation view visible and calls
 * showAnimation, and dismiss() calls hideAnimation, so each showing starts the animation and each
 * closing hides it.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.LoadingView;

/**
 * 加载等待对话框
 * 显示加载状态和进度信息的模态对话框
 */
public class LoadingDialog extends Dialog {

    /**
     * 等待动画视图
     */
    private LoadingView loadingView;


    /**
     * 加载提示消息文本
     * 显示当前加载状态或操作描述
     */
    private FontTextView messageView;


    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        // Without a window the constructor stops here, before the layout is set and the views are
        // looked up.
        if (null == window) {
            return;
        }

        window.addFlags(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_loading);
        // A back press can cancel it, and cancelling goes through dismiss(), which also hides the
        // animation.
        setCancelable(true);
        initViews();
    }



    /**
     * 初始化视图组件
     */
    private void initViews() {
        messageView = findViewById(R.id.message_text);
        loadingView = findViewById(R.id.progress_loading_view);
        // hideAnimation at setup leaves the view in the same state that dismiss leaves it in.
        loadingView.hideAnimation();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        loadingView.hideAnimation();
    }


    @Override
    public void show() {
        super.show();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showAnimation();
    }


    /**
     * 设置加载提示消息
     *
     * @param message 加载状态描述文本
     * @return 当前对话框实例，支持链式调用
     */
    public LoadingDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }



    /**
     * 设置加载提示消息资源
     *
     * @param resId 加载状态描述文本资源
     * @return 当前对话框实例，支持链式调用
     */
    public LoadingDialog setMessageResId(int resId) {
        messageView.setText(resId);
        return this;
    }


}

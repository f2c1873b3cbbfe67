/*
 * Notification dialog anchored to the top of the screen: the constructor sets the layout from
 * getLayoutId, and initViews stores the layout, title and message views that the chained setters
 * then fill. Subclasses can supply a different layout and extend initViews, as long as that layout
 * keeps the ids initViews looks up.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * 自定义通知提示对话框
 * 顶部显示的提示窗口，用于展示重要信息和通知消息
 */
public class NotifyDialog extends Dialog {
    /**
     * 对话框主体布局
     */
    protected LinearLayout dialogLayout;

    /**
     * 标题显示视图
     */
    protected FontTextView titleView;

    /**
     * 消息内容显示视图
     */
    protected FontTextView messageView;

    public NotifyDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        getWindow().addFlags(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP);
        // getLayoutId and initViews are overridable but run inside this constructor, before any
        // subclass field initializers.
        setContentView(getLayoutId());
        initViews();
    }








    /**
     * 初始化对话框视图组件
     * 设置主要UI元素的引用
     */
    protected void initViews() {
        // dialogLayout is only stored here, for subclasses to use.
        dialogLayout = findViewById(R.id.dialog_layout);


        titleView = findViewById(R.id.dialog_title);

        messageView = findViewById(R.id.message_text);
    }

    /**
     * 获取布局资源ID
     * 子类可以重写此方法来自定义布局
     *
     * @return 布局资源ID
     */
    protected int getLayoutId() {
        return R.layout.dialog_notify;
    }


    /**
     * 设置消息文本内容
     *
     * @param message 消息文本
     * @return 当前对话框实例，支持链式调用
     */

    public NotifyDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }



    /**
     * 设置标题文本内容
     *
     * @param title 标题文本
     * @return 当前对话框实例，支持链式调用
     */

    public NotifyDialog setTitleText(String title) {
        this.titleView.setText(title);
        return this;
    }


}

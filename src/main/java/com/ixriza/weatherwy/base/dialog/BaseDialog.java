/*
 * Base for centered, titleless dialogs: each constructor applies the given or common dialog theme,
 * centers the window, sets the subclass layout from getLayoutId and then calls initViews. Both
 * hooks run inside this constructor, before subclass field initializers, so they must not rely on
 * subclass fields.
 */
package com.ixriza.weatherwy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.ixriza.weatherwy.R;

public abstract class BaseDialog extends Dialog {


    public BaseDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
        }
        // The content is set before initViews so that findViewById calls in the hook can find the
        // layout's views.
        setContentView(getLayoutId());
        initViews();
    }



    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
        }
        setContentView(getLayoutId());
        initViews();
    }


    /**
     * 返回Dialog的指定的布局资源Id
     *
     * @return 布局资源id
     */
    protected abstract int getLayoutId();



    /**
     * 初始化UI等控件
     */
    protected abstract void initViews();



}

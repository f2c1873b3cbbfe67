/*
 * Full-screen popup window that shows the popup_ham layout over a translucent backdrop, fades in
 * and out, and closes on an outside touch.
 */
package com.ixriza.weatherwy.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ixriza.weatherwy.R;

public class HamPopupMenu extends PopupWindow {
    @SuppressLint("InflateParams")
    public HamPopupMenu(Context context) {
        // Inflated with no parent, which the SuppressLint covers. The two -1 values are
        // MATCH_PARENT for width and height.
        super(LayoutInflater.from(context).inflate(R.layout.popup_ham, null), -1, -1);

        // 允许弹出窗口超出屏幕范围
        setClippingEnabled(false);
        // 设置弹出窗口的显示和消失动画
        setAnimationStyle(R.style.PopupAnimation_Fade);
        // 半透明黑色背景
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // 设置点击外部区域是否可以关闭窗口
        setOutsideTouchable(true);
        // 设置窗口是否可以获得焦点
        setFocusable(true);

        setupContent(getContentView());
    }

    private void setupContent(View contentView) {

    }
}

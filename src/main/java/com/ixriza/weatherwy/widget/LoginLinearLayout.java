/*
 * Sets its own top margin from the screen width during measurement. The parent must be a
 * FrameLayout, because the layout params are cast to FrameLayout.LayoutParams.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.DensityUtils;

public class LoginLinearLayout extends LinearLayout {

    public LoginLinearLayout(Context context) {
        super(context);
    }

    public LoginLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with a 1080 px screen width: height is 2015. 2015 - 1007 / 2.84 ≈ 1660.42 is
        // truncated to 1660, so the margin is 2015 - 1660 = 355 px.
        int height = (int) (DensityUtils.getScreenWidth(getContext()) * 1.866);
        int newMarginTop = height - (int) ((float)height - (float)(height / 2) / 2.84);
        ((FrameLayout.LayoutParams)getLayoutParams()).setMargins(0, newMarginTop, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

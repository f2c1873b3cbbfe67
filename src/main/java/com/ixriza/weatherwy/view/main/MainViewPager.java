/*
 * Extends ViewPager so that, while interception is on and page 1 is showing, it claims any gesture
 * that moves mostly sideways. In every other case the stock ViewPager logic decides.
 */
package com.ixriza.weatherwy.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {
    private boolean intercepting;

    private float lastTouchX, lastTouchY;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (intercepting && getCurrentItem() == 1) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = lastTouchX - x;
                    float dy = lastTouchY - y;
                    // Distances are measured from the ACTION_DOWN point. Example: down at (100,
                    // 50), move to (60, 70) gives dx 40 and dy -20, so the gesture is claimed; a
                    // dy beyond 30 leaves it to super.
                    if (Math.abs(dx) > 30 && Math.abs(dy) <= 30) {
                        return true;
                    }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setIntercept(boolean intercept) {
        intercepting = intercept;
    }
}

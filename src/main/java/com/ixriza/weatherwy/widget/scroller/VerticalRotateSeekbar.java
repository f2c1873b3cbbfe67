/*
 * Vertical seek bar paired with ObservableScrollView, acting as both scroll indicator and drag
 * handle. It rotates its drawing, swaps its measured size and maps touch height to progress. Each
 * scroll report sets max to the scroll range and progress to scrollY, shows the bar only after a
 * quick large scroll, and restarts a one-second hide timer. run fades the bar out unless touch has
 * suspended hiding.
 */
package com.ixriza.weatherwy.widget.scroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalRotateSeekbar extends AppCompatSeekBar implements ObservableScrollView.ScrollListener, Runnable {
    public VerticalRotateSeekbar(Context context) {
        super(context);
    }
    public VerticalRotateSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VerticalRotateSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int syncProgress(ObservableScrollView v) {
        final int scrollY;
        int total = v.getChildAt(0).getHeight();
        int height = v.getHeight();
        // Max is child height minus view height: 2400 px of content in an 800 px view gives 1600,
        // so progress equals scrollY.
        setMax(total - height);
        scrollY = v.getScrollY();
        return scrollY;
    }

    public void scheduleAutoHide() {
        hideSuspended = false;
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(90);
        // Rotating 90 degrees turns the track downward; translating by the width moves it back
        // into the visible bounds.
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swaps the sizes for the base class so track and thumb are sized along the tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are swapped for measuring and the result swapped back, turning a wide measurement
        // into a tall one.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                suspendAutoHide();
                break;
            case MotionEvent.ACTION_MOVE:
                // Vertical touch position scaled to progress: max 1600, height 800 and y 200 give
                // 400.
                int progress = (int) (getMax() * event.getY() / getHeight());
                setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                scheduleAutoHide();
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, and the base drag handling never runs.
        return true;
    }

    private boolean hideSuspended;

    private int lastScrollY;

    private int currentScrollY;

    @Override
    public void run() {
        // Triggered 1000 ms after the last schedule. It fades over 280 ms to invisible, then takes
        // the current scroll as the new baseline and clears the touch time.
        if (hideSuspended) {
            return;
        }
        animate().alpha(0).setDuration(280).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
            }
        }).start();
        lastScrollY = currentScrollY;
        lastTouchTime = 0;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void onScrollPositionChanged(ObservableScrollView v, int x, int y, int oldx, int oldy) {
        currentScrollY = y;
        // A zero time from run, or one never marked, opens the window now. With lastScrollY 0, y
        // 300 inside 150 ms shows the bar, while y 120 does not.
        if (lastTouchTime == 0) {
            lastTouchTime = System.currentTimeMillis();
        }
        // show the bar only for a fast, large scroll
        if (System.currentTimeMillis() - lastTouchTime < 150 && Math.abs(y-lastScrollY) > 150) {
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
        }
        // Visibility is decided before this check; only syncing and rescheduling the hide need a
        // child.
        if (v.getChildCount() == 0) return;
        setProgress(syncProgress(v));
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void suspendAutoHide() {
        hideSuspended = true;
        // Drops any pending hide and keeps the bar fully opaque until scheduleAutoHide.
        removeCallbacks(this);
        setAlpha(1.0f);
        clearAnimation();
    }

    public void updateLastScrollY() {
        lastScrollY = currentScrollY;
    }

    private long lastTouchTime;

    public void markTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }
}

/*
 * Seek bar drawn, measured and touched as a vertical track, used as a scroll indicator and drag
 * handle for ObservableNestedScrollView. Each scroll report sets max to the scroll range and
 * progress to scrollY, shows the bar only after a quick large scroll, and restarts a one-second
 * timer. run then fades the bar out unless a touch has suspended hiding. lastScrollY and
 * lastTouchTime, fed by the scroll view's touch events, decide when the bar reappears.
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

public class VerticalRotateNestedSeekBar extends AppCompatSeekBar implements ObservableNestedScrollView.ScrollListener, Runnable {
    public VerticalRotateNestedSeekBar(Context context) {
        super(context);
    }
    public VerticalRotateNestedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public VerticalRotateNestedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int syncProgress(ObservableNestedScrollView v) {
        final int scrollY;
        int total = v.getChildAt(0).getHeight();
        int height = v.getHeight();
        // Max becomes the scrollable distance: a 3000 px child in a 1000 px view gives 2000, and
        // the progress is then scrollY itself.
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
        // After the quarter turn the horizontal track points down; shifting by the width brings it
        // back inside the view bounds.
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the size swapped so the base class lays out the track and thumb along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the width and height specs swapped, then swaps the result, so a bar
        // measured wide becomes tall.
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
                // Maps the touch's vertical position to progress: max 2000, height 400 and y 100
                // give 500.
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
        // Consumes every event while enabled and skips the base class's touch handling.
        return true;
    }

    private boolean hideSuspended;

    private int lastScrollY;

    private int currentScrollY;

    @Override
    public void run() {
        // Runs 1000 ms after the last schedule. It fades over 280 ms and then turns invisible, and
        // it resets the distance baseline and touch time so the next scroll opens a fresh 150 ms
        // window.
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
    public void onScrollPositionChanged(ObservableNestedScrollView v, int x, int y, int oldx, int oldy) {
        currentScrollY = y;
        // A zero time, whether from run or never marked, starts the window now. With lastScrollY
        // 0, a report of y 400 within 150 ms shows the bar, but y 100 does not.
        if (lastTouchTime == 0) {
            lastTouchTime = System.currentTimeMillis();
        }
        // show the bar only for a fast, large scroll
        if (System.currentTimeMillis() - lastTouchTime < 150 && Math.abs(y-lastScrollY) > 150) {
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
        }
        // The visibility check runs even with no child; only the progress sync and the hide timer
        // need one.
        if (v.getChildCount() == 0) return;
        setProgress(syncProgress(v));
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void suspendAutoHide() {
        hideSuspended = true;
        // Cancels a pending hide and restores full opacity until scheduleAutoHide runs again.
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

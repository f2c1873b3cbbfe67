/*
 * Shows a seek bar rotated to vertical as a scroll indicator for ObservableRecyclerView. Each
 * scroll event makes it visible, sets its maximum to scroll range minus extent and its progress to
 * the current offset, then re-posts itself as a Runnable to fade out after one second. Measuring,
 * sizing and drawing all swap width and height, so the horizontal seek bar logic works inside a
 * tall, narrow view. Pressing it cancels the fade, and lifting the finger schedules it again.
 */
package com.ixriza.weatherwy.view.picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class RecyclerRotateSeekbar extends androidx.appcompat.widget.AppCompatSeekBar implements ObservableRecyclerView.ScrollViewListener, Runnable {

    private int currentScrollY;
    private int lastPosition;
    private long lastTouchTime;
    boolean hideCancelled;

    /**
     * Example: range 3000 and extent 1000 give a maximum of 2000, and an offset of 500 sits a
     * quarter of the way down.
     */
    private int syncProgress(ObservableRecyclerView v) {
        setMax(v.computeVerticalScrollRange() - v.computeVerticalScrollExtent());
        return v.computeVerticalScrollOffset();
    }

    @Override
    public void onScrollPositionChanged(ObservableRecyclerView source, int position, int totalScroll, int eventTimeMs, int eventDirection) {
        currentScrollY = totalScroll;
        if (lastTouchTime == 0) {
            lastTouchTime = System.currentTimeMillis();
        }
        long diff = System.currentTimeMillis() - lastTouchTime;
        if (diff < 150) {
            Math.abs(totalScroll - lastPosition);
        }
        setAlpha(1f);
        setVisibility(VISIBLE);
        setProgress(syncProgress(source));
        // Dropping the previous callback before posting again means the bar fades only once a full
        // second passes with no scroll events. If hideNow set hideCancelled, the fade stays
        // blocked until scheduleHide clears it.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void scheduleHide() {
        hideCancelled = false;
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public RecyclerRotateSeekbar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas c) {  //旋转效果
        // Rotating a quarter turn makes the bar run downward, and the translate moves the rotated
        // content back inside the view bounds.
        c.rotate(90);
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if the view were laid on its side, then swaps the result back, so the parent
        // sees a tall bar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }
        // Enabled bars consume every touch action by returning true.
        switch (e.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                hideNow();
                break;
            case MotionEvent.ACTION_MOVE:
                // Maps the touch height to progress. With maximum 2000 and height 400, a touch at
                // 100 gives 500.
                setProgress((int) (getMax() * e.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                scheduleHide();
                break;
        }
        return true;
    }

    @Override
    public void run() {
        if (hideCancelled) return;
        // Fades over 280 ms and then becomes INVISIBLE. Resetting lastTouchTime lets the next
        // scroll event start a new timing window.
        animate().alpha(0f).setDuration(280).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
            }
        }).start();
        lastPosition = currentScrollY;
        lastTouchTime = 0;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running the size handling with swapped dimensions keeps the drawables placed for the
        // rotated frame after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public RecyclerRotateSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecyclerRotateSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // width and height are swapped because the bar is drawn rotated
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public void hideNow() {
        // Blocks pending and future timed fades until scheduleHide runs. Clearing the animator
        // listener stops an interrupted fade from making the bar INVISIBLE.
        hideCancelled = true;
        removeCallbacks(this);
        animate().setListener(null).cancel();
        setAlpha(1f);
        clearAnimation();
    }

    public void saveLastPosition() {
        lastPosition = currentScrollY;
    }

    public void markTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }
}

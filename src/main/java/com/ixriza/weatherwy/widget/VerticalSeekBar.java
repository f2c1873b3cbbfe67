/*
 * Stands the platform SeekBar upright. Measure and size-change calls swap width and height, so the
 * base class lays out a horizontal bar as long as the view is tall, and onDraw rotates the canvas
 * so the bar shows vertically with 0 at the bottom. Touches are handled here rather than by the
 * base class: the finger's y becomes progress, and the kept listener hears start, change and stop.
 * After each progress change the size callback runs again so the thumb is placed for the new
 * value.
 */
package com.ixriza.weatherwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: the bottom is 0 and the top is getMax(). The bar is
 * measured with width and height swapped and drawn rotated by -90 degrees.
 */
@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {

    /**
     * Same listener given to the base class, kept so onTouchEvent can call it directly.
     */
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the base class computes its track and thumb bounds for a bar running along
        // this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured against the swapped specs, so its result is swapped back to fit this
        // view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the rotation the bar would lie above the view; moving by the height brings it back
        // onto it.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb position is computed in onSizeChanged, so it is refreshed for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar takes no events, so they go on to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromY(event.getY());
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setProgressFromY(float y) {
        // Length of the track along the view's height.
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        // The drawn bar is rotated, so its left/right paddings lie along the height.
        float fraction = (getHeight() - getPaddingLeft() - y) / available;
        // Clamped so touches past either end give 0 or getMax(); with height 500, no padding and
        // max 100, y 125 gives fraction 0.75 and progress 75.
        fraction = Math.max(0f, Math.min(1f, fraction));
        int progress = Math.round(fraction * getMax());
        // Only real changes reach the listener, and always with fromUser true.
        if (progress != getProgress()) {
            super.setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (changeListener != null) {
                changeListener.onProgressChanged(this, progress, true);
            }
        }
    }
}

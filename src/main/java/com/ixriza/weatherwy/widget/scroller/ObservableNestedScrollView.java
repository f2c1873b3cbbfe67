/*
 * Scroll container that keeps a bound vertical seek bar and its own scroll position in step.
 * bindSeekBar makes the bar both the scroll listener and the receiver of progress callbacks.
 * Scroll changes go to the bar, which sets its progress from scrollY. Progress changes not flagged
 * as from the user then scroll this view to that value. Touch down and up are reported to the bar
 * for its show and baseline logic.
 */
package com.ixriza.weatherwy.widget.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView
        implements SeekBar.OnSeekBarChangeListener {

    private VerticalRotateNestedSeekBar seekBar;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code reports fromUser false, so both the bar's own drag and its scroll
        // sync land here; a sync scrolls to where the view already is.
        if (!fromUser) {
            scrollTo(0, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While tracking, onScrollChanged stops notifying the listener, so the bar does not reset
        // max and progress mid-drag.
        tracking = true;
        if (this.seekBar != null) this.seekBar.suspendAutoHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (this.seekBar != null) this.seekBar.scheduleAutoHide();
    }

    public void bindSeekBar(VerticalRotateNestedSeekBar bar) {
        this.seekBar = bar;
        // Replaces any listener set earlier through setScrollViewListener.
        this.scrollListener = bar;
        bar.setOnSeekBarChangeListener(this);
    }

    public interface ScrollListener {
        void onScrollPositionChanged(ObservableNestedScrollView v, int x, int y, int oldx, int oldy);
    }
    private boolean tracking = false;
    public ScrollListener scrollListener = null;
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (tracking) return;
        if (scrollListener == null) return;
        scrollListener.onScrollPositionChanged(this, x, y, oldx, oldy);
    }
    public ObservableNestedScrollView(Context context) {
        super(context);
    }
    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setScrollViewListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seekBar == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            seekBar.markTouchTime();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            seekBar.updateLastScrollY();
        }
        return super.onTouchEvent(event);
    }
}

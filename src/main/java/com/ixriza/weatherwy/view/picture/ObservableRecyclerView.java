/*
 * A RecyclerView that reports scroll position changes to a ScrollViewListener and stays silent
 * while a SeekBar it listens to is being dragged. onStartTrackingTouch sets tracking and
 * onStopTrackingTouch clears it; both scroll paths check that flag before reporting. When seekbar
 * is set, it is hidden as soon as a drag starts and given a delayed hide when the drag ends.
 * Touches on the list also mark the time on ACTION_DOWN and save the position on ACTION_UP. Only
 * the two-argument constructor adds the OnScrollListener, so instances built another way report
 * only through onScrollChanged.
 */
package com.ixriza.weatherwy.view.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

public class ObservableRecyclerView extends RecyclerView implements SeekBar.OnSeekBarChangeListener {

    public interface ScrollViewListener {
        void onScrollPositionChanged(ObservableRecyclerView observableRecyclerView, int x, int y, int oldx, int oldy);
    }

    public ScrollViewListener scrollViewListener = null;
    private RecyclerRotateSeekbar seekbar;
    // 拖动滑块期间不分发滚动回调
    private boolean tracking;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet ats, int defStyle) {
        super(context, ats, defStyle);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (tracking) {
                    return;
                }
                if (scrollViewListener == null) {
                    return;
                }
                // The old position is derived by subtracting the delta from the current scroll.
                // For example, a scrollY of 500 with dy 120 reports oldy 380.
                scrollViewListener.onScrollPositionChanged(ObservableRecyclerView.this, getScrollX(), getScrollY(),
                        getScrollX() - dx, getScrollY() - dy);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekbar != null && seekbar.hideCancelled) {
            this.computeVerticalScrollOffset();
        }
    }

    public void setScrollViewListener(ScrollViewListener sl) {
        scrollViewListener = sl;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (tracking) {
            return;
        }
        if (scrollViewListener == null) {
            return;
        }
        scrollViewListener.onScrollPositionChanged(this, x, y, oldx, oldy);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While this flag is true, neither onScrolled nor onScrollChanged forwards anything to
        // scrollViewListener.
        tracking = true;
        if (seekbar != null) {
            seekbar.hideNow();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (seekbar != null)
            seekbar.scheduleHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seekbar == null) {
            // Without a seekbar, touches pass straight to RecyclerView's own handling.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            seekbar.markTouchTime();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            seekbar.saveLastPosition();
        }
        // Touch handling always reaches the RecyclerView after the seekbar bookkeeping, so
        // scrolling by touch still works.
        return super.onTouchEvent(event);
    }
}

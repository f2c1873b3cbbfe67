// Stand-in for com.scwang.smartrefresh.layout.api.RefreshInternal (SmartRefreshLayout v1, not served): what a
// SmartRefreshLayout tells its header or footer while it is pulled, refreshes and finishes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Unlike the library's interface, this one lacks getSpinnerStyle and onInitialized.
 */
public interface RefreshInternal {
    /** The view to place in the layout. */
    View getView();

    /** colors[0]: the main (background) colour; colors[1], if given: the accent colour. */
    void setPrimaryColors(int... colors);

    /** offset: the pixels shown so far; percent: offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Refreshing (or loading) has started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing (or loading) has ended; returns the milliseconds to keep showing before closing. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}

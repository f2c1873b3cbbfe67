/*
 * A RecyclerView that calls a ScrollIdleListener each time scrolling comes to rest, and that
 * reports the first visible item position. Only the two-argument constructor, the one used when
 * inflating from XML, registers the scroll callback.
 */
package com.ixriza.weatherwy.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ImageRecyclerView extends RecyclerView {

    private ScrollIdleListener listener;

    public ImageRecyclerView(Context context) {
        super(context);
    }

    public ImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The listener is read on each event, so it can be set after construction.
                if (listener == null) {
                    return;
                }

                // 0 is RecyclerView.SCROLL_STATE_IDLE.
                if (newState == 0) {
                    listener.onScrollIdle();
                }
            }
        });
    }

    int getFirstImageIndex() {
        // Requires a LinearLayoutManager; the result is RecyclerView.NO_POSITION when nothing is
        // visible.
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    void setListener(ScrollIdleListener listener) {
        this.listener = listener;
    }

    interface ScrollIdleListener {
        void onScrollIdle();
    }
}

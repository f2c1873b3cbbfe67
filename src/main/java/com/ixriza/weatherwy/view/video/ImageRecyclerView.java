/*
 * A RecyclerView that tells one registered listener each time scrolling settles to idle, and
 * reports the position of the first visible item.
 */
package com.ixriza.weatherwy.view.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动停止时通知监听的RecyclerView
 */
public class ImageRecyclerView extends RecyclerView {

    public ImageRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ImageRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The scroll listener is attached only in this constructor, which is the one used for XML
        // inflation; the one-argument constructor adds no idle reporting.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no listener set, idle events are dropped; setListener can set or replace
                // the listener at any time.
                if (listener == null) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    listener.onScrollIdle();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    int getFirstImageIndex() {
        // A LinearLayoutManager must be set first: any other manager makes this cast throw
        // ClassCastException, and with none set the next call throws NullPointerException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    private ScrollIdleListener listener;

    void setListener(ScrollIdleListener listener) {
        this.listener = listener;
    }

    interface ScrollIdleListener {
        void onScrollIdle();
    }
}

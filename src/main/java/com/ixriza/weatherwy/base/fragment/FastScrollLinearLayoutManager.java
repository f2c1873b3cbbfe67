/*
 * Linear layout manager whose smoothScrollToPosition uses a LinearSmoothScroller with a fixed time
 * per pixel. calculateSpeedPerPixel returns scrollSpeedFactor divided by density, and
 * updateScrollSpeed sets the factor to 0.02 times density, so the two cancel out. At density 3,
 * for example, the factor is 0.06 and 0.06 / 3 = 0.02 ms per pixel, so 1000 px take about 20 ms on
 * any screen.
 */
package com.ixriza.weatherwy.base.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * The constructor overwrites this value through updateScrollSpeed.
     */
    private float scrollSpeedFactor = 0.03f;
    private Context context;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
        updateScrollSpeed();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeedFactor / displayMetrics.density;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return super.calculateTimeForScrolling(dx);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from the outer layout manager, which works it out from the
                // target position and the current children.
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Call again if the display density changes, so the factor keeps matching the density used in
     * calculateSpeedPerPixel.
     */
    public void updateScrollSpeed() {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        scrollSpeedFactor = 0.02f * density;
    }
}

/*
 * Puts the same spacing around every item of a RecyclerView grid or list.
 */
package com.ixriza.weatherwy.view.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    public SpaceItemDecoration(int offset) {
        this.offset = offset;
    }

    /**
     * Each item gets the offset on all four sides, so two neighbours end up 2 × offset apart: with
     * 8 the gap between items is 16 and the gap at the edges is 8.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = offset;
        outRect.right = offset;
        outRect.bottom = offset;
        outRect.top = offset;
    }

}

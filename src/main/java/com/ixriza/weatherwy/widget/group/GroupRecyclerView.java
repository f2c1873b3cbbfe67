/*
 * Lists grouped items with sticky headers. When a StickyItemDecoration is added, it is kept, given
 * fixed sizes and the current header colours, and handed the adapter if that is a
 * GroupedRecyclerAdapter. Setting an adapter or calling any of the refresh methods hands the
 * adapter to the decoration again so it rebuilds its header positions. The colour setters update
 * both the stored colours and the decoration.
 */
package com.ixriza.weatherwy.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.grouping.GroupedRecyclerAdapter;
import app.grouping.StickyItemDecoration;

/**
 * RecyclerView for grouped lists: it owns the StickyItemDecoration added to it, gives it the header
 * size and colours, and rebuilds the header positions from the GroupedRecyclerAdapter whenever the
 * screens refresh it after new groups were set.
 */
public class GroupRecyclerView extends RecyclerView {

    private StickyItemDecoration itemDecoration;
    /**
     * Stored so that a decoration added later starts with colours set earlier through setColors.
     */
    private int headerTextColor = 0xFF353535;
    private int headerBackgroundColor = 0xFFF5F7F8;

    public GroupRecyclerView(Context context) {
        this(context, null);
    }

    public GroupRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int dp(float value) {
        // Converts dp to whole pixels by truncation; dp(36) at density 2.75 gives 99.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        super.addItemDecoration(decor);
        if (decor instanceof StickyItemDecoration) {
            // Only the last StickyItemDecoration added is kept and configured; other decorations
            // are added unchanged.
            itemDecoration = (StickyItemDecoration) decor;
            itemDecoration.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            itemDecoration.setHeaderHeight(dp(36));
            itemDecoration.setTextOffset(dp(16), 0);
            itemDecoration.setTextColor(headerTextColor);
            itemDecoration.setBackgroundColor(headerBackgroundColor);
            // Null when no adapter is set yet or the adapter is not grouped; setAdapter hands over
            // the adapter later.
            itemDecoration.setAdapter(getGroupedAdapter());
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Runs after super.setAdapter so getGroupedAdapter already sees the new adapter.
        notifyDataSetChanged();
    }

    private GroupedRecyclerAdapter getGroupedAdapter() {
        return getAdapter() instanceof GroupedRecyclerAdapter ? (GroupedRecyclerAdapter) getAdapter() : null;
    }

    /** Header text colour and header background colour. */
    public void setColors(int textColor, int backgroundColor) {
        headerTextColor = textColor;
        headerBackgroundColor = backgroundColor;
        if (itemDecoration != null) {
            itemDecoration.setTextColor(textColor);
            itemDecoration.setBackgroundColor(backgroundColor);
        }
        invalidate();
    }

    /**
     * Same as setColors.
     */
    public void setHeaderColors(int textColor, int backgroundColor) {
        setColors(textColor, backgroundColor);
    }

    public void setTextColor(int textColor, int backgroundColor) {
        setColors(textColor, backgroundColor);
    }

    /** Rebuilds the header positions from the adapter's current groups and redraws. */
    public void notifyDataSetChanged() {
        if (itemDecoration != null) {
            itemDecoration.setAdapter(getGroupedAdapter());
            // RecyclerView rejects invalidateItemDecorations while it computes a layout, so in
            // that case the redraw is skipped.
            if (!isComputingLayout()) {
                invalidateItemDecorations();
            }
        }
    }

    /**
     * Same as notifyDataSetChanged.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshGroups() {
        notifyDataSetChanged();
    }
}

/*
 * Supplies ViewPager pages from an in-memory list of items, and subclasses decide how each page
 * view is built and bound. instantiateItem makes a view from getLayoutId or createItemView, tags
 * it with its pager position, attaches two shared listeners and passes it to bindItem. Those
 * listeners forward to whichever callbacks are set when the event fires. With more than one item,
 * getCount reports Integer.MAX_VALUE and getItem wraps positions by the list size, so the pager
 * seems endless. setItems replaces the list and forces every existing page to be rebuilt.
 */
package com.ixriza.weatherwy.base.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    private ItemLongClickCallback longClickCallback;
    /**
     * True only while setItems runs notifyDataSetChanged; getItemPosition reads it to answer
     * POSITION_NONE during that window.
     */
    private boolean dataUpdating;
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * The adapter's own copy of the data; setItems copies into it, so later changes to the
     * caller's list are not seen.
     */
    private final List<T> items = new ArrayList<>();
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private ItemClickCallback clickCallback;

    public BasePagerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initListeners();
    }

    /**
     * Creates one click listener and one long-click listener for the whole adapter, shared by all
     * pages. They read the callback fields at event time, so callbacks set after pages exist still
     * take effect.
     */
    private void initListeners() {
        this.clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (clickCallback != null) {
                    clickCallback.onItemClick(itemView, position);
                }
            }
        };
        this.longClickListener = new ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final View itemView, int position) {
                if (longClickCallback != null) {
                    longClickCallback.onItemLongClick(itemView, position);
                    // The long press is consumed only when a callback received it; returning false
                    // lets the view's default long-click handling go on.
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        // A layout id of zero or less selects createItemView; otherwise the layout is inflated
        // unattached, so addView below is the single attach.
        if (getLayoutId() <= 0) {
            itemView = createItemView();
        } else {
            itemView = inflater.inflate(getLayoutId(), container, false);
        }
        container.addView(itemView);
        // The tag is the raw pager position, which in loop mode can be far past the list size.
        // Click callbacks receive this value, so map it through getItem or a modulo before
        // indexing the list.
        itemView.setTag(position);
        itemView.setOnClickListener(this.clickListener);
        itemView.setOnLongClickListener(this.longClickListener);
        bindItem(itemView, getItem(position), position);
        onItemCreated(itemView, position);
        // Returning the view itself is what lets isViewFromObject compare by identity and lets
        // destroyItem cast the key back to a View.
        return itemView;
    }

    protected abstract View createItemView();

    protected abstract int getLayoutId();

    protected abstract void bindItem(View itemView, T item, int position);

    protected void onItemCreated(View itemView, int position) {
    }

    @Override
    public int getCount() {
        // Example: 0 items give 0, 1 item gives 1 because loop is off, and 3 items give
        // Integer.MAX_VALUE.
        int realSize = items.size();
        // When looping, report an effectively endless count so the pager can scroll indefinitely.
        if (!isLoopEnabled() || realSize <= 0) {
            return items.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public final void setItems(List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // The flag must be raised before notifyDataSetChanged, which asks getItemPosition
            // about each current page, and lowered after, so later layouts keep their pages. A
            // null list is ignored and leaves the old items in place.
            this.dataUpdating = true;
            notifyDataSetChanged();
            this.dataUpdating = false;
        }
    }


    public final List<T> getItems() {
        // Returns the live internal list; editing it directly does not notify the pager.
        return items;
    }

    public void setItemClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setItemLongClickCallback(ItemLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }

    public final T getItem(int position) {
        final int realSize = items.size();
        if (realSize == 0) {
            return null;
        }
        if (this.isLoopEnabled()) {
            // Example: with 3 items, position 7 becomes 1. Loop mode is off only for a single
            // item, so any position other than 0 reaches the null return below.
            position %= realSize;
        }
        if (realSize <= position) {
            return null;
        }
        return items.get(position);
    }

    public boolean isLoopEnabled() {
        // Also true for an empty list; getCount and getItem handle the zero case themselves.
        return items.size() != 1;
    }

    @Override
    public int getItemPosition(Object object) {
        return dataUpdating ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static abstract class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Expects the Integer tag set in instantiateItem.
            onItemClick(v, (Integer) v.getTag());
        }

        public abstract void onItemClick(View itemView, int position);
    }


    public static abstract class ItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick(v, (Integer) v.getTag());
        }

        public abstract boolean onItemLongClick(View itemView, int position);

    }

    public interface ItemLongClickCallback {
        void onItemLongClick(View itemView, int position);
    }

    public interface ItemClickCallback {
        void onItemClick(View itemView, int position);
    }

}

package com.ixriza.weatherwy.widget.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.weatherwy.widget.turn.TurnAdapter;
import com.ixriza.weatherwy.widget.turn.TurnChildView;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for pages shown by a TurnWidget; subclasses supply a layout id or build the view, then bind
 * the item to it.
 */
public abstract class PageAdapter<T> extends TurnAdapter
{
    protected final List<T> mItems;
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * The widget showing the pages, known from its first getChildView call.
     */
    private TurnWidget widget;

    public PageAdapter(Context context)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItems = new ArrayList<>();
    }

    public View getView(TurnWidget pageWidget, int position)
    {
        View view;
        T t = mItems.get(position);
        int itemLayoutId = getItemLayoutId(t, position);
        // A layout id of 0 means the subclass builds the view itself
        if (itemLayoutId == 0) {
            view = createView(t, getItemViewType(t, position));
        } else {
            // Inflated with no parent, so the layout's root params are not applied until the
            // caller attaches the view.
            view = mInflater.inflate(itemLayoutId, null);
        }
        bindView(pageWidget, view, t, position);
        return view;
    }

    public void setItems(List<T> list)
    {
        // A null list leaves the current items as they are; an empty list clears them.
        if (list == null) {
            return;
        }
        mItems.clear();
        mItems.addAll(list);
    }

    public final int getCount() {
        return mItems.size();
    }

    /**
     * The page view of the position, filling a new page of the widget.
     */
    @Override
    public TurnChildView getChildView(TurnWidget widget, int position) {
        this.widget = widget;
        TurnChildView child = new TurnChildView(mContext);
        child.addView(getView(widget, position), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return child;
    }

    /**
     * Builds the page view for an item whose layout id is 0; viewType comes from getItemViewType.
     */
    protected abstract View createView(T t, int viewType);

    protected abstract void bindView(ViewGroup pageWidget, View view, T t, int position);

    protected int getItemViewType(T t, int position) {
        return 0;
    }

    /**
     * A page view the widget no longer shows; subclasses release what it holds.
     */
    protected void onRecycleView(View view) {
    }

    /**
     * The content of the page at position changed: with turn the widget moves to that page,
     * otherwise the page is only redrawn where it stands.
     */
    protected void notifyPageChanged(int position, boolean turn) {
        if (widget == null) return;
        if (turn) {
            widget.setCurrentItem(position);
            return;
        }
        View page = widget.findViewWithTag(position);
        if (page != null) page.invalidate();
        widget.invalidate();
    }

    @Override
    public void onChildViewRemoved(TurnChildView child) {
        if (child.getChildCount() > 0) {
            onRecycleView(child.getChildAt(0));
        }
    }

    /**
     * Returns the live backing list, so changes made through it show up in getCount and getView.
     */
    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int k) {
        return mItems.get(k);
    }

    /**
     * 0 (the default) lets createView build the page.
     */
    protected int getItemLayoutId(T t, int position) {
        return 0;
    }
}

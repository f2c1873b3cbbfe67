package com.ixriza.weatherwy.widget.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for pages shown by a PageWidget; subclasses supply a layout id or build the view, then bind
 * the item to it.
 */
public abstract class PageAdapter<T>
{
    protected final List<T> mItems;
    protected final Context mContext;
    protected final LayoutInflater mInflater;

    public PageAdapter(Context context)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItems = new ArrayList<>();
    }

    public View getView(PageWidget pageWidget, int position)
    {
        View view;
        T t = mItems.get(position);
        int itemLayoutId = getItemLayoutId(t, position);
        // A layout id of 0 means the subclass builds the view itself
        if (itemLayoutId == 0) {
            view = createView(t, position);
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

    protected abstract View createView(T t, int position);

    protected abstract void bindView(PageWidget pageWidget, View view, T t, int position);

    /**
     * Returns the live backing list, so changes made through it show up in getCount and getView.
     */
    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int k) {
        return mItems.get(k);
    }

    protected abstract int getItemLayoutId(T t, int position);
}

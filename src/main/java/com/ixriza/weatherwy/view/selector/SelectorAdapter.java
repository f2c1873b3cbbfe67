/*
 * Base RecyclerView adapter for the picker lists: it owns the item list and item-click dispatch,
 * and leaves view holder creation and binding to subclasses through createItemViewHolder and
 * bindItem. Each holder it creates stores itself as its view's tag and gets one shared click
 * listener. That listener reads the tag back to find the adapter position and forwards it to the
 * listener given to setOnItemClickListener. The add, clear and set methods keep the list and the
 * RecyclerView notifications in step.
 */
package com.ixriza.weatherwy.view.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择适配器
 *
 * @param <T> 加载的数据
 */
abstract class SelectorAdapter<T> extends RecyclerView.Adapter {
    LayoutInflater inflater;
    RequestManager requestManager;
    private List<T> items = new ArrayList<>();
    private ItemClickListener clickListener;
    private SelectorAdapter.OnItemClickListener itemClickListener;

    SelectorAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(context);
        // Created once and shared by all item views; it reads itemClickListener at click time, so
        // a listener set later still receives clicks.
        clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, itemId);
                }
            }
        };
    }

    abstract void bindItem(RecyclerView.ViewHolder viewHolder, T item, int position);

    abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);
        if (viewHolder != null) {
            // ItemClickListener casts this tag back to a holder, so every item view must carry it.
            viewHolder.itemView.setTag(viewHolder);
            viewHolder.itemView.setOnClickListener(clickListener);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    final void addItem(T item) {
        if (item != null) {
            items.add(item);
            // The new item sits at the last index, size - 1.
            notifyItemInserted(items.size() - 1);
        }
    }

    void addItems(List<T> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            // The range starts at the old size; with 3 items and 2 added the call is (3, 2),
            // covering positions 3 and 4.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    final void clearItems() {
        items.clear();
        // A full refresh follows because every position may have changed.
        notifyDataSetChanged();
    }

    final T getItem(int position) {
        // Out-of-range positions return null instead of throwing, which callers such as
        // getItemViewType check for.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    abstract static class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            // getAdapterPosition can be NO_POSITION (-1) while an update is pending, and that
            // value is passed on unchanged.
            onItemClick(holder.getAdapterPosition(), holder.getItemId());
        }

        public abstract void onItemClick(int position, long itemId);
    }

    final void setItems(List<T> items) {
        // A null list leaves the current items in place, while an empty list clears them.
        if (items != null) {
            clearItems();
            addItems(items);
        }
    }

    void refreshItem(final int position) {
        // Positions at or past the item count are ignored.
        if (getItemCount() > position) {
            notifyItemChanged(position);
        }
    }

    void setOnItemClickListener(SelectorAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }
}

/*
 * A RecyclerView that builds its own BlurBackgroundAdapter and a three-column grid when it is
 * constructed. On an item click it records the item's position on a BackgroundMenuPopup and shows
 * that popup anchored to the tapped view. Callers attach the menu's listener through
 * setMenuClickListener, which forwards it to the popup.
 */
package com.ixriza.weatherwy.view.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;

import recycler.ItemMoveCallback;

public class CustomRecyclerView extends RecyclerView implements BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener, ItemMoveCallback.MoveListener {

    private BlurBackgroundAdapter adapter;
    private BackgroundMenuPopup menuController;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the two-argument constructor after super, because getContext() and
     * Glide.with(this) need the constructed view. Glide.with(this) ties the adapter's image
     * requests to the component hosting this view.
     */
    private void init() {
        menuController = new BackgroundMenuPopup(getContext());

        adapter = new BlurBackgroundAdapter(getContext(), Glide.with(this));

        setLayoutManager(new GridLayoutManager(getContext(), 3));
        setAdapter(adapter);
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {

    }

    public void onItemClick(View view, int position) {
        menuController.setItemPosition(position);
        menuController.showAtAnchor(view);
    }

    /**
     * Records the tapped position on the popup, then shows the popup anchored to the tapped view.
     * The id is ignored, as in the two-argument overload above.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        menuController.setItemPosition(position);
        menuController.showAtAnchor(view);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the field directly, typed as BlurBackgroundAdapter, so callers need no cast.
     */
    @Override
    public BlurBackgroundAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The popup exists by the time this runs, because init runs in the constructor.
     */
    public void setMenuClickListener(BackgroundMenuPopup.OnMenuItemClickListener listener) {
        menuController.setListener(listener);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int i) {

    }

    @Override
    public void onItemMoved(int i, int i2) {

    }

    @Override
    public void onDataChanged(RecyclerView.ViewHolder holder) {

    }
}

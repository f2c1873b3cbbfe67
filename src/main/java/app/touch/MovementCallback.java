/*
 * ItemTouchHelper callback that derives the allowed drag and swipe directions from the
 * RecyclerView's layout manager. It forwards moves, swipes and clears to a SwipeListener as
 * adapter positions. Long-press drag and swipe both start enabled, and each can be switched off
 * through its setter. The listener's onMove answer decides whether ItemTouchHelper treats a move
 * as done.
 */
package app.touch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MovementCallback extends ItemTouchHelper.Callback {

    public interface SwipeListener {
        boolean onMove(int from, int to);
        void onItemClear(RecyclerView.ViewHolder viewHolder);
        void onItemSwiped(int position);
    }

    private SwipeListener listener;
    private boolean swipeEnabled = true;
    private boolean longPressDragEnabled = true;

    public MovementCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            return listener.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onItemClear(viewHolder);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids can drag in all four directions and cannot be swiped. GridLayoutManager is tested
        // first because it extends LinearLayoutManager and would otherwise fall into the linear
        // branch.
        if (layoutManager instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    0
            );
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;
            // Drag runs along the list axis and swipe across it. A horizontal list drags
            // LEFT|RIGHT and swipes UP|DOWN, and a vertical list does the reverse.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);

        }
        // Any other layout manager gets 0, so its items can be neither dragged nor swiped.
        return 0;
    }

    /**
     * ItemTouchHelper reads this flag when a long press occurs, so a change takes effect from the
     * next gesture.
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Checked by ItemTouchHelper when a touch starts, so turning this off stops new swipes without
     * affecting drags.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }
}

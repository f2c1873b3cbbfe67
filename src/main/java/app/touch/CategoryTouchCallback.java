/*
 * The touch helper asks for movement flags per item, calls onMove each time the dragged item
 * passes another, and reports the drag start and end through onSelectedChanged and clearView. Each
 * of these is handed to MoveListener, and drag and swipe can be switched at runtime through the
 * two setters.
 */
package app.touch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag for the category list or grid; swiping is off. Each step goes to the listener,
 * whose answer tells the touch helper whether the move counts as done; the listener also hears the
 * drag state and the end of the drag.
 */
public class CategoryTouchCallback extends ItemTouchHelper.Callback {

    public interface MoveListener {
        /**
         * Both values are adapter positions, of the dragged item and of the item under it;
         * returning true tells the touch helper the adapter has moved the item there.
         */
        boolean onMove(int fromPosition, int toPosition);

        void onSelectedChanged(int actionState);

        void onDragFinished(RecyclerView.ViewHolder viewHolder);
    }

    private final MoveListener listener;
    private boolean dragEnabled = true;
    private boolean swipeEnabled;

    public CategoryTouchCallback(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid lets an item move in all four directions, any other layout manager only up and
        // down; the second argument 0 gives no swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With no listener the move is refused, so the dragged item stays where it is.
        return listener != null && listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // super runs first so the helper's own handling is done; actionState is ACTION_STATE_DRAG
        // when a drag starts and ACTION_STATE_IDLE once it is released.
        super.onSelectedChanged(viewHolder, actionState);
        if (listener != null) {
            listener.onSelectedChanged(actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the item is let go and its view is reset, so the listener hears of it after
        // the last onMove.
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onDragFinished(viewHolder);
        }
    }

    public void setDragEnabled(boolean dragEnabled) {
        // Read through isLongPressDragEnabled, so a change takes effect on the next long press.
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }
}

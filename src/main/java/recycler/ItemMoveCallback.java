package recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag to reorder rows (in every direction in a grid, up and down in a list); swiping is
 * off. The listener moves its data on each step, hears when a drag starts and, once the dragged
 * row is let go, is told so it can save the new order.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    public interface MoveListener {
        void onItemMoved(int fromPosition, int toPosition);

        void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state);

        void onDataChanged(RecyclerView.ViewHolder viewHolder);
    }

    private final MoveListener listener;

    public ItemMoveCallback(MoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid cells can move sideways into neighbouring columns; a list needs only vertical
        // moves. The 0 turns swiping off.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Without a listener the data cannot move, so the drag step is refused.
        if (listener == null) return false;
        // Called once per step as the row passes another, not once per drag; the listener must
        // move its data each time.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When a drag ends the idle state arrives with a null holder; clearView reports the end
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null && listener != null) {
            listener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the row is let go, after the last onMove, so the new order can be saved here.
        if (listener != null) {
            listener.onDataChanged(viewHolder);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}

/*
 * ItemTouchHelper callback that passes drag moves, selection changes and gesture ends to a
 * DragListener. Long-press drag is off, so a drag has to be started through
 * ItemTouchHelper.startDrag. Items may move up and down and swipe sideways, but onSwiped does
 * nothing, so a swipe reaches the listener only through onStateChanged and onItemClear.
 */
package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        void onItemMoved(int fromPosition, int toPosition);
        void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
        void onItemClear(RecyclerView.ViewHolder viewHolder);
    }
    
    private DragListener listener;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (listener == null) return false;
        // Returning true tells ItemTouchHelper that the move took place. With no listener, false
        // is returned and the dragged view keeps its slot.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base call resets the view's drag styling first; clearView runs once a drag or swipe
        // ends and its animation settles.
        super.clearView(recyclerView, viewHolder);
        if (listener == null) return;
        listener.onItemClear(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END
        );
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() { return false; }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper reports the end of a selection as the idle state, with a null holder.
        // Filtering both out means onStateChanged sees only the start of a drag or swipe.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && listener != null && viewHolder != null) {
            listener.onStateChanged(viewHolder, actionState);
        }
    }
}

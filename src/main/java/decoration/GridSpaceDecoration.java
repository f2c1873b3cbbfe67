package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even spacing between the cells of a grid: every gap between two columns and between two rows is
 * `space` pixels, and the outer edges get none. Works with any span count; a plain linear list
 * counts as one column.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Without a grid layout manager, every item is its own row in one column.
        int spanCount = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            // A cell that spans several columns uses its first span as its column.
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
            // Approximation: staggered rows vary in height, but the first spanCount positions
            // still count as row 0.
            row = position / spanCount;
        }
        // Column c of n gets c*space/n on the left and space-(c+1)*space/n on the right, so
        // every cell loses the same width and each inner gap adds up to space.
        outRect.left = column * space / spanCount;
        // Example: space 12 and 3 columns give left/right of 0/8, 4/4 and 8/0. Each inner gap is
        // 8+4=12. With space 10 the pairs are 0/7, 3/4 and 6/0, so cells can differ by 1px.
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get a top gap, so the top edge stays flush.
        outRect.top = row > 0 ? space : 0;
        outRect.bottom = 0;
    }
}

package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the wide category grid: the outer edges and every gap between two columns or two
 * rows are `spacing` pixels, so the cells keep equal widths.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
            // A wide cell takes its first span as its column.
            column = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
            row = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        }
        // Column c of n gets spacing-c*spacing/n on the left and (c+1)*spacing/n on the right, so
        // both outer edges get the full spacing and each inner gap adds up to spacing.
        outRect.left = spacing - column * spacing / spanCount;
        // Example: spacing 12 and 3 columns give left/right of 12/4, 8/8 and 4/12. Inner gaps are
        // 4+8=12, and every cell loses 16px.
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap; the bottom gap of each row separates it from the
        // next.
        outRect.top = row == 0 ? spacing : 0;
        outRect.bottom = spacing;
    }
}

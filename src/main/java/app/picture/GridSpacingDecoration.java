/*
 * Spaces the picture grid: full-width group title rows get only a top gap, while each other cell
 * is sized to a third of the parent width left after two edge and four inner gaps, then offset by
 * its picture's grid index. The dp spacings are converted to pixels once at construction, and the
 * attached adapter must be a PictureAdapter.
 */
package app.picture;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.view.picture.Picture;

import app.util.DensityUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int innerSpacing;
    private final int topSpacing;

    public GridSpacingDecoration() {
        this.edgeSpacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 22.0f);
        this.innerSpacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 6.0f);
        this.topSpacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 12.0f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        PictureAdapter pictureAdapter = (PictureAdapter) adapter;
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Type 2 is PictureAdapter's group title type.
        if (adapter.getItemViewType(position) == 2) {
            outRect.top = topSpacing;
            layoutParams.width = parent.getWidth();
            return;
        }

        // Three cells per row
        layoutParams.width = (parent.getWidth() - (2 * edgeSpacing) - (4 * innerSpacing)) / 3;
        view.setLayoutParams(layoutParams);
        Picture picture = pictureAdapter.getItem(position);
        if (picture == null) {
            return;
        }

        outRect.top = topSpacing;
        // With the dp values, column 0 gets left 22 and right 0, column 1 left 12 and right 10,
        // and column 2 left 2 and right 0; a 360dp parent gives cells of (360 - 44 - 24) / 3,
        // about 97dp.
        if (picture.getGridIndex() == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (picture.getGridIndex() == 1) {
            outRect.left = 2 * innerSpacing;
            outRect.right = edgeSpacing - (2 * innerSpacing);
        } else {
            outRect.left = (4 * innerSpacing) - edgeSpacing;
            outRect.right = 0;
        }
    }

}

/*
 * Lays out its children as a three-column grid of square cells, with 6 dp between columns and 8 dp
 * between rows. It passes clicks and long clicks on a child to a GridImageListener, along with
 * diaryCount and medias. onMeasure sizes every child to the cell and derives its own height from
 * the row count. onLayout recomputes the same cell size and places the children row by row. Each
 * clickable child must have this view as its listener and carry an Integer tag under the index key
 * and a Picture tag under grid_image_view.
 */
package com.ixriza.weatherwy.view.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.MediaKey;

import java.util.List;

import app.util.DensityUtils;

public class GridView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    public interface GridImageListener {
        void onImageClick(int index, Picture picture, int diaryCount, List<MediaKey> medias);

        void onImageLongClick(int index, Picture picture, int diaryCount, List<MediaKey> medias);
    }

    private final LayoutInflater inflater;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int diaryCount;
    private List<MediaKey> medias;
    private GridImageListener gridImageListener;

    public GridView(Context context) {
        this(context, null);
    }

    public GridView(Context context, AttributeSet attr) {
        super(context, attr);
        horizontalSpacing = DensityUtils.dpToPx(context, 6f);
        verticalSpacing = DensityUtils.dpToPx(context, 8f);
        inflater = LayoutInflater.from(getContext());
    }

    public void setGridImageListener(GridImageListener gridImageListener) {
        this.gridImageListener = gridImageListener;
    }

    @Override
    public void onClick(View v) {
        if (gridImageListener == null) {
            return;
        }
        // The tag is unboxed to int, so a child that lacks this tag throws instead of reporting a
        // click.
        int index = (int) v.getTag(2131493133);
        Picture picture = (Picture) v.getTag(R.id.grid_image_view);
        gridImageListener.onImageClick(index, picture, diaryCount, medias);
    }

    @Override
    public boolean onLongClick(View v) {
        if (gridImageListener == null) {
            // The long click is reported as consumed even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
        int index = (int) v.getTag(2131493133);
        Picture picture = (Picture) v.getTag(R.id.grid_image_view);
        gridImageListener.onImageLongClick(index, picture, diaryCount, medias);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();

        if (childCount <= 0) {
            // An empty grid falls back to the default measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Two column gaps are taken out of the width before it is split three ways. For example, a
        // width of 1080 px with 18 px spacing gives (1080 - 36) / 3 = 348 px cells.
        final int cellSize = (widthSize - (horizontalSpacing * 2)) / 3;
        // 确保每个单元为正方形
        final int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; ++i) {
            final View childView = this.getChildAt(i);
            this.measureChild(childView, cellSpec, cellSpec);
        }

        // 计算总行数，3列摆放策略
        final int rows = childCount / 3 + ((childCount % 3 > 0) ? 1 : 0);
        // 计算当前容器的总高度 = 每个单元的高度 * 行数 + 垂直间距 * (总行数 - 1)
        final int finalHeightSize = cellSize * rows + ((rows - 1) * verticalSpacing);
        // With 348 px cells, 3 rows and 24 px row spacing, the height is 348 * 3 + 2 * 24 = 1092
        // px.
        final int finalHeightSpec = MeasureSpec.makeMeasureSpec(finalHeightSize, MeasureSpec.EXACTLY);

        // 使用系统测量widthSize，使用可修改高度finalHeightSize
        super.onMeasure(widthMeasureSpec, finalHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        final int rows = childCount / 3 + ((childCount % 3 > 0) ? 1 : 0);
        int index = 0;
        final int width = getMeasuredWidth();
        // The cell size is rebuilt from the measured width with the same formula as onMeasure, so
        // the placed cells match the sizes the children were measured at.
        final int cellSize = (width - (horizontalSpacing * 2)) / 3;
        for (int rowIndex = 0; (rowIndex < rows) && (index < childCount); rowIndex++) {
            // index runs across both loops, so child n lands in row n / 3 and column n % 3.
            for (int colIndex = 0; (colIndex < 3) && (index < childCount); colIndex++, index++) {
                final View child = this.getChildAt(index);
                // Column 2 with 348 px cells and 18 px spacing starts at 348 * 2 + 18 * 2 = 732
                // and ends at 1080.
                final int cl = (cellSize * colIndex) + (horizontalSpacing * colIndex);
                final int ct = (cellSize * rowIndex) + (verticalSpacing * rowIndex);
                final int cr = cl + cellSize;
                final int cb = ct + cellSize;
                child.layout(cl, ct, cr, cb);
            }
        }
    }

}

/*
 * Draws two overlapping filled outlines like the edges of stacked pages, rebuilt from the view
 * size, foldWidth and edgeInset on each draw. Both share the same rounded bottom-left corner. The
 * front outline is painted first and the back one afterwards, so the back covers the front
 * wherever they overlap and the front shows only above it.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class PageView extends View {

    private Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int foldWidth;
    private int edgeInset;

    /**
     * Reused for both outlines on every draw, so it is reset before each one is built.
     */
    private Path path = new Path();

    /**
     * Reads no attributes, leaving both sizes at 0 and both paints at their default color.
     */
    public PageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int maxWidth = getWidth();
        int maxHeight = getHeight();
        // 前一页的轮廓
        path.reset();
        path.moveTo(0, maxHeight);
        path.lineTo(0, maxHeight-2);
        path.quadTo(0, maxHeight/2, foldWidth, maxHeight/2);
        // With a 200x100 view, foldWidth 8 and edgeInset 12, the top edge runs to (180, 0), curves
        // down to (188, 8), then drops to the bottom at x 188.
        path.lineTo(maxWidth-edgeInset-foldWidth, 0);
        path.quadTo(maxWidth-edgeInset+foldWidth/8, foldWidth/10, maxWidth-edgeInset, foldWidth);
        path.lineTo(maxWidth-edgeInset, maxHeight);
        path.lineTo(0, maxHeight);
        canvas.drawPath(path, frontPaint);

        // 后一页的轮廓
        path.reset();
        path.moveTo(0, maxHeight);
        path.lineTo(0, maxHeight-2);
        path.quadTo(0, maxHeight/2, foldWidth, maxHeight/2);
        // With the same numbers this edge starts a quarter of the way down, reaching (192, 25) and
        // curving to (200, 33) before it drops to the bottom-right corner.
        path.lineTo(maxWidth-foldWidth, maxHeight/4);
        path.quadTo(maxWidth-foldWidth/4, maxHeight/4+foldWidth/8, maxWidth, maxHeight/4+foldWidth);
        path.lineTo(maxWidth, maxHeight);
        path.lineTo(0, maxHeight);
        canvas.drawPath(path, backPaint);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageView);
        foldWidth = (int) typedArray.getDimension(2,
                DensityUtils.dpToPx(context, 8));
        edgeInset = (int) typedArray.getDimension(1,
                DensityUtils.dpToPx(context, 12));
        frontPaint.setStyle(Paint.Style.FILL);
        backPaint.setStyle(Paint.Style.FILL);
        frontPaint.setAntiAlias(true);
        backPaint.setAntiAlias(true);
        frontPaint.setColor(typedArray.getColor(0,0xFFDDDCDC));
        backPaint.setColor(typedArray.getColor(0,0xFFECECEC));
        typedArray.recycle();
    }

}

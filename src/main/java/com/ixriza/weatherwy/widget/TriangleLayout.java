/*
 * Draws a tip bubble behind its children: a filled rectangle with a small triangular pointer
 * centred on the top or bottom edge, both in one paint colour. The constructor adds the pointer's
 * depth as extra top and bottom padding so children stay inside the body. onDraw paints the body
 * and the pointer before the children are drawn over them.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tip bubble: a vertical layout that draws a small triangle pointer centred on its top edge
 * (setDrawTop(true)) or on its bottom edge, in the bubble colour.
 */
public class TriangleLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float triangleSize;
    private boolean drawTop;

    public TriangleLayout(Context context) {
        this(context, null);
    }

    public TriangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default, so without this the bubble would not be painted at
        // all.
        setWillNotDraw(false);
        // 8 dp in pixels, used both as the pointer's depth and as its half-width; at density 2.0
        // it is 16 px.
        triangleSize = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#CC000000"));
        paint.setStyle(Paint.Style.FILL);
        int pad = (int) triangleSize;
        // The extra padding goes on both ends, whatever setDrawTop chooses later, so switching
        // sides needs no re-layout.
        setPadding(getPaddingLeft(), getPaddingTop() + pad, getPaddingRight(), getPaddingBottom() + pad);
    }

    public void setDrawTop(boolean drawTop) {
        this.drawTop = drawTop;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2F;
        // The bubble body leaves room for the pointer at both ends.
        canvas.drawRect(0, triangleSize, w, h - triangleSize, paint);
        path.reset();
        if (drawTop) {
            // The base lies on the body's top edge and the apex is at y 0; with triangleSize 16
            // and width 200 the corners are (84,16), (100,0) and (116,16).
            path.moveTo(cx - triangleSize, triangleSize);
            path.lineTo(cx, 0);
            path.lineTo(cx + triangleSize, triangleSize);
        } else {
            path.moveTo(cx - triangleSize, h - triangleSize);
            path.lineTo(cx, h);
            path.lineTo(cx + triangleSize, h - triangleSize);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}

/*
 * Rounds the corners of a LinearLayout by drawing its children into an offscreen layer and then
 * erasing a concave corner piece at each corner whose radius is positive. Radii and an aspect
 * ratio come from styled attributes read in the constructor. onMeasure can force one dimension
 * from the other using that ratio, and dispatchDraw does the corner cutting on every draw pass.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixriza.weatherwy.R;

public class CustomLinearLayout extends LinearLayout {

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float ratio;
    /**
     * Height computed as width / ratio in onMeasure; it keeps its last value (initially 0) when
     * ratioMode is 0 or 2.
     */
    private int ratioHeight;
    private int ratioMode;
    private Paint cornerPaint;
    private Paint layerPaint;


    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout);
        // Shared radius; each corner's own attribute overrides it, and a corner whose value ends
        // up 0 stays square.
        float radius = typedArray.getDimension(2, 0);
        topLeftRadius     = typedArray.getDimension(5, radius);
        topRightRadius    = typedArray.getDimension(6, radius);
        bottomLeftRadius  = typedArray.getDimension(0, radius);
        bottomRightRadius = typedArray.getDimension(1, radius);
        // ratio defaults to 1 and ratioMode to 0, so without these attributes the layout measures
        // normally.
        ratio     = typedArray.getFloat(3, 1);
        ratioMode = typedArray.getInt(4, 0);
        typedArray.recycle();

        // Paints the corner shapes out of the layer (DST_OUT) to round the corners
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // A null xfermode means the layer is blended back normally (source-over) when the canvas
        // is restored.
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * Builds the region between the view's bottom-left corner and a quarter circle of
     * bottomLeftRadius: up from the corner along the left edge, along the bottom, then the arc
     * from the circle's bottom point (90°) to its left point (180°) around centre (r, h - r). The
     * other three corner methods mirror this.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (this.bottomLeftRadius > 0) {
            int h = getHeight();
            Path path = new Path();
            path.moveTo(0f, h - this.bottomLeftRadius);
            path.lineTo(0f, h);
            path.lineTo(this.bottomLeftRadius, h);
            path.arcTo(new RectF(0f, h - 2 * this.bottomLeftRadius, 2 * this.bottomLeftRadius, h), 90f, 90f);
            path.close();
            canvas.drawPath(path, this.cornerPaint);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (this.topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0f, this.topLeftRadius);
            path.lineTo(0f, 0f);
            path.lineTo(this.topLeftRadius, 0f);
            // The oval's -90° point is (r, 0), where the line ended; sweeping -90° runs
            // counter-clockwise to (0, r), so close() joins back to the start.
            path.arcTo(new RectF(0f, 0f, 2 * this.topLeftRadius, 2 * this.topLeftRadius), -90f, -90f);
            path.close();
            canvas.drawPath(path, this.cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (this.bottomRightRadius > 0) {
            int w = getWidth();
            int h = getHeight();
            Path path = new Path();
            path.moveTo(w - this.bottomRightRadius, h);
            path.lineTo(w, h);
            path.lineTo(w, h - this.bottomRightRadius);
            path.arcTo(new RectF(w - 2 * this.bottomRightRadius, h - 2 * this.bottomRightRadius, w, h), 0f, 90f);
            path.close();
            canvas.drawPath(path, this.cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (this.topRightRadius > 0) {
            int w = getWidth();
            Path path = new Path();
            path.moveTo(w - this.topRightRadius, 0f);
            path.lineTo(w, 0f);
            path.lineTo(w, this.topRightRadius);
            path.arcTo(new RectF(w - 2 * this.topRightRadius, 0f, w, 2 * this.topRightRadius), 0f, -90f);
            path.close();
            canvas.drawPath(path, this.cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer lets DST_OUT erase only what the children drew, rather than also
        // clearing pixels the parent already painted beneath this view.
        canvas.saveLayer(new RectF(0f, 0f, (float)canvas.getWidth(), (float)canvas.getHeight()),
                layerPaint,
                Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Corners must be erased after super.dispatchDraw so they remove the children's pixels; if
        // erased first, the children would paint over them.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // Composites the layer, now with its corners cleared, onto the real canvas using
        // layerPaint.
        canvas.restore();
    }

    public int getRatioHeight() {
        return this.ratioHeight;
    }

    // ratioMode: 0 = normal measuring, 2 = width from height * ratio, otherwise height from width / ratio
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioMode == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (ratioMode == 2) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Example: height 200 with ratio 1.5 gives an exact width of 300.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 300 with ratio 1.5 gives 200; the cast truncates, so width 301
                // gives 200.67, stored as 200.
                ratioHeight = (int)(width / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(ratioHeight, MeasureSpec.EXACTLY);
            }
            // The rewritten spec goes through normal LinearLayout measuring, so children are laid
            // out against the forced size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * Draws a frame whose content is rounded on each corner separately, with an optional solid fill
 * behind the children and optional aspect-ratio sizing. dispatchDraw renders into an offscreen
 * layer in this order: the fill, then the children, then each corner's wedge outside its arc,
 * painted with DST_OUT so those pixels are erased. The layer is then composited back onto the
 * canvas. onMeasure keeps the normal size in ratio mode 0. Mode 2 forces the width from the
 * height, and any other value forces the height from the width and stores it in ratioHeight.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixriza.weatherwy.R;

public class CustomFrameLayout extends FrameLayout {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio = 1F;
    private int ratioHeight;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private int ratioMode;
    private int customBgColor;
    private Paint cornerPaint;
    private Paint layerPaint;

    public CustomFrameLayout(Context context) {
        this(context, null);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CustomFrameLayout);
        // The shared radius is the default for each corner, so a corner attribute that is set
        // overrides it for that corner alone.
        float radius = attr.getDimension(5, 0);
        topLeftRadius = attr.getDimension(6, radius);
        topRightRadius = attr.getDimension(7, radius);
        bottomLeftRadius = attr.getDimension(0, radius);
        bottomRightRadius = attr.getDimension(1, radius);
        ratio = attr.getFloat(2, 1);
        ratioMode = attr.getInt(3, 0);
        customBgColor = attr.getColor(4, 0);
        attr.recycle();

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // 设置混叠模式为 Mode.DST_OUT
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(customBgColor);
        layerPaint = new Paint();
        // With no xfermode, restoring the layer draws it onto the canvas with normal blending, so
        // the erased corners stay see-through.
        layerPaint.setXfermode(null);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            // 6点到9点方向
            Path path = new Path();
            // Example: radius 16 and height 100. The path runs (0,84) to (0,100) to (16,100), then
            // arcs on the oval (0,68)-(32,100) from 90° back to 180° at (0,84). That encloses the
            // sliver between the square corner and the curve.
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            // 9点到12点方向
            Path path = new Path();
            // The path starts at the left edge `topLeftRadius` down, runs to the square corner and
            // along the top, then arcs back.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The arc starts at -90°, the oval's top point (r,0), and sweeps -90° to 180°, the
            // left point (0,r). This closes the wedge outside the curve.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            // 3点到6点方向
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc starts at 0°, the right point (width, height - r), where the path already
            // is. It sweeps 90° to the bottom point (width - r, height), which closes the wedge.
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            // 12点到3点方向
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at 0°, the right point (width, r), and sweeps -90° to the top point
            // (width - r, 0), back where the path began.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines DST_OUT to this view's own pixels. Drawn straight onto the
        // canvas, the corner paths would also clear whatever lies beneath the view. The layer
        // covers the whole canvas, not just the view's bounds.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        //绘制圆角的露底色
        if (customBgColor != 0) {
            // Drawn before the children, so it lies beneath them; the corners are erased below.
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
        super.dispatchDraw(canvas);
        // The corners are erased after the children are drawn, so child content is rounded off
        // along with the fill.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    /**
     * This is set only in height-from-width mode. In the other modes it stays 0, or keeps its last
     * value if the mode changed.
     */
    public int getRatioHeight() {
        return ratioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // `ratioMode` comes from the attribute once, in the constructor, and no setter changes it.
        if (ratioMode == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (ratioMode == 2) {
//            获取当前view的高，根据比例得到view的宽，重新计算widthMeasureSpec
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: ratio 1.5 and a 200 px height spec give an exact 300 px width. The height
            // spec is passed on unchanged.
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
            super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
        } else {
            //            获取当前view的宽，根据比例得到view的高，重新计算heightMeasureSpec
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 300 px width and ratio 1.5 give an exact 200 px height, which is kept in
            // ratioHeight. The cast truncates, so 301 / 1.5 gives 200.
            this.ratioHeight = ((int) (width / ratio));
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(ratioHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        }
    }


    /**
     * Passing 0 turns the fill off, because dispatchDraw draws the background only for a non-zero
     * colour.
     */
    public void setCustomBg(int color) {
        this.customBgColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }
}

/*
 * Custom view that draws the separator line, centered vertically. The line type chooses the
 * drawing: types 0-2 use a stroked straight line, type 3 uses the same line with a dash effect,
 * and type 4 draws a row of filled dots. Color and type can come from XML attributes or from the
 * setters. The setters update both paints and, for type and alpha, redraw the view.
 */
package com.ixriza.weatherwy.widget.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class LineView extends View {
    /**
     * `paint` strokes the lines and `padPaint` fills the dots; each color change is applied to
     * both.
     */
    private Paint paint, padPaint;
    private String color;
    private int lineType;
    private int alpha;

    private Path path;
    private int sizeAttr;
    private int padding;
    private int dashLength;
    private int dashGap;
    private int dotSpacing;
    private int dotRadius;

    /**
     * Strips every '#' and adds a single one back, so "FF0000" and "#FF0000" both parse the same.
     * An empty or unparsable string falls back to white.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.parseColor("#FFFFFF");
        }
        try {
            return Color.parseColor("#" + color.replaceAll("#", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return Color.parseColor("#FFFFFF");
        }
    }

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineView);
        color = typedArray.getString(R.styleable.LineView_color);
        lineType = typedArray.getInt(R.styleable.LineView_lineType, 0);
        sizeAttr = typedArray.getDimensionPixelSize(R.styleable.LineView_sizeType, DensityUtils.dpToPx(context, 12));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.2f));
        paint.setColor(parseColor(color));
        padPaint.setStyle(Paint.Style.FILL);
        padPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1.2f));
        padPaint.setColor(parseColor(color));
        padding = DensityUtils.dpToPx(context, 6);
        dotSpacing = DensityUtils.dpToPx(context, 6);
        dotRadius = DensityUtils.dpToPx(context, 1.5f);
        dashLength = DensityUtils.dpToPx(context, 12);
        dashGap = DensityUtils.dpToPx(context, 6);

        // 设置虚线路径效果
        if (lineType == LineSection.LINE_TYPE_DASH) {
            paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
        } else {
            paint.setPathEffect(null);
        }
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dash type has no branch of its own: it reaches the else branch, and the dash effect
        // set on `paint` is what makes it dashed.
        if (lineType == LineSection.LINE_TYPE_LINE) {
            drawStrokeLine(canvas);
        } else if (lineType == LineSection.LINE_TYPE_CURVE) {
            drawStrokeLine(canvas);
        } else if (lineType == LineSection.LINE_TYPE_CURVE_TIP) {
            drawStrokeLine(canvas);
        } else if (lineType == LineSection.LINE_TYPE_CIRCLE) {
            drawDots(canvas);
        } else {
            drawSolidLine(canvas);
        }
    }

    private void drawDots(Canvas canvas) {
        // 计算可以绘制的圆点数量
        int startX = dotRadius;
        int y = getHeight() / 2;
        // The loop runs from 0 through `numDots`, so it draws `numDots`+1 dots. For a 60 px width
        // with 6 px spacing, that is 11 dots.
        int numDots = getWidth() / dotSpacing;

        // 绘制均匀分布的圆点
        for (int i = 0; i <= numDots; i++) {
            canvas.drawCircle(startX, y, dotRadius, padPaint);
            // Each dot is `dotSpacing` plus `dotRadius` to the right of the previous one.
            startX += dotSpacing + dotRadius;
        }
    }

    private void drawSolidLine(Canvas canvas) {
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
    }

    private void drawStrokeLine(Canvas canvas) {
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
    }

    public String getColor() {
        return color;
    }


    public int getLineType() {
        return lineType;
    }

    public void setColor(String color) {
        this.color = color;
        // The color is parsed with no alpha prefix, so calling this after `setLineAlpha` replaces
        // the alpha-adjusted color on both paints.
        paint.setColor(parseColor(color));
        padPaint.setColor(parseColor(color));
    }

    public void setLineType(int lineType) {
        // The dash effect is rebuilt or cleared on every type change, so moving away from dash
        // removes it.
        this.lineType = lineType;
        if (lineType == LineSection.LINE_TYPE_DASH) {
            // 设置虚线路径效果
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashGap}, 0);
            paint.setPathEffect(dashPathEffect);
        } else {
            paint.setPathEffect(null);
        }
        invalidate();
    }
    public void setLineAlpha(int alpha){
        this.alpha = alpha;
        // The alpha index is turned into a string by `ColorUtils.getStringByIndex` and prepended
        // to the current color string. This uses whatever color is set at the moment of the call.
        paint.setColor(ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(alpha)+this.color));
        padPaint.setColor(ColorUtils.parseColorSafe(ColorUtils.getStringByIndex(alpha)+this.color));
        invalidate();
    }

    public int getLineAlpha() {
        return alpha;
    }


}

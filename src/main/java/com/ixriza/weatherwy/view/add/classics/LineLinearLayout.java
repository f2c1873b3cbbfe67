/*
 * Linear layout that can paint a rounded filled background behind its children and horizontal rule
 * lines over them. The two-argument constructor reads the styling from LineLinearLayout
 * attributes. The one-argument constructor leaves the paints at their defaults, lineType at 0 and
 * rounded false, so nothing extra is drawn until setters change it.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.DensityUtils;

import com.ixriza.weatherwy.R;

public class LineLinearLayout extends LinearLayout {

    /**
     * 0 draws no line, 1 a line near the top, 2 a line on the bottom edge, and any other value
     * both a top and a bottom line.
     */
    private int lineType;
    /**
     * Serves both as the stroke width set in the attribute constructor and as the inset of the top
     * and bottom lines.
     */
    private float lineHeight;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int bgColor;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The background fill is drawn only when this is true, so setBgColor has no visible effect
     * otherwise.
     */
    private boolean rounded;

    public LineLinearLayout(Context context) {
        super(context, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is painted before the children and the lines after them, so the lines sit
        // above child content.
        if (rounded) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, bgPaint);
        }
        super.dispatchDraw(canvas);

        if (lineType == 0) {
            return;
        }
        if (lineType == 1) {
            // The stroke is centred on y = lineHeight, so a lineHeight of 2 px covers y from 1 to
            // 3, just inside the top edge.
            canvas.drawLine(0, lineHeight, getWidth(), lineHeight, linePaint);
        } else if (lineType == 2) {
            // Drawn on the bottom edge itself, so half the stroke falls below getHeight().
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
        } else {
            // Any lineType other than 0, 1 or 2, including the attribute default 3, draws both
            // lines inset by lineHeight.
            canvas.drawLine(0, lineHeight, getWidth(), lineHeight, linePaint);
            canvas.drawLine(0, getHeight() - lineHeight, getWidth(), getHeight() - lineHeight, linePaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    /**
     * Stores the inset used on the next draw; the paint's stroke width keeps the value set from
     * attributes.
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public LineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices into the styleable array: 0 is the background colour, 1 the corner radius, 2 the
        // rounded flag, 3 the line colour, 4 the line height and 5 the line type.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineLinearLayout);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(typedArray.getColor(3, Color.TRANSPARENT));
        // The default line height and corner radius are 1 dp and 4 dp, converted to pixels.
        lineHeight = typedArray.getDimension(4, DensityUtils.dpToPx(context, 1.0F));
        radius = typedArray.getDimension(1, DensityUtils.dpToPx(context, 4.0F));
        bgColor = typedArray.getColor(0, Color.TRANSPARENT);
        rounded = typedArray.getBoolean(2, false);
        lineType = typedArray.getInt(5, 3);
        linePaint.setStrokeWidth(lineHeight);


        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        // Returns the TypedArray for reuse, so it must not be read after this.
        typedArray.recycle();
    }
}

/*
 * Custom view that draws a filled box with a border, one bold line of text centered horizontally,
 * and a colored bar drawn from the text's left edge just below the vertical center. Sizes and
 * colors come from styled XML attributes, with dp defaults converted to pixels. setText replaces
 * the text and requests a redraw, and onDraw reads the current size, text and paints on every
 * pass.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

/**
 * Description 设置View的时候可以在代码中设置，也可以在Xml中设置.
 **/

public class MainTextView extends View {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int barWidth;
    private int barHeight;
    private String text;
    private int topOffset;

    /**
     * Reads no attributes, so the text stays null, the sizes stay 0 and the paints keep their
     * default color and text size.
     */
    public MainTextView(Context context) {
        super(context);
    }

    /**
     * Measures the tight glyph bounds with the text paint, so the width follows the current text
     * size; null or empty text measures as 0.
     */
    private int getTextWidth() {
        if (TextUtils.isEmpty(text))
            return 0;
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int maxWidth = getWidth();
        int maxHeight = getHeight();
        // The fill is inset by topOffset at the top and right only, so on those two sides the
        // full-bounds border drawn next sits outside it.
        canvas.drawRect(0, topOffset, maxWidth - topOffset, maxHeight, backgroundPaint);
        canvas.drawRect(0, 0, maxWidth, maxHeight, borderPaint);
        if (TextUtils.isEmpty(text))
            return;
        int textWidth = getTextWidth();
        int textLeft = (maxWidth - textWidth) / 2;
        int centerY = maxHeight / 2;
        // The bar runs from centerY + barHeight/2 down by another barHeight/2 in integer math, so
        // it is half of barHeight tall: barHeight 6 px covers centerY+3 to centerY+6. Its width is
        // barWidth whatever the text width.
        canvas.drawRect(textLeft, centerY + barHeight / 2, textLeft + barWidth,
                centerY + barHeight / 2 + barHeight / 2, barPaint);
        // The baseline sits a fixed 6 dp below the center, whatever the text size.
        canvas.drawText(text, textLeft, centerY + DensityUtils.dpToPx(getContext(), 6), textPaint);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public MainTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTextView);
        text = typedArray.getString(7);
        int textSize = (int) typedArray.getDimension(9,
                DensityUtils.dpToPx(context, 16));
        int borderWidth = (int) typedArray.getDimension(2,
                DensityUtils.dpToPx(context, 1));
        topOffset = (int) typedArray.getDimension(4, DensityUtils.
                dpToPx(context, 8));
        barWidth = (int) typedArray.getDimension(6,
                DensityUtils.dpToPx(context, 66));
        barHeight = (int) typedArray.getDimension(5,
                DensityUtils.dpToPx(context, 6));
        backgroundPaint.setStyle(Paint.Style.FILL);
        barPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(typedArray.getColor(8, 0xFF44D7B6));
        barPaint.setColor(typedArray.getColor(3, 0x8844D7B6));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(typedArray.getColor(1, 0xFF44D7B6));
        backgroundPaint.setColor(typedArray.getColor(0, 0xFFFAFAFA));
        typedArray.recycle();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }
}

/*
 * Font text view that paints a translucent coloured bar across its full width near the bottom
 * edge, beneath the text; setLineColor recolours the bar and triggers a redraw.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.util.ColorUtils;
import app.util.DensityUtils;

public class FontColorTextView extends FontTextView {
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineThickness;
    private int bottomMargin;

    public FontColorTextView(Context context) {
        this(context, null);
    }

    // Draws a coloured bar near the bottom, underneath the text
    @Override
    protected void onDraw(Canvas canvas) {
        int bottom = getHeight();
        // The bar is lineThickness tall and sits bottomMargin above the bottom: with 10px and 8px
        // in a 100px-tall view, it spans y 82–92.
        canvas.drawRect(0, bottom - lineThickness - bottomMargin, getWidth(), bottom - bottomMargin, linePaint);
        super.onDraw(canvas);
    }

    public void setLineColor(String color) {
        // Prefixing "AA" gives the colour the same alpha as the default bar colour.
        linePaint.setColor(ColorUtils.parseColorSafe("AA" + color));
        invalidate();
    }

    public FontColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineThickness = DensityUtils.dpToPx(context, 5f);
        bottomMargin = DensityUtils.dpToPx(context, 4f);
        linePaint.setColor(0xAA24CF5F);
    }
}

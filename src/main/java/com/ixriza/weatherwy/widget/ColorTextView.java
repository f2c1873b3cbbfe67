/*
 * Draws a text view with a translucent green bar under the text, painted before super.onDraw so
 * the glyphs sit on top of it. Bar thickness, bar offset from the bottom, visibility and optional
 * fake-bold text come from ColorTextView attributes. The one-argument constructor reads none of
 * them, which leaves `underlineVisible` false and no bar drawn.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class ColorTextView extends AppCompatTextView {

    private int underlineThickness;
    private int underlineBottomOffset;
    private boolean underlineVisible;
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //下划线颜色
        underlinePaint.setColor(0xAA24CF5F);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView);
        underlineThickness = (int) typedArray.getDimension(1, DensityUtils.dpToPx(context, 5));
        underlineBottomOffset = (int) typedArray.getDimension(0, DensityUtils.dpToPx(context, 3));
        // The bar is shown by default unless the attribute turns it off.
        underlineVisible = typedArray.getBoolean(2, true);
        if (typedArray.getBoolean(3, false)) {
            getPaint().setFakeBoldText(true);
        }

        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (underlineVisible) {
            int bottom = getHeight();
            // The bar spans the full width and sits `underlineBottomOffset` above the bottom edge.
            // Example: height 40, thickness 5, offset 3 gives a bar from y 32 to 37.
            canvas.drawRect(0, bottom - underlineThickness - underlineBottomOffset, getWidth(), bottom - underlineBottomOffset, underlinePaint);
        }

        super.onDraw(canvas);
    }

}

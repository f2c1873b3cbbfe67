/*
 * Draws a size-by-size drawable loaded from a resource, centered on the text's vertical center,
 * and reports size as its width.
 */
package app.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

// 支持垂直居中对齐
public class VerticalCenterImageSpan extends DynamicDrawableSpan {
    private Context context;
    private int resourceId;
    private int size;
    private Drawable drawable;

    public VerticalCenterImageSpan(Context context, int resourceId, int size) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The text center is baseline + (ascent + descent) / 2; for example y 100, ascent -30,
        // descent 10 and size 24 give 110 - 20 - 12 = 78, so the image spans 78 to 102 around a
        // center of 90.
        float transY = (y + fm.descent) - (fm.descent - fm.ascent) / 2 - (size / 2);
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded on first use and then cached, with bounds fixing its drawn size.
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        // Sets top and bottom to the paint's own metrics and leaves ascent and descent as they
        // were given.
        if (fontMetricsInt != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            fontMetricsInt.top = (int) fontMetrics.top;
            fontMetricsInt.bottom = (int) fontMetrics.bottom;
        }
        return size;
    }
}

/*
 * Replaces a text range with a 1-pixel horizontal line w pixels long; getSize reserves w as the
 * range's width.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class StrikeSpan extends ReplacementSpan {
    private int w = dimens.Dimens.strikeWidth;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        paint.setStrokeWidth(1f);
        // The line sits at the midpoint, so top 10 and bottom 40 give 25, and it runs from x to x
        // + w.
        int strikeHeight = top + (bottom - top) / 2;
        canvas.drawLine(x + (int) (w * 0 / 2f), strikeHeight, x + (int) (w * 1f), strikeHeight,
                paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        return (int) (w * 1f);
    }
}

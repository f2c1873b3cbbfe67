/*
 * Draws a numbered or bullet list marker inside an 80-pixel leading margin. The marker appears
 * only on the line where the span starts, so wrapped lines are indented without a marker.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

public class ListBulletSpan implements ListLeadingMarginSpan {
    private int number;

    public ListBulletSpan(int number) {
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (((Spanned) text).getSpanStart(this) == start) {
            final Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);

            // A value of -1 selects the bullet; any other value draws text such as "3." 30 pixels
            // into the margin.
            if (this.number != -1) {
                canvas.drawText(this.number + ".", x + dir + 30, baseline, paint);
            } else {
                canvas.drawText("•", x + dir, baseline, paint);
            }

            // Puts the caller's style back on the shared Paint.
            paint.setStyle(style);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 80;
    }
}

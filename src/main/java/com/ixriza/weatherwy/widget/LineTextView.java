/*
 * Draws a rule under each text line except the last, halfway into the extra line spacing, then
 * draws the text on top. The paint is left at its defaults, so no color or stroke width is set
 * here.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LineTextView extends AppCompatTextView {
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect lineBounds = new Rect();

    public LineTextView(Context context) {
        super(context);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                break;
            }
            getLineBounds(i, lineBounds);
            canvas.drawLine(
                    lineBounds.left,
                    (int) (lineBounds.bottom - getLineSpacingExtra() / 2),
                    lineBounds.right,
                    (int) (lineBounds.bottom - getLineSpacingExtra() / 2),
                    linePaint);
        }
        super.onDraw(canvas);
    }
}

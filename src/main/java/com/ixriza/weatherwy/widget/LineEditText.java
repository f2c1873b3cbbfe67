/*
 * Draws dashed ruled lines under the text of an edit field, like lined paper. Lines go under each
 * laid-out text line, then continue down the rest of the view every 52 dp.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.DensityUtils;

public class LineEditText extends AppCompatEditText {

    /**
     * Set up in the constructor as a 1 px dashed stroke: 30 px dash, 30 px gap, with a phase of
     * 20.
     */
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect lineBounds = new Rect();

    /**
     * Draws full-width rules every 52 dp starting one row below the top. For example, at 2 px per
     * dp the row is 104 px, so a 520 px view gets 5 rules.
     */
    private void drawEmptyLines(Canvas canvas) {
        int height = getHeight();
        int lineHeight = DensityUtils.dpToPx(getContext(), 52);
        int count = height / lineHeight;
        int y = 0;
        for (int i = 0; i < count; i++) {
            y += lineHeight;
            canvas.drawLine(
                    getPaddingLeft(),
                    y,
                    getWidth() - getPaddingRight(),
                    y,
                    linePaint);
        }
    }

    private int getTextCount() {
        CharSequence text = getText();
        return (text == null ? 0 : text.length());
    }

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        linePaint.setColor(0xffdd8e7d);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setPathEffect(new DashPathEffect(new float[] {30, 30}, 20));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        // Empty or single-line text uses the fixed 52 dp grid instead of the text line bounds.
        if (getTextCount() == 0 || count == 1) {
            drawEmptyLines(canvas);
            super.onDraw(canvas);
            return;
        }
        int y = 0;
        for (int i = 0; i < count; i++) {
            getLineBounds(i, lineBounds);
            if (i == count - 1) {
                // y still holds the previous line's rule, so adding the last line's height plus
                // spacing places the closing rule one line lower.
                y += lineBounds.bottom - lineBounds.top;
                y += (int) getLineSpacingExtra();
                break;
            }
            // Puts each rule halfway into the extra line spacing below the line. The last line is
            // skipped here and handled after the loop.
            y = (int) (lineBounds.bottom - getLineSpacingExtra() / 2);
            canvas.drawLine(lineBounds.left, y, lineBounds.right, y, linePaint);
        }
        canvas.drawLine(
                getPaddingLeft(),
                y,
                getWidth() - getPaddingRight(),
                y,
                linePaint);
        int height = getHeight();
        int lineHeight = DensityUtils.dpToPx(getContext(), 52);
        // Starts the filler rules one 52 dp row below the closing rule. They continue from index
        // count - 1 until the view's row count is reached.
        y += lineHeight;
        int rows = height / lineHeight;
        if (rows > count) {
            for (int i = count - 1; i < rows; i++) {
                canvas.drawLine(
                        getPaddingLeft(),
                        y,
                        getWidth() - getPaddingRight(),
                        y,
                        linePaint);
                y += lineHeight;
            }
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
}

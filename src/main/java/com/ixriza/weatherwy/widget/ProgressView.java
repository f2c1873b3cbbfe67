/*
 * Circular progress ring with an arc for the progress, starting at twelve o'clock and running
 * clockwise, a track arc over the rest of the circle, and a centered label. The label shows 100
 * minus progress, so progress 25 draws a quarter arc with the text 75%. setProgress clamps the
 * value to 0..100 and redraws. The color setters only change paints, so the new colors appear on
 * the next draw.
 */
package com.ixriza.weatherwy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

public class ProgressView extends View {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The attribute-set constructor overwrites this with the integer attribute (default 30); only
     * the one-argument constructor keeps it.
     */
    private int progress = 45;

    /**
     * 中央文字的基线
     */
    protected float textBaseline;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);

        textPaint.setColor(typedArray.getColor(4, 0xFF24936E));

        textPaint.setTextSize(typedArray.getDimensionPixelSize(5,16));

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        circlePaint.setColor(typedArray.getColor(0, 0xFFDBA3FE));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(typedArray.getDimension(3, 0));

        progressPaint.setColor(typedArray.getColor(2, 0xFF46E3B0));
        progressPaint.setStrokeWidth(typedArray.getDimension(3, 16));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progress = typedArray.getInt(1, 30);
        typedArray.recycle();
    }

    /**
     * Centers the text vertically: half the height, minus the descent, plus half the font height
     * from the top metric to the bottom metric.
     */
    private void computeTextBaseline() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textBaseline = getHeight() / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Zero marks the baseline as not yet computed, so it is derived once from the height at
        // the first draw and then cached.
        if (textBaseline == 0)
            computeTextBaseline();
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;
        // Subtracts the full progress stroke width from half the view width, which keeps the
        // stroke inside the left and right edges.
        int r = getWidth() / 2 - (int) progressPaint.getStrokeWidth();

        int angle = progressToAngle(progress);

        // The track starts where the progress arc ends (angle - 90) and sweeps the remaining 360 -
        // angle degrees; angle 90 gives a track from 0 through 270 degrees.
        canvas.drawArc(new RectF(cX - r, cY - r, cX + r, cY + r), angle - 90,
                360 - angle, false, circlePaint);
        canvas.drawArc(new RectF(cX - r, cY - r, cX + r, cY + r), -90,
                angle, false, progressPaint);
        canvas.drawText((100 - progress) + "%", cX, textBaseline, textPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress >= 100) this.progress = 100;
        if (this.progress <= 0) this.progress = 0;
        invalidate();
    }

    /**
     * 3.6 degrees per percent, truncated: progress 33 gives 118.8, cast to 118.
     */
    private static int progressToAngle(int progress){
        return (int) (progress * 3.6);
    }

    public void setProgressCircleColor(int color) {
        circlePaint.setColor(color);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }
}

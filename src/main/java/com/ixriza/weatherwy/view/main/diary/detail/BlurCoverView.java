/*
 * Draws a black rectangle softened by a 32dp blur mask as a shadow-like cover. The rectangle spans
 * the full width and is inset by the top padding at both top and bottom.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtils;

/**
 * 模糊覆盖层
 */
public class BlurCoverView extends View {

    private Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int left = 0;
        int top = paddingTop;
        int right = getWidth() - 0;
        // The bottom edge reuses the top padding and ignores the bottom padding: with height 200
        // and paddingTop 20 the rectangle spans 20 to 180.
        int bottom = getHeight() - paddingTop;
        canvas.drawRect(left, top, right, bottom, blurPaint);
    }

    public BlurCoverView(Context context) {
        super(context);
    }

    public BlurCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.blurPaint.setAntiAlias(true);
        this.blurPaint.setStyle(Paint.Style.FILL);
        this.blurPaint.setTextAlign(Paint.Align.CENTER);
        this.blurPaint.setColor(Color.BLACK);
        // BlurMaskFilter is not applied under hardware acceleration, so this view draws on a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, blurPaint);
        this.blurPaint.setMaskFilter(new BlurMaskFilter(DensityUtils.dpToPx(context, 32.0F), BlurMaskFilter.Blur.NORMAL));
    }

}

/*
 * Draws an image with two optional extras: a rounded-rectangle background behind it and a short
 * rounded bar centred along the bottom edge over it. Both stay hidden until setBackgroundStyle or
 * setIndicator turns them on and sets their colour. Only the two-argument constructor sets the
 * dp-based sizes. With the one-argument constructor, every inset, radius and the indicator width
 * stay 0, so nothing extra shows even when visible.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.DensityUtils;

public class BgImageView extends AppCompatImageView {


    private float cornerRadius;
    private int padding;

    private boolean backgroundVisible;
    private int backgroundColor;
    private boolean indicatorVisible;
    private int indicatorColor;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeAlpha;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorWidth;
    private int indicatorTopOffset;
    private int indicatorBottomOffset;
    private int indicatorRadius;


    public BgImageView(Context context) {
        super(context);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtils.dpToPx(context, 0);
        cornerRadius = DensityUtils.dpToPx(context, 4);
        padding = DensityUtils.dpToPx(context, 5);
        backgroundColor = Color.TRANSPARENT;

        indicatorWidth = DensityUtils.dpToPx(context, 24);
        indicatorTopOffset = DensityUtils.dpToPx(context, 2.5f);
        indicatorBottomOffset = DensityUtils.dpToPx(context, 1.5f);
        indicatorRadius = DensityUtils.dpToPx(context, 1);
        // `indicatorColor` is still 0 (transparent) here, so the bar has no colour until
        // setIndicator supplies one.
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);

        //背景色
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        //边框色
        strokeAlpha = 0;
        strokePaint.setColor(strokeAlpha);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The background is inset by `padding` on every side. Example: a 100x60 px view with 10 px
        // padding fills from (10,10) to (90,50), with corners rounded by `cornerRadius`.
        if (backgroundVisible) {
            //绘制背景
            canvas.drawRoundRect(padding, padding, getWidth() - padding, getHeight() - padding
                    , cornerRadius, cornerRadius, backgroundPaint);
        }

        // Calling super between the two layers puts the background under the image and the
        // indicator on top of it.
        super.onDraw(canvas);

        if (indicatorVisible) {
            //绘制指示条
            canvas.drawRoundRect((getWidth() - indicatorWidth) / 2f, getHeight() - indicatorTopOffset - indicatorBottomOffset
                    , (getWidth() + indicatorWidth) / 2f, getHeight() - indicatorBottomOffset, indicatorRadius, indicatorRadius, indicatorPaint);
        }
    }


    /**
     * Both style setters store the colour in the paint used by onDraw and call invalidate, so the
     * change shows on the next frame.
     */
    public void setBackgroundStyle(boolean visible, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.backgroundVisible = visible;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setIndicator(boolean visible, int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorVisible = visible;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }
}

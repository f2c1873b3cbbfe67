package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ixriza.weatherwy.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * Draws four staggered dots that slide across the view in a repeating cycle. onDraw paints the
 * dots and posts this Runnable. run advances positions and invalidates, which calls onDraw again,
 * so the loop keeps going until hidden makes onDraw stop posting. Geometry is recomputed from the
 * measured size in onMeasure, and timing comes from styled attributes.
 */
public class LoadingView extends View implements Runnable {
    private List<Dot> dots;
    private Paint dotPaint = new Paint();
    private int dotRadius;

    private float dotOffsetX;
    private float dotSpacing;
    private float speed;
    private long cycleDuration;
    private float tailDistance;
    private float travelDistance;
    private float centerY;
    private long enterDuration;
    private long holdDuration;
    private long exitDuration;

    private long startTime = -1;
    private long lastFrameTime = -1;

    private Interpolator enterInterpolator;
    private Interpolator exitInterpolator;

    private boolean hidden;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Defaults are 300 ms enter, 1200 ms hold, 300 ms exit, white color and a 3 dp radius,
        // read from R.styleable.LoadingView by index.
        enterDuration = typedArray.getInt(1, 300);
        holdDuration = typedArray.getInt(3, 1200);
        exitDuration = typedArray.getInt(2, 300);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(typedArray.getColor(0, Color.WHITE));
        dotPaint.setStyle(Paint.Style.FILL);
        dotRadius = (int) typedArray.getDimension(4, DensityUtils.dpToPx(context, 3));
        typedArray.recycle();
        initDots();
    }

    private void initDots() {
        enterInterpolator = new DecelerateInterpolator(1.6f);
        exitInterpolator = new AccelerateInterpolator(1.2f);
        // The cycle adds three more enter durations so each later dot's start stays inside it.
        // With the defaults: 300 + 1200 + 300 + 900 = 2700 ms.
        cycleDuration = enterDuration + holdDuration + exitDuration + enterDuration * 3;
        dots = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            Dot dot = new Dot(i);
            dots.add(dot);
        }
    }

    /**
     * Every distance scales with the width. For example, at 200 px: travel and tail are 85 px, the
     * span is 30 px, speed is 30 / 1200 = 0.025 px per ms, dots are shifted left by 15 px, and
     * spacing is 10 px.
     */
    private void updateGeometry() {
        centerY = getMeasuredHeight() / 2;
        travelDistance = getMeasuredWidth() * 0.425f;
        float totalSpan = getMeasuredWidth() * 0.15f;
        tailDistance = getMeasuredWidth() * 0.425f;
        speed = totalSpan / holdDuration;
        dotOffsetX = -totalSpan * 0.5f;
        dotSpacing = totalSpan / 3;
    }

    /**
     * Runs on the UI thread. When less than 16 ms has passed since the last frame, it sleeps for
     * the rest: a 10 ms gap sleeps 6 ms. The elapsed time is then wrapped into the cycle, so every
     * dot works from the same phase.
     */
    private void stepFrame() {
        long current = System.currentTimeMillis();
        if (startTime == -1) {
            startTime = current;
        }
        if (lastFrameTime == -1) {
            lastFrameTime = current;
        } else {
            long delta = current - lastFrameTime;
            if (delta < 16) {
                try {
                    Thread.sleep(16 - delta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        long normalized = elapsed % cycleDuration;
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).updatePosition(normalized);
        }
        lastFrameTime = now;
    }

    public void showAnimation() {
        setVisibility(VISIBLE);
        // Only a view that was hidden needs the invalidate that restarts the draw and post loop. A
        // running loop continues by itself.
        if (!hidden) {
            return;
        }
        hidden = false;
        invalidate();
    }

    /**
     * Setting hidden stops the loop at the next onDraw. Clearing both timestamps makes the next
     * show start again at phase 0.
     */
    public void hideAnimation() {
        setVisibility(INVISIBLE);
        hidden = true;
        stepFrame();
        startTime = -1;
        lastFrameTime = -1;
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateGeometry();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hidden) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).draw(canvas);
        }
        post(this);
    }

    @Override
    public void run() {
        stepFrame();
        postInvalidate();
    }

    private class Dot {
        private boolean visible;
        private int index;
        private float centerX;
        private float offsetX;

        /**
         * Each dot starts index × enterDuration later, so dot 2 appears at 600 ms with the
         * defaults. It eases out to travelDistance, holds, then eases further by tailDistance. The
         * delta × speed drift applies in every phase. For dot 0 the exit t reaches about (2699 -
         * 1500) / 300 ≈ 4, so the offset keeps growing past tailDistance.
         */
        private void updatePosition(long value) {
            long delta = value - index * enterDuration;
            if (delta < 0) {
                visible = false;
                return;
            }
            visible = true;
            float x;
            float localOffset = 0f;
            if (delta < enterDuration) {
                float t = (float) delta / enterDuration;
                x = travelDistance * enterInterpolator.getInterpolation(t);
            } else if (delta < enterDuration + holdDuration) {
                x = travelDistance;
            } else {
                x = travelDistance;
                float t = (float) (delta - enterDuration - holdDuration) / exitDuration;
                localOffset = tailDistance * exitInterpolator.getInterpolation(t);
            }
            centerX = x + delta * speed + localOffset;
        }

        private void draw(Canvas canvas) {
            if (!visible) {
                return;
            }
            canvas.save();
            // Moves the canvas by this dot's own offset plus the shared left shift before drawing,
            // then restores it so later dots are not affected.
            canvas.translate(offsetX + dotOffsetX, 0);
            canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);
            canvas.restore();
        }

        private void reset() {
            offsetX = 0;
            centerX = 0;
        }

        private Dot(int index) {
            this.index = index;
            offsetX = index * dotSpacing;
        }
    }
}

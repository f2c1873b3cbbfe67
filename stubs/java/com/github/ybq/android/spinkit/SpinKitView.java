// Stand-in for com.github.ybq.android.spinkit.SpinKitView (Android-SpinKit, not served): a loading indicator of
// three dots that grow and shrink in turn while the view is shown, in the colour given by setColor.
package com.github.ybq.android.spinkit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The library's SpinKitView is a ProgressBar whose indeterminate drawable is chosen by its style
 * attribute. This stub is a plain View that reads no attributes and always draws the same three
 * pulsing dots.
 */
public class SpinKitView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private ValueAnimator mAnimator;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = null;
    }

    /** Runs the animation while the view is attached and shown. */
    private void updateAnimation() {
        boolean run = isAttachedToWindow() && isShown();
        if (run && mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(1400);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(a -> {
                mProgress = (Float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else if (!run && mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width / 6, height / 2);
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < 3; i++) {
            // Each dot lags the one before by a sixth of the cycle; its scale goes 0 -> 1 -> 0 in the first 80%.
            float t = (mProgress - i / 6f + 1) % 1;
            float scale = t < 0.8f ? 1 - Math.abs(t / 0.4f - 1) : 0;
            float cx = getPaddingLeft() + width / 6 * (2 * i + 1);
            canvas.drawCircle(cx, cy, radius * scale, mPaint);
        }
    }
}

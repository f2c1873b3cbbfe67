// Stand-in for com.scwang.wave.MultiWaveHeader (not served): a view filled with a gradient from its start colour
// (top) to its close colour (bottom), its lower edge cut by three overlapping waves that drift while it is shown.
package com.scwang.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MultiWaveHeader extends View {

    /** Per wave: amplitude (share of the wave height), wave length (share of the width), speed, alpha. */
    private static final float[][] WAVES = {{1f, 1.2f, 1f, 0.35f}, {0.8f, 0.9f, -0.7f, 0.5f}, {0.6f, 1.5f, 0.5f, 1f}};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mStartColor = 0xFF056CD0;
    private int mCloseColor = 0xFF31AFFE;
    private float mPhase;
    private ValueAnimator mAnimator;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        // The attrs are only passed to View; this stub reads no styled attributes, unlike
        // MultiWaveHeader, which takes its colours and waves from XML. Here both colours keep
        // their defaults until setStartColor or setCloseColor is called.
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setStartColor(int color) {
        mStartColor = color;
        updateShader();
    }

    public void setCloseColor(int color) {
        mCloseColor = color;
        updateShader();
    }

    private void updateShader() {
        mPaint.setShader(getHeight() > 0
                ? new LinearGradient(0, 0, 0, getHeight(), mStartColor, mCloseColor, Shader.TileMode.CLAMP) : null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        mAnimator.setDuration(4000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mPhase = (Float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        if (width == 0 || height == 0) return;
        float waveHeight = height / 8f;
        float base = height - waveHeight;
        if (mPaint.getShader() == null) mPaint.setColor(mStartColor);
        for (float[] wave : WAVES) {
            mPath.reset();
            mPath.moveTo(0, 0);
            for (int x = 0; x <= width; x += 4) {
                double angle = 2 * Math.PI * x / (wave[1] * width) + mPhase * wave[2];
                mPath.lineTo(x, (float) (base + wave[0] * waveHeight * Math.sin(angle)));
            }
            mPath.lineTo(width, 0);
            mPath.close();
            mPaint.setAlpha((int) (255 * wave[3]));
            canvas.drawPath(mPath, mPaint);
        }
        mPaint.setAlpha(255);
    }
}

// Stand-in for com.scwang.smartrefresh.layout.header.BezierRadarHeader (SmartRefreshLayout v1, not served): a
// header that fills the pulled-open space with its primary colour, bulging its lower edge as it is pulled further,
// shows a row of dots in its accent colour while pulled, and a turning radar sweep while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class BezierRadarHeader extends InternalAbstract implements RefreshHeader {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mPrimaryColor = 0xFF1F2426;
    private int mAccentColor = 0xFFFFFFFF;
    private int mOffset;
    private int mHeight;
    private float mPercent;
    private float mRadarAngle;
    private boolean mRefreshing;
    private ValueAnimator mRadarAnimator;

    public BezierRadarHeader(Context context) {
        this(context, null);
    }

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BezierRadarHeader setPrimaryColor(int color) {
        mPrimaryColor = color;
        invalidate();
        return this;
    }

    public BezierRadarHeader setAccentColor(int color) {
        mAccentColor = color;
        invalidate();
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) mPrimaryColor = colors[0];
        if (colors.length > 1) mAccentColor = colors[1];
        invalidate();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        mOffset = offset;
        mHeight = height;
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mRefreshing = true;
        if (mRadarAnimator != null) mRadarAnimator.cancel();
        mRadarAnimator = ValueAnimator.ofFloat(0, 360);
        mRadarAnimator.setDuration(720);
        mRadarAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRadarAnimator.setInterpolator(new LinearInterpolator());
        mRadarAnimator.addUpdateListener(a -> {
            mRadarAngle = (Float) a.getAnimatedValue();
            invalidate();
        });
        mRadarAnimator.start();
    }

    /**
     * Stops the radar and redraws at once, while the library's header plays an expanding ripple on
     * finishing before the layout closes.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mRefreshing = false;
        if (mRadarAnimator != null) mRadarAnimator.cancel();
        invalidate();
        return 300;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRadarAnimator != null) mRadarAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), bottom = getHeight();
        int shown = Math.min(mOffset, bottom);
        if (shown <= 0) return;
        float top = bottom - shown;
        float bulge = Math.max(0, mOffset - mHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPrimaryColor);
        mPath.reset();
        mPath.moveTo(0, top);
        mPath.lineTo(width, top);
        mPath.lineTo(width, bottom - bulge);
        mPath.quadTo(width / 2f, bottom + bulge, 0, bottom - bulge);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        float cx = width / 2f, cy = top + shown / 2f;
        float radius = Math.min(shown, mHeight > 0 ? mHeight : shown) / 8f;
        mPaint.setColor(mAccentColor);
        if (mRefreshing) {
            canvas.drawCircle(cx, cy, radius / 2, mPaint);
            mPaint.setAlpha(120);
            mRect.set(cx - radius * 2, cy - radius * 2, cx + radius * 2, cy + radius * 2);
            canvas.drawArc(mRect, mRadarAngle, 90, true, mPaint);
        } else {
            mPaint.setAlpha((int) (255 * Math.min(1f, mPercent)));
            for (int i = -3; i <= 3; i++) {
                canvas.drawCircle(cx + i * radius * 2.5f, cy, radius / 2, mPaint);
            }
        }
        mPaint.setAlpha(255);
    }
}

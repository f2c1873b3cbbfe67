// Stand-in for com.scwang.smartrefresh.header.StoreHouseHeader (SmartRefreshLayout v1 refresh-header, not served):
// a header drawing a picture made of line segments (from a string array, each item "x1,y1,x2,y2" in dp). The
// segments appear one after another as the content is pulled down, and light up in turn while refreshing.
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import java.util.ArrayList;
import java.util.List;

public class StoreHouseHeader extends InternalAbstract implements RefreshHeader {

    private final List<float[]> mLines = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDrawWidth;
    private float mDrawHeight;
    private float mPercent;
    private float mLightPosition = -1;
    private ValueAnimator mLightAnimator;

    public StoreHouseHeader(Context context) {
        this(context, null);
    }

    public StoreHouseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(0xFFFFFFFF);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Reads the picture from a string array: each item is one segment "x1,y1,x2,y2" (dp). */
    public StoreHouseHeader initWithStringArray(int id) {
        mLines.clear();
        mDrawWidth = 0;
        mDrawHeight = 0;
        for (String item : getResources().getStringArray(id)) {
            String[] parts = item.split(",");
            if (parts.length < 4) continue;
            float[] line = new float[4];
            for (int i = 0; i < 4; i++) line[i] = dp(Float.parseFloat(parts[i].trim()));
            mDrawWidth = Math.max(mDrawWidth, Math.max(line[0], line[2]));
            mDrawHeight = Math.max(mDrawHeight, Math.max(line[1], line[3]));
            mLines.add(line);
        }
        invalidate();
        return this;
    }

    public StoreHouseHeader setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
        return this;
    }

    public StoreHouseHeader setLineWidth(int width) {
        mPaint.setStrokeWidth(width);
        invalidate();
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        mPercent = Math.min(1f, percent);
        invalidate();
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mLightAnimator != null) mLightAnimator.cancel();
        mLightAnimator = ValueAnimator.ofFloat(0, Math.max(1, mLines.size()));
        mLightAnimator.setDuration(Math.max(1, mLines.size()) * 60L);
        mLightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mLightAnimator.setInterpolator(new LinearInterpolator());
        mLightAnimator.addUpdateListener(a -> {
            mLightPosition = (Float) a.getAnimatedValue();
            invalidate();
        });
        mLightAnimator.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mLightAnimator != null) mLightAnimator.cancel();
        mLightPosition = -1;
        invalidate();
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLightAnimator != null) mLightAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mLines.size();
        if (count == 0) return;
        float left = (getWidth() - mDrawWidth) / 2, top = (getHeight() - mDrawHeight) / 2;
        int color = mPaint.getColor();
        for (int i = 0; i < count; i++) {
            float[] line = mLines.get(i);
            float alpha;
            if (mLightPosition >= 0) {
                float distance = Math.abs(i - mLightPosition);
                alpha = distance < 3 ? 1f - distance / 3f * 0.7f : 0.3f;
            } else {
                // While the content is pulled, this stub fades the segments in by index, in place;
                // the library's header instead brings each segment in from a random offset and
                // angle and settles it as the pull grows.
                alpha = Math.max(0f, Math.min(1f, mPercent * count - i));
            }
            if (alpha <= 0) continue;
            mPaint.setAlpha((int) (Color.alpha(color) * alpha));
            canvas.drawLine(left + line[0], top + line[1], left + line[2], top + line[3], mPaint);
        }
        mPaint.setColor(color);
    }
}

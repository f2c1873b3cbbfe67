/*
 * Filled circle whose square size is a fraction of the screen width, forced in onMeasure whatever
 * the parent's constraints. onMeasure also rewrites the view's FrameLayout margins with negative
 * offsets, which centers an oversized circle horizontally and pushes it up so only its lower part
 * shows. The layout params must therefore be FrameLayout.LayoutParams, or the cast fails.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class RatioCircleView extends View {

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float widthRatio;
    private boolean parentAligned;
    private float offsetScale;
    private float insetRatio;

    public RatioCircleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left padding is used, applied to both sides: a 2160 px square with padding 20
        // gives a radius of (2160 - 40) / 2 = 1060.
        int radius = (Math.min(this.getHeight(), this.getWidth()) - this.getPaddingLeft()*2)/2;
        canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, radius, fillPaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        int width = (int)(screenWidth*widthRatio);
        int offsetHeight = width / 2;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Measures horizontal overflow against the parent's current width when parentAligned and
        // attached, otherwise against the screen width.
        if(parentAligned){
            int offsetWidth;
            if(getParent() == null) {
                offsetWidth = (width - screenWidth)/2;
            } else {
                offsetWidth = (width - ((ViewGroup)(this.getParent())).getWidth())/2;
            }
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            if(insetRatio == 0) {
                // With a 1080 screen and widthRatio 2, width is 2160, offsetWidth is 540 and the
                // left margin is -540; offsetScale 1 gives a top margin of -(2160 - 1080) = -1080,
                // so only the lower half shows.
                frameLayoutParams.setMargins(-offsetWidth, (int)((width - offsetHeight/offsetScale)*-1), 0, 0);
            }else {
                // A nonzero insetRatio sets the left margin to offsetWidth / insetRatio * 2/3 -
                // offsetWidth in float math; insetRatio 1 with offsetWidth 540 gives 360 - 540 =
                // -180.
                frameLayoutParams.setMargins((int)(offsetWidth/insetRatio/3*2-offsetWidth), (int)((width - offsetHeight/offsetScale)*-1), 0, 0);
            }
        }else {
            int offsetWidth = (width - screenWidth)/2;
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            if(insetRatio == 0) {
                frameLayoutParams.setMargins(-offsetWidth, (int)((width - offsetHeight/offsetScale)*-1), 0, 0);
            }else {
                frameLayoutParams.setMargins((int)(offsetWidth/insetRatio/3*2-offsetWidth), (int)((width - offsetHeight/offsetScale)*-1), 0, 0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }


    public RatioCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioCircleView);
        // Defaults to fully transparent, so nothing shows until an attribute or setFillColor
        // supplies a color.
        fillPaint.setColor(typedArray.getColor(1, 0x00000000));
        fillPaint.setStyle(Paint.Style.FILL);
        widthRatio = typedArray.getFloat(4, 1);
        parentAligned = typedArray.getBoolean(0, false);
        offsetScale = typedArray.getFloat(3, 1);
        insetRatio = typedArray.getFloat(2, 0);
        typedArray.recycle();
    }
}

/*
 * `FrameLayout` that forces one side of its size from the other side using a fixed ratio read from
 * XML. In mode 2 the width follows the height; in every other mode the height follows the width.
 * The ratio defaults to 1 and the mode defaults to 1.
 */
package com.ixriza.weatherwy.widget.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixriza.weatherwy.R;

public class RatioLayout extends FrameLayout {
    private float ratio;
    private int ratioMode;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = typedArray.getFloat(R.styleable.RatioLayout_ratio, 1f);
        ratioMode = typedArray.getInt(R.styleable.RatioLayout_ratioMode, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioMode == 2) {
            float elementHeight = MeasureSpec.getSize(heightMeasureSpec);
            // The width becomes height times ratio: a height of 200 with ratio 1.5 gives a width
            // of 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (elementHeight * ratio), MeasureSpec.EXACTLY);
        } else {
            float elementWidth = MeasureSpec.getSize(widthMeasureSpec);
            // The height becomes width divided by ratio: a width of 300 with ratio 1.5 gives a
            // height of 200. The computed side is always passed on as EXACTLY.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (elementWidth / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

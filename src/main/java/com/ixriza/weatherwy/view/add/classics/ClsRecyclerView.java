/*
 * A RecyclerView that can paint a filled rounded rectangle in bgColor behind its items, configured
 * from styleable attributes in the two-argument constructor.
 */
package com.ixriza.weatherwy.view.add.classics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class ClsRecyclerView extends RecyclerView {
    private float cornerRadius;
    private int bgColor;
    private boolean roundedCorners; // 默认不圆角
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClsRecyclerView(Context context) {
        // No attributes are read here, so roundedCorners stays false and nothing is painted behind
        // the items.
        super(context, null);
    }

    public ClsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClsRecyclerView);
        // Attributes are read by index: 0 is the colour (default 0), 1 the corner radius (default
        // 4dp in pixels) and 2 the rounded flag (default false).
        cornerRadius = typedArray.getDimension(1, DensityUtils.dpToPx(context, 4));
        bgColor = typedArray.getColor(0, 0);
        roundedCorners = typedArray.getBoolean(2, false);
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        typedArray.recycle();
    }

    /**
     * The new colour only shows while roundedCorners is true.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        paint.setColor(bgColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(roundedCorners){
            float width = getWidth();
            float height = getHeight();
            // Drawn before super.dispatchDraw so the rectangle lies beneath the item views.
            canvas.drawRoundRect(0, 0, width, height, cornerRadius, cornerRadius, paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}

/*
 * Draws a round colour swatch: a filled disc inside a stroked ring, both centred in the view. When
 * selected, it adds a small solid dot on top. Fill colour, ring colour, ring width and border
 * inset come from the CircleView styled attributes. The radius is worked out again on every draw
 * from the height minus the vertical padding, so the swatch follows the view's measured size.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

public class CircleView extends View {

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private float radius;
    private float borderWidth;
    private boolean selected;
    private int selectRadius;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        //设置圆圈的的颜色
        fillPaint.setColor(typedArray.getColor(0, Color.TRANSPARENT));
        //边框颜色
        strokePaint.setColor(typedArray.getColor(2, Color.WHITE));
        strokeWidth = typedArray.getDimension(3, DensityUtils.dpToPx(context, 2));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        //设置边框
        borderWidth = typedArray.getDimension(1, 0);


        selectRadius = DensityUtils.dpToPx(getContext(), 8);


        //设置填充
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(Color.WHITE);
        typedArray.recycle();


    }


    @Override
    protected void onDraw(Canvas canvas) {
        //半径
        radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 - fillPaint.getStrokeWidth() / 2f;
        //画填充
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - borderWidth / 2f, fillPaint);
        //画边框
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        if (selected) {
            // The selection dot keeps a fixed 8 dp radius whatever the swatch size.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, selectRadius, selectPaint);
        }
    }


    //填充颜色
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        //将强制重绘
        invalidate();
    }

    /**
     * `selected` only controls whether the dot is drawn, and invalidate makes the change appear at
     * once.
     */
    public void setSelect(boolean select) {
        this.selected = select;
        invalidate();
    }


    public void setSelectColor(int selectColor) {
        this.selectPaint.setColor(selectColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        // This setter does not call invalidate, so the new ring colour shows only at the next
        // redraw.
        this.strokePaint.setColor(strokeColor);
    }
}

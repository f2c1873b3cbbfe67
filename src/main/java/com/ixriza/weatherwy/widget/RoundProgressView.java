/*
 * Draws a track circle, then an arc sweeping progress / maxProgress of a full turn from
 * startAngle, with one Paint reconfigured between the two steps. drawStyle 0 draws an outlined
 * ring with an open arc; drawStyle 1 draws a filled disc with a pie wedge. The constructors all
 * chain into the three-argument one, which reads everything from XML. setProgress posts an
 * invalidate, so it can be called off the UI thread.
 */
package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.weatherwy.R;

/**
 * Description
 * 圆形进度条
 */
public class RoundProgressView extends View {
    /**
     * 外围圆的颜色
     */
    private int trackColor;
    /**
     * 进度圆弧的颜色
     */
    private int progressColor;
    /**
     * 外圆的框的宽度
     */
    private float strokeWidth;
    /**
     * 进度圆弧的画笔宽度
     */
    private float progressStrokeWidth;
    /**
     * 圆环的最大进度
     */
    private int maxProgress;
    /**
     * 当前已完成的进度
     */
    private int progress;
    /**
     * 这个是控制进度条的样式 空心或者实心的
     */
    private int drawStyle;
    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 开始角度
     */
    private int startAngle;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressView);

        trackColor = typedArray.getColor(3, 0xFFFF0000);
        strokeWidth = typedArray.getDimension(4, 5);
        progressColor = typedArray.getColor(1, 0xFF00FF00);
        // Defaults to the track stroke width read just above, so that read has to come first.
        progressStrokeWidth = typedArray.getDimension(2, strokeWidth);
        maxProgress = typedArray.getInteger(0, 100);
        drawStyle = typedArray.getInt(6, 0);
        // Canvas puts 0 degrees at three o'clock with angles growing clockwise, so the default 90
        // starts the arc at six o'clock.
        startAngle = typedArray.getInt(5, 90);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int center = getWidth() / 2; //获取圆心的x坐标
        // Only the width sets both center coordinates. Half the stroke is subtracted so the ring's
        // outer edge touches the view edge: width 100 and stroke 10 give center 50 and radius 45,
        // with the stroke covering 40 to 50.
        int radius = (int) (center - strokeWidth / 2); //圆环的半径
        paint.setStrokeWidth(strokeWidth); //设置圆环的宽度
        paint.setColor(trackColor);  //设置圆环的颜色
        paint.setAntiAlias(true);  //消除锯齿
        // Any other drawStyle keeps the paint's current style and draws no progress arc in the
        // second switch.
        switch (drawStyle) {
            case 0: //描边
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 1: //实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }

        canvas.drawCircle(center, center, radius, paint); //画出中央的圆

        paint.setStrokeWidth(progressStrokeWidth); //设置进度的宽度
        paint.setColor(progressColor);  //设置进度的颜色

        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);  //用于定义的圆弧的形状和大小的界限

        if (maxProgress == 0) {
            return;
        }

        switch (drawStyle) {
            case 0: //描边

                // Integer maths: 360 * progress is divided afterwards, so progress 1 of 3 gives
                // 120 degrees; maxProgress 0 returns early above and draws no arc.
                canvas.drawArc(oval, startAngle, 360 * progress / maxProgress, false, paint);  //根据进度画圆弧
                break;
            case 1: //实心
                // useCenter true closes the arc through the center, giving a filled pie wedge
                // instead of an open arc.
                canvas.drawArc(oval, startAngle, 360 * progress / maxProgress, true, paint);  //根据进度画圆弧

                break;
        }
    }

    /**
     * Zero passes the check and onDraw then draws only the track; lowering max does not clamp
     * the current progress.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.maxProgress = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above the maximum are clamped to it and negatives throw; being synchronized with
        // setMax, the check and the store see one maxProgress value.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

}

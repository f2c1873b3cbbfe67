/*
 * A horizontal two-handle range selector for choosing a time segment of a video, tracked as two
 * pixel edges, leftEdge and rightEdge. setVideoDuration maps seconds to pixels and places the
 * first selection. onTouchEvent hit-tests a handle on press, then moves that edge on each move,
 * keeping it inside the view, within maxSeconds of the other edge when the video is at least that
 * long, and at least minGap away from it. onDraw paints only from those two edges. The getters and
 * the listener turn edges back into seconds or milliseconds; pixelsPerSecond stays zero until
 * setVideoDuration runs, and every conversion divides by it.
 */
package com.ixriza.weatherwy.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixriza.weatherwy.R;

import app.util.DensityUtils;

/**
 * 视频时间段选择控件
 */
public class SeekView extends View {

    /*** 最小间隔 */
    private int minGap = 1;
    /**
     * Not read by any method here.
     */
    private int stepSize = 3;
    private int totalSeconds;
    /**
     * X of the previous accepted touch event; each move's dx is measured from it.
     */
    private int lastTouchX;
    /*** 每秒占用的屏幕宽度 */
    private float pixelsPerSecond;
    /*** 最大秒数 */
    private int maxSeconds;
    /*** 左侧边部坐标 */
    private int leftEdge;
    /*** 右侧边部坐标 */
    private int rightEdge;
    /**
     * Set together with draggingRightHandle on press, and at most one of the two is true; both are
     * cleared on release or cancel.
     */
    private boolean draggingLeftHandle;
    private boolean draggingRightHandle;
    /*** 边部暗色盒 */
    private Paint maskPaint;
    private Paint thumbPaint;
    private Paint linePaint;
    private Paint indexPaint;
    private Paint borderPaint;
    private boolean showIndicator;
    private int thumbWidth;
    private int borderWidth;
    /*** 滑动按钮的宽度 */
    private int handleWidth;
    /*** 刻度线的宽度 */
    private int markWidth;
    /*** 竖线的宽度 */
    private int lineWidth;
    private int indexSize;
    private int indexGap;
    /**
     * Height of the central film band; the strips above and below it, each (height - bandHeight) /
     * 2 tall, hold the left and right handles.
     */
    private int bandHeight;
    private OnSeekChangeListener seekListener;

    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Attributes are read by styleable index with fallback defaults; the thumb and line
        // colours both read index 14.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekView);
        maskPaint.setColor(a.getColor(13, 0x80000000));

        showIndicator = a.getBoolean(8, false);

        thumbWidth = (int) a.getDimension(12, VideoUtils.dpToPx(context, 20));
        borderPaint.setColor(a.getColor(10, 0xffff0000));
        borderWidth = (int) a.getDimension(11, VideoUtils.dpToPx(context, 1));
        borderPaint.setStrokeWidth(borderWidth);
        thumbPaint.setColor(a.getColor(14, 0xffff0000));
        thumbPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        thumbPaint.setStyle(Paint.Style.FILL);
        handleWidth = (int) a.getDimension(15, VideoUtils.dpToPx(context, 12));

        indexPaint.setColor(a.getColor(4, 0xffffffff));
        markWidth = (int) a.getDimension(7, VideoUtils.dpToPx(context, 1));
        lineWidth = (int) a.getDimension(3, VideoUtils.dpToPx(context, 1));
        indexSize = (int) a.getDimension(6, VideoUtils.dpToPx(context, 2));
        indexGap = (int) a.getDimension(5, VideoUtils.dpToPx(context, 10));
        bandHeight = (int) a.getDimension(2, VideoUtils.dpToPx(context, 60));
        linePaint.setColor(a.getColor(14, 0xffff0000));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineWidth);
        a.recycle();
        // An empty click listener still makes the view clickable.
        setOnClickListener(v -> {
        });

        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /*** 检测左侧滑块是否越过界限 */
    private boolean isLeftHandleBlocked(int dx) {
        // Decides whether a left-handle move of dx must be refused. Moving right (dx >= 0) is
        // never refused. Moving left is refused at x 0, snapping leftEdge to 0. When the video is
        // at least maxSeconds long, it is also refused once the span already covers maxSeconds, so
        // the selection cannot widen past the limit.
        int currentLeft = leftEdge;
        int currentRight = rightEdge;

        int width = getWidth();
        //若总秒数不小于最大秒数，左侧既受0坐标限制，也受最大间隔限制
        if (totalSeconds >= maxSeconds) {
            if (currentLeft <= 0 && dx < 0) {
                leftEdge = 0;
                return true;
            }
            if ((currentRight - currentLeft) / pixelsPerSecond >= maxSeconds && dx < 0) {
                return true;
            }
            return false;
        }
        //若小于最大秒数，则使用0作为左侧坐标的界限
        if (currentLeft > 0 || dx >= 0) {
            return false;
        }
        leftEdge = 0;
        return true;
    }

    /*** 检测当前左侧的坐标点，如若大于最大时间点，返回计算后的时间距离 */
    private int getLeftEdgeIndex() {
        //若总秒数不小于最大秒数，以右侧坐标减去最大秒数宽度作为左侧界限
        if (totalSeconds >= maxSeconds) {
            // Lowest allowed left edge: rightEdge minus the pixel width of maxSeconds, floored at
            // 0. For example, with rightEdge 574 and pixelsPerSecond 31.6 at 15 s, 574 - 474 =
            // 100.
            float start = rightEdge - maxSeconds * pixelsPerSecond;
            if (start < 0) {
                return 0;
            }
            return (int) (start <= 0 ? 0 : start);
        }
        return 0;
    }

    /*** 检测当前右侧的坐标点，如若大于最大时间点，返回计算后的时间距离 */
    private int getRightEdgeIndex() {
        // Highest allowed right edge: leftEdge plus the width of maxSeconds, capped at the view
        // width, or simply the view width for short videos.
        int width = getWidth();
        //若总秒数不小于最大秒数，以左侧坐标加上最大秒数宽度作为右侧界限
        if (totalSeconds >= maxSeconds) {
            float start = leftEdge + maxSeconds * pixelsPerSecond;
            if (start >= width) {
                return width;
            }
            return (int) (start >= getWidth() ? getWidth() : start);
        }
        return getWidth();
    }

    /*** 返回右侧滑动的时间点，秒为单位 */
    private int getRightSeekSecond() {
        // Right edge in whole seconds, capped at totalSeconds, without the border offset the
        // public getters apply.
        float distance = rightEdge / pixelsPerSecond;
        return (int) (distance >= totalSeconds ? totalSeconds : distance);
    }

    /*** 检测左侧剪切位置是否越界 */
    private boolean isLeftAtStart() {
        // True when the left edge has reached 0 (also snapping it to 0) or, for long videos, when
        // the span has reached maxSeconds. Callers rely on that snapping side effect.
        if (leftEdge <= 0) {
            leftEdge = 0;
            return true;
        }
        if (totalSeconds < maxSeconds) {
            return false;
        }
        if ((rightEdge - leftEdge) / pixelsPerSecond < maxSeconds) {
            return false;
        }
        return true;
    }

    /*** 检测是否在左侧控件的位置中 */
    private boolean isInLeftHandle(int x, int y) {
        // The left handle's hit area is the top strip, from two handle widths before leftEdge to
        // two after it, wider than the drawn handle for easier grabbing.
        int startHandleLeft = leftEdge - (handleWidth * 2);
        int startHandleRight = leftEdge + handleWidth + handleWidth;
        int startHandleTop = 0;
        int startHandleBottom = (getHeight() - bandHeight) / 2;
        return x >= startHandleLeft && x <= startHandleRight && y >= startHandleTop && y <= startHandleBottom;
    }

    /*** 检测是否在右侧控件的位置中 */
    private boolean isInRightHandle(int x, int y) {
        // The right handle's hit area is the bottom strip, from three handle widths before
        // rightEdge to two after it. Since the left test runs first, a press in both areas grabs
        // the left handle.
        int to = (getHeight() - bandHeight) / 2;
        int endHandleTop = getHeight() - to;
        int endHandleLeft = rightEdge - (handleWidth * 3);
        int endHandleRight = rightEdge + handleWidth + handleWidth;
        return x <= endHandleRight && x >= endHandleLeft && y >= endHandleTop;
    }

    /*** 检测右侧剪切位置是否越界 */
    private boolean isRightAtEnd() {
        // Mirror of isLeftAtStart: true at the view width (snapping rightEdge to it) or when a
        // long video's span has reached maxSeconds.
        int width = getWidth();
        if (rightEdge >= width) {
            rightEdge = width;
            return true;
        }
        if (totalSeconds < maxSeconds) {
            return false;
        }
        return (rightEdge - leftEdge) / pixelsPerSecond >= maxSeconds;
    }

    /*** 检测右侧滑动是否越界 */
    private boolean isRightHandleBlocked(int dx) {
        // Refuses only rightward moves (dx > 0): at the view width, or for long videos once the
        // span already covers maxSeconds. Only the short-video branch snaps rightEdge back to the
        // width.
        int width = getWidth();
        int currentRight = rightEdge;
        int currentLeft = leftEdge;
        if (totalSeconds >= maxSeconds) {
            if ((currentRight >= width && dx > 0)) {
                return true;
            }
            return (currentRight - currentLeft) / pixelsPerSecond >= maxSeconds && dx > 0;
        }
        if (currentRight >= width && dx > 0) {
            rightEdge = width;
            return true;
        }
        return false;
    }

    /*** 返回左侧滑块时间点，当点位向右方向滑动超过最大秒数时，返回右侧坐标-最大秒数的时间点，秒为单位 */
    int getVideoSeekStartTimeSecond() {
        // Left edge in seconds, shifted back by half the border width (integer division, so a 1 px
        // border shifts by 0). When the span sits at its maximum, the start is derived from the
        // right edge instead: with rightEdge 574 at 31.6 px/s, 574 / 31.6 = 18.16, minus 15 gives
        // 3.
        float start = (leftEdge - borderWidth / 2) / pixelsPerSecond;
        if (start <= 0) {
            start = 0;
        }
        if (isLeftAtStart() && totalSeconds >= maxSeconds) {
            float distance = rightEdge / pixelsPerSecond;
            start = (distance >= totalSeconds ? totalSeconds : distance) - maxSeconds;
        }
        return (int) (start <= 0 ? 0 : start);
    }

    /*** 返回左侧滑块时间点，当点位向右方向滑动超过最大秒数时，返回右侧坐标-最大秒数的时间点，毫秒为单位 */
    int getVideoSeekStartTime() {
        // Same derivation as getVideoSeekStartTimeSecond, but the fractional seconds are scaled to
        // milliseconds before truncating, so 3.16 s yields 3164 rather than 3000.
        float start = (leftEdge - borderWidth / 2) / pixelsPerSecond;
        if (start <= 0) {
            start = 0;
        }
        if (isLeftAtStart() && totalSeconds >= maxSeconds) {
            float distance = rightEdge / pixelsPerSecond;
            start = (distance >= totalSeconds ? totalSeconds : distance) - maxSeconds;
        }
        return (int) ((start <= 0 ? 0 : start) * 1000);
    }

    /*** 返回右侧剪切的时间点，单位为秒 */
    int getVideoSeekEndTimeSecond() {
        // Right edge in seconds, capped at totalSeconds so rounding past the last pixel cannot
        // exceed the duration.
        float start = rightEdge / pixelsPerSecond;
        return (int) (start >= totalSeconds ? totalSeconds : start);
    }

    /*** 返回右侧剪切的时间点，单位为毫秒 */
    int getVideoSeekEndTime() {
        float start = rightEdge / pixelsPerSecond;
        return (int) ((start >= totalSeconds ? totalSeconds : start) * 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band runs vertically from `to` to height - to. The areas outside the selection are
        // dimmed, the border is inset by half its stroke so it stays inside the edges, and each
        // handle is a handleWidth-wide block in its strip, joined to the band by a vertical line
        // at its edge.
        int width = getWidth();
        int height = getHeight();
        int to = (height - bandHeight) / 2;
        int startMaskB = to;
        int startMaskE = leftEdge;
        canvas.drawRect(0, startMaskB, startMaskE, height - to, maskPaint);
        int endMaskB = rightEdge;
        int endMaskE = width;
        canvas.drawRect(endMaskB, startMaskB, endMaskE, height - to, maskPaint);

        int borderLeft = leftEdge;
        int borderTop = startMaskB;
        int borderRight = rightEdge;
        int borderBottom = height - to;
        canvas.drawRect(borderLeft + borderWidth / 2, borderTop, borderRight - borderWidth / 2, borderBottom, borderPaint);

        int startButtonTop = 0;
        int startButtonLeft = leftEdge;
        int startButtonRight = leftEdge + handleWidth;
        int startButtonBottom = to;
        canvas.drawRect(startButtonLeft, startButtonTop, startButtonRight, startButtonBottom, thumbPaint);

        canvas.drawLine(leftEdge, 0, leftEdge, height - to, linePaint);

        int endButtonTop = height - (height - bandHeight) / 2;
        int endButtonLeft = rightEdge - handleWidth;
        int endButtonRight = rightEdge;
        int endButtonBottom = height;
        canvas.drawRect(endButtonLeft, endButtonTop, endButtonRight, endButtonBottom, thumbPaint);

        canvas.drawLine(rightEdge, to, rightEdge, height, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In the layout preview, the selection spans the full measured width without needing
        // setVideoDuration.
        if (isInEditMode()) {
            rightEdge = MeasureSpec.getSize(widthMeasureSpec);
        }
    }

    /*** 返回左侧滑块时间点，秒为单位 */
    private int getLeftSeekSecond() {
        // Left edge in seconds, floored at 0; unlike the start getters, it has no border offset
        // and no max-span correction.
        float distance = leftEdge / pixelsPerSecond;
        return (int) (distance <= 0 ? 0 : distance);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch is passed to the base View, and a disabled view consumes nothing.
        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            return false;
        }

        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int y = (int) event.getY();
                lastTouchX = x;
                if (isInLeftHandle(x, y)) {
                    draggingLeftHandle = true;
                    draggingRightHandle = false;
                } else if (isInRightHandle(x, y)) {
                    draggingLeftHandle = false;
                    draggingRightHandle = true;
                } else {
                    draggingLeftHandle = false;
                    draggingRightHandle = false;
                }
                //按下状态
                if (seekListener != null && (draggingLeftHandle || draggingRightHandle)) {
                    seekListener.onSeekStateChanged(1);
                }
            // ACTION_DOWN has no break and falls into this case with dx 0. A press on a handle
            // therefore reports a zero move, while a press elsewhere returns false, so the rest of
            // that gesture is not delivered.
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastTouchX;
                // Order matters: the blocked check refuses the move, then the added dx is pulled
                // back to the span limit, then the minimum gap keeps leftEdge at least one
                // second's width (minGap) left of rightEdge.
                if (draggingLeftHandle && !isLeftHandleBlocked(dx)) {
                    leftEdge += dx;
                    if (isLeftAtStart()) {
                        leftEdge = getLeftEdgeIndex();
                    }
                    if (leftEdge + minGap >= rightEdge) {
                        leftEdge = rightEdge - minGap;
                    }
                    //移动时告知移动状态
                    if (seekListener != null) {
                        seekListener.onSeekStateChanged(2);
                        //告知移动方向，以及左右侧的时间点
                        seekListener.onSeekProgress(dx <= 0 ? 1 : 2, true, getLeftSeekSecond(), getRightSeekSecond());
                    }
                    invalidate();
                } else if (draggingRightHandle && !isRightHandleBlocked(dx)) {
                    // Example: with leftEdge 100 and a drag that puts rightEdge at 600, the span
                    // is 500 / 31.6 = 15.8 s, at least 15, so rightEdge becomes min(width, 100 +
                    // 474) = 574.
                    rightEdge += dx;

                    if (isRightAtEnd()) {
                        rightEdge = getRightEdgeIndex();
                    }

                    if (rightEdge - minGap <= leftEdge) {
                        rightEdge = leftEdge + minGap;
                    }

                    //移动时告知移动状态和方向
                    if (seekListener != null) {
                        seekListener.onSeekStateChanged(2);
                        seekListener.onSeekProgress(dx <= 0 ? 1 : 2, false, getLeftSeekSecond(), getRightSeekSecond());
                    }
                    invalidate();
                } else {
                    // Blocked moves are not consumed and leave lastTouchX unchanged, so the next
                    // dx is measured from the last accepted position.
                    return false;
                }
                lastTouchX = x;
                return true;
            case MotionEvent.ACTION_CANCEL:
                draggingLeftHandle = false;
                draggingRightHandle = false;
                return true;
            case MotionEvent.ACTION_UP:
                draggingLeftHandle = false;
                draggingRightHandle = false;
                //抬起状态
                if (seekListener != null) {
                    seekListener.onSeekStateChanged(3);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * One colour is applied to the border, the handles and the handle lines together.
     */
    void setThumbColor(int thumbColor) {
        this.borderPaint.setColor(thumbColor);
        this.thumbPaint.setColor(thumbColor);
        this.linePaint.setColor(thumbColor);
    }

    /*** 设置刻度画笔的颜色 */
    void setIndexColor(int indexColor) {
        this.indexPaint.setColor(indexColor);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        this.seekListener = l;
    }

    /*** 视频时长 */
    public void setVideoDuration(long duration, int gap) {
        // Durations arrive in milliseconds and are truncated to whole seconds, with at least 1
        // second. Example: with 948 px usable, a duration of 30000 and a gap of 15000 give
        // totalSeconds 30, maxSeconds 15, pixelsPerSecond 31.6, rightEdge (int)(31.6 × 15) = 474
        // and minGap 31. A video no longer than the gap starts fully selected.
        int startPadding = VideoUtils.dpToPx(getContext(), 22);
        int indexWidth = VideoUtils.dpToPx(getContext(), 32);
        //x坐标0
        leftEdge = 0;
        //最大可选秒数
        maxSeconds = gap / 1000;
        //一共有多少秒
        totalSeconds = (int) duration / 1_000;
        if (totalSeconds == 0) {
            totalSeconds = 1;
        }
        if (duration <= gap) {
            //屏幕总宽除以秒数，每秒占用的屏幕宽度
            pixelsPerSecond = (float) (VideoUtils.getScreenWidth(getContext()) - startPadding * 2 - leftEdge) / totalSeconds;
            //右侧坐标赋值
            rightEdge = VideoUtils.getScreenWidth(getContext()) - startPadding * 2;
        } else {
            //屏幕总宽除以秒数，每秒占用的屏幕宽度
            pixelsPerSecond = (float) (VideoUtils.getScreenWidth(getContext()) - startPadding * 2 - leftEdge) / totalSeconds;
            //最大秒数相乘，即右侧坐标赋值
            rightEdge = (int) (pixelsPerSecond * maxSeconds);
        }
        //最小步数
        minGap = (int) pixelsPerSecond;
    }

    /*** 像素转秒 */
    int pixelsToSeconds(long width) {
        // Divides the width by how many 32 dp cells fit across the padded screen width, with that
        // count truncated by integer division: 948 px over 96 px cells gives 9, so 90 becomes 10.
        int indexWidth = VideoUtils.dpToPx(getContext(), 32);
        return (int) (width / ((VideoUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 22) * 2) / indexWidth));
    }

    /***
     * 滑动监听
     */
    public interface OnSeekChangeListener {

        /*** 状态：1 按下，2 移动，3 抬起 */
        void onSeekStateChanged(int state);

        /*** 滑动方向（1 向左，2 向右）、是否拖动左侧滑块，以及左右侧时间点，时间单位为秒 */
        void onSeekProgress(int direction, boolean leftDragged, int seekLeftTime, int seekRightTime);
    }
}

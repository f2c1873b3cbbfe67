/*
 * Draws a time-range selector: a dimmed track outside the selection, an outlined box inside it,
 * and two handles whose x positions are held in scrollOffset (left) and rightEdge (right).
 * setTimeRange must run first, since it sets the pixels-per-second scale that every time getter
 * divides by and the minimum handle gap. onTouchEvent moves one handle per drag, keeps the span no
 * wider than selectionSeconds, and reports progress to a SeekChangeListener. The getVideoSeek
 * methods turn the handle positions back into start and end times.
 */
package com.ixriza.weatherwy.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixriza.weatherwy.R;
import app.util.DensityUtils;

public class SeekView extends View {

    public interface SeekChangeListener {

        /**
         * Called with 1 when a press lands on a handle, 2 after each applied handle move, and 3 on
         * release.
         */
        void onSeekStateChanged(int state);

        /**
         * @param direction 1-left 2-right
         * @param isLeft    true:左 false:右
         * @param scale     刻度
         */
        void onSeekPositionChanged(int direction, boolean isLeft, int scale, int scaleR);
    }

    /**
     * Smallest pixel gap kept between the two handles; setTimeRange sets it to one second's width.
     */
    private int minStep = 1;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int lineWidth;
    private int borderWidth;
    private int handleWidth;
    private int barHeight;

    /**
     * Longest selectable span in whole seconds, taken from the limit passed to setTimeRange.
     */
    private int selectionSeconds;
    private float pixelsPerSecond;//每格像素
    private int rightEdge;
    /**
     * Finger x at the last applied move, so each delta is measured from there.
     */
    private int lastTouchX;
    /**
     * Which handle the current gesture grabbed; at most one is true, and both are false when none
     * is grabbed.
     */
    private boolean draggingLeft;
    private boolean draggingRight;
    private int durationSeconds;
    private int scrollOffset;
    private SeekChangeListener seekListener;

    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into R.styleable.SeekView, each with a dp default converted
        // to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekView);

        trackPaint.setColor(typedArray.getColor(13, 0x80000000));

        typedArray.getBoolean(8, false);

        typedArray.getDimension(12, DensityUtils.dpToPx(context, 20f));

        borderPaint.setColor(typedArray.getColor(10, Color.RED));
        borderWidth = (int) typedArray.getDimension(11, DensityUtils.dpToPx(context, 1f));
        borderPaint.setStrokeWidth(borderWidth);

        thumbFillPaint.setColor(typedArray.getColor(14, Color.RED));
        thumbFillPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1f));
        thumbFillPaint.setStyle(Paint.Style.FILL);
        handleWidth = (int) typedArray.getDimension(15, DensityUtils.dpToPx(context, 12f));

        indexPaint.setColor(typedArray.getColor(4, Color.WHITE));
        typedArray.getDimension(7, DensityUtils.dpToPx(context, 1f));

        lineWidth = (int) typedArray.getDimension(3, DensityUtils.dpToPx(context, 1f));

        typedArray.getDimension(6, DensityUtils.dpToPx(context, 2f));
        typedArray.getDimension(5, DensityUtils.dpToPx(context, 10f));
        barHeight = (int) typedArray.getDimension(2, DensityUtils.dpToPx(context, 60f));

        // Reads the same color attribute as thumbFillPaint, so each handle tab and its line match.
        linePaint.setColor(typedArray.getColor(14, Color.RED));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineWidth);

        typedArray.recycle();

        // 使控件可点击
        setOnClickListener(v -> {
        });

        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * True when the left handle can go no further left. That is the case when it is at or past 0
     * (reset to 0 here), or, for a video at least selectionSeconds long, when the span to
     * rightEdge already reaches selectionSeconds. Example with pixelsPerSecond 10 and
     * selectionSeconds 30: scrollOffset 490 and rightEdge 800 give 31 s, so true.
     */
    private boolean isAtLeftLimit() {
        if (scrollOffset <= 0) {
            scrollOffset = 0;
            return true;
        }
        if (durationSeconds < selectionSeconds) {
            return false;
        }
        int locationStart = rightEdge - scrollOffset;
        return (locationStart / pixelsPerSecond) >= selectionSeconds;
    }

    /**
     * Left position that makes the selection exactly selectionSeconds wide, ending at rightEdge,
     * floored at 0. With pixelsPerSecond 10, selectionSeconds 30 and rightEdge 800 it returns 500;
     * a video shorter than the limit gives 0.
     */
    private int getLeftEdgeIndex() {
        if (durationSeconds >= selectionSeconds) {
            float leftEdgeA = rightEdge - selectionSeconds * pixelsPerSecond;
            if (leftEdgeA < 0) {
                return 0;
            } else {
                return (int) ((leftEdgeA > 0) ? leftEdgeA : 0);
            }
        }
        return 0;
    }

    /**
     * Left handle in whole seconds, truncated and never below 0.
     */
    private int getLeftSeekSecond() {
        float seekA = scrollOffset / pixelsPerSecond;
        return (int) ((seekA > 0) ? seekA : 0);
    }

    /**
     * Right position that makes the selection exactly selectionSeconds wide from scrollOffset,
     * capped at the view width; a video shorter than the limit gives the full width.
     */
    private int getRightEdgeIndex() {
        if (durationSeconds >= selectionSeconds) {
            float rightEdgeA = scrollOffset + selectionSeconds * pixelsPerSecond;
            // This local shadows the field and holds the view width.
            int rightEdge = getWidth();
            if (rightEdgeA >= rightEdge) {
                return rightEdge;
            } else {
                return (int) ((rightEdgeA < getWidth()) ? rightEdgeA : getWidth());
            }
        }
        return getWidth();
    }

    /**
     * Right handle in whole seconds, truncated and capped at durationSeconds.
     */
    private int getRightSeekSecond() {
        float seekA = (rightEdge / pixelsPerSecond);
        return (int) ((seekA < durationSeconds) ? seekA : durationSeconds);
    }

    /**
     * Mirror of isAtLeftLimit: true, with rightEdge reset to the width, when the handle is at or
     * past the right side, or when the span already reaches selectionSeconds.
     */
    private boolean isAtRightLimit() {
        int edgeWidth = getWidth();
        if (rightEdge >= edgeWidth) {
            rightEdge = edgeWidth;
            return true;
        }
        if (durationSeconds < selectionSeconds) {
            return false;
        }
        return (float) (rightEdge - scrollOffset) / pixelsPerSecond >= selectionSeconds;
    }

    /**
     * The left tab sits above the bar, so a hit needs y between the view top and the bar top, and
     * x within two handle widths of scrollOffset. For example, handleWidth 36 at scrollOffset 100
     * accepts x from 28 to 172.
     */
    private boolean isLeftHandleHit(int x, int y) {
        return x >= scrollOffset - handleWidth * 2 && x <= scrollOffset + handleWidth + handleWidth
                && y >= 0 && y <= (getHeight() - barHeight) / 2;
    }

    /**
     * The right tab sits below the bar, so a hit needs y at or below the bar bottom. It also needs
     * x from three handle widths left to two right of rightEdge, which is wider on the side where
     * the tab is drawn.
     */
    private boolean isRightHandleHit(int x, int y) {
        int height = getHeight();
        int top = height - (height - barHeight) / 2;
        int right = rightEdge;

        return x <= right + handleWidth * 2 && x >= right - handleWidth * 3 && y >= top;
    }

    /**
     * 是否在左侧滑动到头的。左侧继续滑动的话，需要判断右侧是否在顶头
     */
    private boolean shouldClampLeft(int deltaX) {
        int width = getWidth();

        // Refuses a leftward move (negative delta) when the handle is already at 0. For videos at
        // least selectionSeconds long, it also refuses one when the span already reaches
        // selectionSeconds. Rightward moves always pass.
        if (durationSeconds >= selectionSeconds) {
            if (scrollOffset <= 0 && deltaX < 0) {
                scrollOffset = 0;
                return true;
            }
            if ((rightEdge - scrollOffset) / pixelsPerSecond >= selectionSeconds && deltaX < 0) {
                return true;
            }
            return false;
        } else {
            if (scrollOffset <= 0 && deltaX < 0) {
                scrollOffset = 0;
                return true;
            }
            return false;
        }
    }

    /**
     * 是否在右侧滑动到头的。右侧继续滑动的话，需要判断左侧是否在顶头
     */
    private boolean shouldClampRight(int deltaX) {
        int width = getWidth();
        // Same rule for rightward moves of the right handle; only the short-video branch resets
        // rightEdge to the width here.
        if (durationSeconds >= selectionSeconds) {
            if (rightEdge >= width && deltaX > 0) {
                return true;
            }
            if ((rightEdge - scrollOffset) / pixelsPerSecond >= selectionSeconds && deltaX > 0) {
                return true;
            }
            return false;
        } else {
            if (rightEdge >= width && deltaX > 0) {
                rightEdge = width;
                return true;
            }
            return false;
        }
    }

    /**
     * Divides the duration by how many 32 dp cells fit in the screen width minus 22 dp on each
     * side, using integer division. Example: a 1080 px screen at 3 px per dp leaves 948 px, which
     * holds 9 cells, so a duration of 90000 gives 10000.
     */
    int getTimeStep(long duration) {
        int itemWidth = DensityUtils.dpToPx(getContext(), 32f);
        return (int) (duration / ((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 22f) * 2) / itemWidth));
    }

    /**
     * @return 结束时间ms
     */
    int getVideoSeekEndTime() {
        // Example: rightEdge 300 at pixelsPerSecond 10 is 30 s, so the result is 30000; the cap
        // keeps the end inside the video.
        float rightMill = (rightEdge / pixelsPerSecond);
        rightMill = (rightMill < durationSeconds) ? rightMill : durationSeconds;
        return (int) (rightMill * 1000);
    }

    /**
     * Same end time as getVideoSeekEndTime, in whole seconds.
     */
    int getVideoSeekEndTimeSecond() {
        float rightMill = (rightEdge / pixelsPerSecond);
        rightMill = (rightMill < durationSeconds) ? rightMill : durationSeconds;
        return (int) rightMill;
    }

    /**
     * @return 开始时间ms
     */
    int getVideoSeekStartTime() {
        float timeMs = (scrollOffset - (borderWidth / 2)) / pixelsPerSecond;
        timeMs = timeMs <= 0 ? 0 : timeMs;
        // At the maximum span the start becomes the end minus selectionSeconds, so the two times
        // differ by exactly the limit. Example with pixelsPerSecond 10, borderWidth 2,
        // scrollOffset 500 and rightEdge 800: the start first gives 49.9 s, then 80 − 30 = 50 s,
        // returned as 50000.
        if (isAtLeftLimit()) {
            if (durationSeconds >= selectionSeconds) {
                float rightMill = (rightEdge / pixelsPerSecond);
                rightMill = (rightMill < durationSeconds) ? rightMill : durationSeconds;
                timeMs = rightMill - selectionSeconds;
            }
        }
        timeMs = timeMs > 0 ? timeMs : 0;
        return (int) (timeMs * 1000);
    }

    /**
     * Same start time as getVideoSeekStartTime, in whole seconds.
     */
    int getVideoSeekStartTimeSecond() {
        float timeMs = (scrollOffset - (borderWidth / 2)) / pixelsPerSecond;
        timeMs = timeMs <= 0 ? 0 : timeMs;
        if (isAtLeftLimit()) {
            if (durationSeconds >= selectionSeconds) {
                float rightMill = (rightEdge / pixelsPerSecond);
                rightMill = (rightMill < durationSeconds) ? rightMill : durationSeconds;
                timeMs = rightMill - selectionSeconds;
            }
        }
        timeMs = timeMs > 0 ? timeMs : 0;
        return (int) timeMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The bar is centred vertically; the space above it holds the left tab and the space below
        // holds the right tab.
        float barTop = (height - barHeight) / 2;
        float barBottom = height - barTop;

        canvas.drawRect(0, barTop, scrollOffset, barBottom, trackPaint);
        canvas.drawRect(rightEdge, barTop, width, barBottom, trackPaint);

        // The outline is inset by half its stroke so it lies between the two handle lines.
        canvas.drawRect(
                scrollOffset + borderWidth / 2,
                barTop,
                rightEdge - borderWidth / 2,
                barBottom,
                borderPaint
        );

        // Left handle: a tab from the view top to the bar, right of scrollOffset, plus a line down
        // to the bar bottom.
        canvas.drawRect(scrollOffset, 0, scrollOffset + handleWidth, barTop, thumbFillPaint);
        canvas.drawLine(scrollOffset, 0, scrollOffset, barBottom, linePaint);

        // Right handle: a tab below the bar, left of rightEdge, plus a line from the bar top to
        // the view bottom.
        canvas.drawRect(rightEdge - handleWidth, barBottom, rightEdge, height, thumbFillPaint);
        canvas.drawLine(rightEdge, barTop, rightEdge, height, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode()) {
            // Gives the layout preview a full-width selection.
            rightEdge = MeasureSpec.getSize(widthMeasureSpec);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // Picks the handle under the finger, checking the left one first. A down then falls
            // through to the move code with a zero delta. For a grabbed handle this sends state 2
            // and a position update. When no handle is hit it returns false, so Android sends the
            // rest of the gesture elsewhere.
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                lastTouchX = x;
                if (isLeftHandleHit(x, y)) {
                    draggingLeft = true;
                    draggingRight = false;
                } else if (isRightHandleHit(x, y)) {
                    draggingRight = true;
                    draggingLeft = false;
                } else {
                    draggingLeft = false;
                    draggingRight = false;
                }
                if (seekListener != null && (draggingLeft || draggingRight)) {
                    seekListener.onSeekStateChanged(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // State 3 is sent on every release, while a cancel clears the drag without notifying.
            case MotionEvent.ACTION_UP:
                draggingLeft = false;
                draggingRight = false;
                if (seekListener != null) {
                    seekListener.onSeekStateChanged(3);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                draggingLeft = false;
                draggingRight = false;
                return true;
            default:
                return true;
        }

        int currentX = (int) event.getX();
        int deltaX = currentX - lastTouchX;

        if (draggingLeft) {
            // Example with pixelsPerSecond 10 and selectionSeconds 30: scrollOffset 510, rightEdge
            // 800 and delta −20 give 490, a 31 s span, so the handle snaps to 500.
            if (!shouldClampLeft(deltaX)) {
                scrollOffset += deltaX;
                if (isAtLeftLimit()) {
                    scrollOffset = getLeftEdgeIndex();
                }

                // 不能超越右滑块的left
                if (scrollOffset + minStep >= rightEdge) {
                    scrollOffset = rightEdge - minStep;
                }

                if (null != seekListener) {
                    seekListener.onSeekStateChanged(2);
                    // Direction is 1 for a leftward or zero move and 2 for a rightward one.
                    seekListener.onSeekPositionChanged(deltaX <= 0 ? 1 : 2, true, getLeftSeekSecond(),
                            getRightSeekSecond());
                }
                invalidate();
            } else {
                // A refused move leaves lastTouchX unchanged, so the next delta includes this one.
                return false;
            }
        } else if (draggingRight) {
            // Example: scrollOffset 500, rightEdge 790 and delta +20 give 810, a 31 s span, so the
            // handle snaps back to 800.
            if (!shouldClampRight(deltaX)) {
                rightEdge += deltaX;
                if (isAtRightLimit()) {
                    rightEdge = getRightEdgeIndex();
                }

                // 不能超越左滑块的right
                if (rightEdge - minStep <= scrollOffset) {
                    rightEdge = scrollOffset + minStep;
                }

                if (null != seekListener) {
                    seekListener.onSeekStateChanged(2);
                    seekListener.onSeekPositionChanged(deltaX <= 0 ? 1 : 2, false, getLeftSeekSecond(),
                            getRightSeekSecond());
                }
                invalidate();
            } else {
                return false;
            }
        } else {
            return false;
        }

        lastTouchX = currentX;

        return true;
    }

    void setIndexColor(int color) {
        indexPaint.setColor(color);
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        seekListener = listener;
    }

    /**
     * One color for the outline, the handle tabs and the handle lines.
     */
    void setThumbColor(int color) {
        borderPaint.setColor(color);
        thumbFillPaint.setColor(color);
        linePaint.setColor(color);
    }

    /**
     * Example: 1000 px usable width and 120 s duration give pixelsPerSecond of about 8.33. A limit
     * of 30 s then puts rightEdge at about 250 and minStep at 8.
     */
    public void setTimeRange(long duration, int limit) {
        final int alignWidth = DensityUtils.dpToPx(getContext(), 22f);
        DensityUtils.dpToPx(getContext(), 32f);
        scrollOffset = 0;
        // Both values arrive in milliseconds and are cut to whole seconds. A duration under one
        // second becomes 1, so the scale never divides by zero.
        selectionSeconds = limit / 1000;
        durationSeconds = (int) duration / 1000;

        if (durationSeconds == 0) {
            durationSeconds = 1;
        }
        // A video no longer than the limit gets a selection over the whole usable width; otherwise
        // the right handle starts at the limit's pixel position. Both branches give the same
        // scale: usable width divided by duration.
        if (duration <= limit) {
            rightEdge = DensityUtils.getScreenWidth(getContext()) - alignWidth * 2;
            pixelsPerSecond = (float) (rightEdge - scrollOffset) / durationSeconds;
        } else {
            pixelsPerSecond = (float) (DensityUtils.getScreenWidth(getContext()) - alignWidth * 2 - scrollOffset) / durationSeconds;
            rightEdge = (int) (pixelsPerSecond * selectionSeconds);
        }
        // One second's width, truncated, becomes the minimum handle gap.
        minStep = (int) pixelsPerSecond;
    }
}

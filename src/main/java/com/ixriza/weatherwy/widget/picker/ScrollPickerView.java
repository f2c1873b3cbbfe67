package com.ixriza.weatherwy.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The selected item sits in the middle row, drawn larger and in the
 * selected colour; the rows above and below shrink and fade towards the normal colour. Dragging
 * moves the wheel, a fling keeps it going, and on rest it snaps to the nearest item and reports it
 * to the listener.
 */
public class ScrollPickerView extends View {

    /**
     * Five rows: the middle one and two on each side.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    /**
     * Milliseconds of the snap back to the nearest item.
     */
    private static final int SNAP_DURATION = 200;

    private final List<String> data = new ArrayList<>();
    private int selectedPosition;
    /**
     * Offset of the wheel from rest, in pixels; positive moves the items down. Kept within half an
     * item height: beyond that the neighbour becomes the selected item.
     */
    private float moveLength;
    private float itemHeight;

    private int normalColor = 0xff999999;
    private int selectedColor = 0xff333333;
    private final float maxTextSize;
    private final float minTextSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastTouchY;
    private int lastScrollY;
    private boolean flinging;
    private boolean snapping;
    /**
     * The selection when the current run of touches began; onRest reports only a selection that
     * differs from it.
     */
    private int positionAtTouch = -1;

    private OnSelectedListener onSelectedListener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the items. The selection stays where it was, moved back onto the last item when the
     * list got shorter; the listener is not told.
     */
    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // An empty list resets the selection to 0.
        if (selectedPosition > data.size() - 1) {
            selectedPosition = Math.max(0, data.size() - 1);
        }
        invalidate();
    }

    public List<String> getData() {
        return data;
    }

    /**
     * Colours of the outer items and of the selected item.
     */
    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    /**
     * Selects the item at once, without animation, and reports it to the listener. A position
     * outside the items is ignored.
     */
    public void setSelectedPosition(int position) {
        // With no items data.size() - 1 is -1, so every position is ignored.
        if (position < 0 || position > data.size() - 1) {
            return;
        }
        scroller.forceFinished(true);
        flinging = false;
        snapping = false;
        selectedPosition = position;
        moveLength = 0;
        invalidate();
        notifySelected();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The text of the selected item, or null when there are no items.
     */
    public String getSelectedItem() {
        if (data.isEmpty()) {
            return null;
        }
        return data.get(selectedPosition);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    private void notifySelected() {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(this, selectedPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults are 40 dp per row (200 dp tall) and 60 dp wide; resolveSize gives way to exact
        // or at-most specs.
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40 * VISIBLE_ITEM_COUNT, getResources().getDisplayMetrics());
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 500 px of height without padding gives 100 px rows.
        itemHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // itemHeight stays 0 until the first size change, so nothing is drawn before layout.
        if (data.isEmpty() || itemHeight <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = VISIBLE_ITEM_COUNT / 2;
        // One row more on each side, so a row coming in during a drag is drawn too.
        for (int i = -half - 1; i <= half + 1; i++) {
            int position = selectedPosition + i;
            if (position < 0 || position > data.size() - 1) {
                continue;
            }
            float itemCenterY = centerY + i * itemHeight + moveLength;
            float distance = Math.abs(itemCenterY - centerY);
            // 0 in the middle row, 1 at the edge of the wheel.
            float fraction = Math.min(1f, distance / (itemHeight * (half + 0.5f)));
            paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * fraction);
            // Within one row of the middle the colour blends from selected to normal.
            float colorFraction = Math.min(1f, distance / itemHeight);
            paint.setColor(blendColor(selectedColor, normalColor, colorFraction));
            // Opacity falls to 40% of the colour's alpha at the edge.
            paint.setAlpha((int) (Color.alpha(paint.getColor()) * (1f - 0.6f * fraction)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // ascent is negative, so this puts the text's vertical centre on the row centre.
            float baseline = itemCenterY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(data.get(position), centerX, baseline, paint);
        }
    }

    /**
     * Each channel is interpolated linearly: fraction 0 gives from, 1 gives to.
     */
    private static int blendColor(int from, int to, float fraction) {
        int a = (int) (((from >>> 24) & 0xff) + ((((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * fraction));
        int r = (int) (((from >> 16) & 0xff) + ((((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction));
        int g = (int) (((from >> 8) & 0xff) + ((((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction));
        int b = (int) ((from & 0xff) + (((to & 0xff) - (from & 0xff)) * fraction));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || itemHeight <= 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling or snap keeps the start position from before it, so the
                // whole chain reports at most once.
                if (!flinging && !snapping) {
                    positionAtTouch = selectedPosition;
                }
                scroller.forceFinished(true);
                flinging = false;
                snapping = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over vertical drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1000 gives pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancel never flings; it only snaps.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                    flinging = true;
                    // The scroller starts at 0 and moveBy takes deltas, so the last value restarts
                    // at 0.
                    lastScrollY = 0;
                    // The range is effectively unbounded; moveBy stops the fling at the list ends.
                    scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    snap();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the wheel by dy pixels, changing the selected item each time a neighbour passes the
     * middle. The ends of the list do not move past the middle.
     */
    private void moveBy(float dy) {
        moveLength += dy;
        // The loops handle jumps over several rows. With 100 px rows, moveLength 260 steps three
        // items up and leaves -40.
        while (moveLength >= itemHeight / 2 && selectedPosition > 0) {
            selectedPosition--;
            moveLength -= itemHeight;
        }
        while (moveLength <= -itemHeight / 2 && selectedPosition < data.size() - 1) {
            selectedPosition++;
            moveLength += itemHeight;
        }
        // At either end the wheel is pinned at rest, and a running fling is stopped.
        if ((selectedPosition == 0 && moveLength > 0)
                || (selectedPosition == data.size() - 1 && moveLength < 0)) {
            moveLength = 0;
            if (flinging) {
                scroller.forceFinished(true);
            }
        }
    }

    private void snap() {
        flinging = false;
        // Less than half a pixel from rest counts as resting.
        if (Math.round(moveLength) == 0) {
            moveLength = 0;
            snapping = false;
            invalidate();
            onRest();
            return;
        }
        snapping = true;
        lastScrollY = 0;
        // Scrolling by -moveLength brings the offset back to 0 over SNAP_DURATION.
        scroller.startScroll(0, 0, 0, Math.round(-moveLength), SNAP_DURATION);
        invalidate();
    }

    private void onRest() {
        if (positionAtTouch != selectedPosition) {
            positionAtTouch = selectedPosition;
            notifySelected();
        }
    }

    @Override
    public void computeScroll() {
        // The framework calls this on every draw; it only acts during a fling or snap.
        if (!flinging && !snapping) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            moveBy(currY - lastScrollY);
            lastScrollY = currY;
            invalidate();
        }
        // A finished fling still needs a snap; a finished snap is rest.
        if (scroller.isFinished()) {
            if (flinging) {
                snap();
            } else {
                snapping = false;
                // Clears any rounding left over from the snap.
                moveLength = 0;
                invalidate();
                onRest();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animation state is dropped, but the selection is kept and the listener is not told.
        scroller.forceFinished(true);
        flinging = false;
        snapping = false;
        moveLength = 0;
    }

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }
}

package com.ixriza.weatherwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import app.util.DensityUtils;

/**
 * On/off switch drawn as a rounded track in the on or off colour with a round knob in the toggle
 * background colour. It does not take taps itself: the screens flip it from their row click
 * handlers through setChecked.
 */
public class ToggleButton extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int onColor = Color.parseColor("#4CD964");
    private int offColor = Color.parseColor("#E5E5E5");
    private int toggleBackgroundColor = Color.WHITE;
    private boolean checked;
    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
        invalidate();
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
        invalidate();
    }

    /**
     * Colour of the round knob.
     */
    public void setToggleBackgroundColor(int toggleBackgroundColor) {
        this.toggleBackgroundColor = toggleBackgroundColor;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    /**
     * The listener hears only real changes; setting the current state again is silent.
     */
    @Override
    public void setChecked(boolean checked) {
        // Setting the same state returns early, with no redraw and no callback.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        // The listener runs after the state is stored, so isChecked already reports the new value.
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // toggle goes through setChecked, so it notifies the listener like any other change.
        setChecked(!checked);
    }

    /**
     * wrap_content gives a 44 x 24 dp switch.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact size wins. An at-most limit caps the default of 44 or 24 dp.
        int width = resolveSize(DensityUtils.dpToPx(getContext(), 44), widthMeasureSpec);
        int height = resolveSize(DensityUtils.dpToPx(getContext(), 24), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when the padding leaves no area.
        if (right <= left || height <= 0) {
            return;
        }
        // A radius of half the height makes the ends semicircles. For example, height 24 gives
        // radius 12, margin 2.4 and knob radius 9.6.
        float radius = height / 2;
        track.set(left, top, right, bottom);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The knob sits inside the track with a margin of a tenth of the height, at the right end
        // when on and the left end when off.
        float margin = height / 10;
        float knobRadius = radius - margin;
        // The knob centre lies one radius from the end, concentric with the track's round end.
        float cx = checked ? right - radius : left + radius;
        paint.setColor(toggleBackgroundColor);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}

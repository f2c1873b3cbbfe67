/*
 * Draws a hue/saturation disc sized to the view and turns touches into colours. onSizeChanged
 * works out the centre and radius and builds the wheel shader, and onDraw paints the disc plus a
 * ring marker at the position held in hsv. onTouchEvent sends each pointer position through pick,
 * which updates hsv and color together and tells the listener. setColor moves the marker from
 * outside without any start or end callback, and until the radius is positive the view neither
 * draws nor takes touches.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue/saturation colour wheel: the angle picks the hue and the distance from the centre the
 * saturation, at full brightness. Dragging on it picks a colour and reports it to the listener.
 */
public class ColorWheelView extends View {

    /**
     * Told when a drag starts, while the colour changes, and when the drag ends.
     */
    public interface ColorChangeListener {
        void onColorStart(int color);

        void onColorChanged(int color, boolean fromUser, boolean bendColor);

        void onColorEnd(int color);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds hue in degrees and saturation and value from 0 to 1. Only pick forces the value to 1,
     * so after setColor a lower value may sit here, and onDraw ignores it.
     */
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private float centerX;
    private float centerY;
    private float radius;
    private int color = Color.WHITE;
    private ColorChangeListener listener;

    public ColorWheelView(Context context) {
        this(context, null);
    }

    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.BLACK);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /**
     * Moves the marker to the colour; its brightness is not shown by the wheel.
     */
    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        invalidate();
        // Reported with fromUser false, unlike the calls from pick, and without onColorStart or
        // onColorEnd.
        if (listener != null) listener.onColorChanged(color, false, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified height becomes the width, which makes the view square, and an AT_MOST
        // height is capped at the width (width 600 with at-most 400 gives 400). An exact height
        // then replaces either result.
        int height = heightMode == MeasureSpec.UNSPECIFIED ? width
                : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        if (heightMode == MeasureSpec.EXACTLY) height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Three stroke widths are cut from the half-size, which is exactly the marker's radius, so
        // the marker stays inside the view at the rim. For example, half-size 300 at density 2
        // gives a stroke of 6 and a radius of 282.
        radius = Math.max(0f, Math.min(w, h) / 2f - markerPaint.getStrokeWidth() * 3);
        if (radius <= 0) return;
        // Thirteen stops at 0, 30 … 330 and then 0 again (360 % 360) close the sweep, so the
        // colour at the seam matches on both sides.
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 30) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        // The radial layer fades from opaque white at the centre to transparent at the rim, and
        // drawn over the sweep it lowers saturation toward the centre.
        Shader radial = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) return;
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        // Polar placement from hue and saturation is the inverse of pick, with the same clockwise
        // angle on screen coordinates.
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * radius;
        float x = centerX + (float) (Math.cos(angle) * distance);
        float y = centerY + (float) (Math.sin(angle) * distance);
        canvas.drawCircle(x, y, markerPaint.getStrokeWidth() * 3, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(event.getX(), event.getY());
                if (listener != null) listener.onColorStart(color);
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel also pick the final point, so onColorEnd reports the colour under
                // the finger when it lifts.
                pick(event.getX(), event.getY());
                if (listener != null) listener.onColorEnd(color);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // atan2 with y growing downward measures the angle clockwise from the positive x axis, and
        // negative results are shifted into 0 to 360.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) hue += 360f;
        hsv[0] = hue;
        // Saturation is distance divided by radius, clamped so touches outside the disc give the
        // fully saturated edge. For example, 141 px from the centre with radius 282 gives 0.5.
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        hsv[2] = 1f;
        color = Color.HSVToColor(hsv);
        invalidate();
        if (listener != null) listener.onColorChanged(color, true, false);
    }
}

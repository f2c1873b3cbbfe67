/*
 * Shape drawable base that keeps the chosen color plus a blended copy whose alpha is scaled by the
 * drawable's own alpha. The blended copy is recomputed on every setColor or setAlpha call.
 * drawContent loads it into one shared anti-aliased Paint and hands that paint to the subclass's
 * drawShape.
 */
package app.spinner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;

public abstract class ColorShapeDrawable extends AppInitializer {

    private Paint paint;
    private int baseColor;
    private int blendedColor;

    public ColorShapeDrawable() {
        // Runs before paint exists, which works because updateBlendedColor only writes the int
        // fields.
        setColor(Color.WHITE);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(blendedColor);
    }

    private void updateBlendedColor() {
        // Maps alpha 0..255 to 0..256 so that a shift by 8 keeps full opacity exact. Alpha 255
        // becomes 256, and a base alpha of 255 gives 255*256>>8 = 255. Alpha 128 becomes 129,
        // giving 255*129>>8 = 128.
        int alpha = getAlpha() + (getAlpha() >> 7);
        final int baseAlpha = baseColor >>> 24;
        final int useAlpha = baseAlpha * alpha >> 8;
        // The <<8 >>>8 step clears the top byte, keeping the RGB, then the scaled alpha is ORed
        // in.
        blendedColor = (baseColor << 8 >>> 8) | (useAlpha << 24);
    }

    @Override
    public void setColor(int color) {
        this.baseColor = color;
        updateBlendedColor();
    }

    @Override
    public int getColor() {
        return baseColor;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        updateBlendedColor();
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        paint.setColor(blendedColor);
        drawShape(canvas, paint);
    }

    public abstract void drawShape(Canvas canvas, Paint paint);

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

}

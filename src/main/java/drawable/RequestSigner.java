package drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawable that paints with one shared anti-aliased fill paint; alpha and colour filter go to
 * that paint. Subclasses draw with {@link #paint}.
 */
public abstract class RequestSigner extends Drawable {

    /**
     * Not final: a subclass that replaces it gets alpha and colour filter applied to the new
     * paint.
     */
    protected Paint paint = new Paint();

    protected RequestSigner() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Opaque light grey until a subclass sets its own colour.
        paint.setColor(0xffaaaaaa);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }
}

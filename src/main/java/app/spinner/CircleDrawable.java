/*
 * Fills a circle inscribed in the draw bounds, for example 100x60 bounds give radius 30 at the
 * center, and draws nothing when the bounds are null.
 */
package app.spinner;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleDrawable extends ColorShapeDrawable {

    @Override
    public void drawShape(Canvas canvas, Paint paint) {
        if (getDrawBounds() != null) {
            int radius = Math.min(getDrawBounds().width(), getDrawBounds().height()) / 2;
            canvas.drawCircle(getDrawBounds().centerX(), getDrawBounds().centerY(), radius, paint);
        }
    }

}

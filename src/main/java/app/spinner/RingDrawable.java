/*
 * Strokes a circle inscribed in the draw bounds with stroke width radius/12 in integer math:
 * radius 30 gives 2, and a radius under 12 gives 0, which Android draws as a hairline.
 */
package app.spinner;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RingDrawable extends ColorShapeDrawable {

    @Override
    public void drawShape(Canvas canvas, Paint paint) {
        if (getDrawBounds() != null) {
            paint.setStyle(Paint.Style.STROKE);
            int radius = Math.min(getDrawBounds().width(), getDrawBounds().height()) / 2;
            paint.setStrokeWidth(radius / 12);
            canvas.drawCircle(getDrawBounds().centerX(), getDrawBounds().centerY(), radius, paint);
        }
    }

}

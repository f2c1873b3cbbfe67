package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * Draws a laid-out view tree into a bitmap, for sharing it as an image.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The view's current size on a white ground; null while the view has no size yet.
     */
    public static Bitmap captureView(ViewGroup view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Before layout the view has size 0, and createBitmap rejects a zero width or height.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent parts of the view come out white in the bitmap.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}

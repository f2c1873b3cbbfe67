package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws views into bitmaps, e.g. to share a card as an image.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * The view as it is laid out now, drawn into a new ARGB bitmap of its size; null when it has no
     * size yet.
     */
    public static Bitmap captureView(View view) {
        // createBitmap throws on a zero width or height, so a view not yet laid out returns null
        // instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Width and height (index 0 and 1) of a diary image, read from the cached file that its name
     * resolves to; 0 and 0 when the file cannot be read.
     */
    public static int[] getImageSize(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read and no pixels are decoded. decodeFile then returns null, but
        // outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(MediaCache.resolveImagePath(fileName), options);
        // outWidth and outHeight are -1 when the file cannot be decoded, and clamping turns that
        // into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}

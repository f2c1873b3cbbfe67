/*
 * Blurs an image for Glide in two stages: transform draws the source, shrunk by sampling, into a
 * bitmap from Glide's pool, and stackBlur then blurs that smaller bitmap in place. stackBlur runs
 * blurPass twice, rows from pix into out and then columns from out back into pix, so the final
 * pixels end in the array it writes back. equals, hashCode and updateDiskCacheKey all depend on
 * radius and sampling, so Glide's caches keep blurs made with different settings apart.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the loaded bitmap: it is first scaled down by sampling (2 gives
 * a bitmap of half the width and height), then blurred with a stack blur of the given radius in
 * pixels of the scaled bitmap. A radius below 1 only scales down.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "transform.BlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // A sampling below 1 becomes 1, so the divisions in transform never divide by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division can reach 0 for tiny images, e.g. a 3-pixel-wide image with sampling 4,
        // so each side is held to at least 1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(toTransform.getDensity());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size source be drawn at 0,0 and land shrunk; bitmap
        // filtering smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        if (radius >= 1) {
            stackBlur(bitmap, radius);
        }
        return bitmap;
    }

    /** Stack blur (box blurs weighted as a tent) over rows, then columns, in place. */
    private static void stackBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[pix.length];
        blurPass(pix, out, w, h, radius, true);
        blurPass(out, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // The tent weights radius+1-|k| sum to (radius+1)^2: for radius 2 they are 1,2,3,2,1,
        // adding up to 9, so dividing by div keeps each channel within 0..255.
        int div = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Positions past either end clamp to the edge pixel, which repeats it instead
                    // of reading outside the line.
                    int p = Math.min(length - 1, Math.max(0, i + k));
                    int c = horizontal ? src[line * w + p] : src[p * w + line];
                    int weight = radius + 1 - Math.abs(k);
                    // Alpha is read with an unsigned shift so its top bit does not turn the value
                    // negative.
                    a += (long) ((c >>> 24) & 0xff) * weight;
                    r += (long) ((c >> 16) & 0xff) * weight;
                    g += (long) ((c >> 8) & 0xff) * weight;
                    b += (long) (c & 0xff) * weight;
                }
                int color = (int) (a / div) << 24 | (int) (r / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                if (horizontal) {
                    dst[line * w + i] = color;
                } else {
                    dst[i * w + line] = color;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}

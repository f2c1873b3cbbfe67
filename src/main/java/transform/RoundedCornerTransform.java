/*
 * Rounds a bitmap's corners for Glide through TransformationUtils.roundedCorners, after rounding
 * the float radius to whole pixels; equals, hashCode and updateDiskCacheKey all derive from the
 * radius, so cached results are reused only for the same radius.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the loaded bitmap by the given radius in
 * pixels; a radius of 0 or less leaves the bitmap as it is.
 */
public class RoundedCornerTransform extends BitmapTransformation {

    private static final String ID = "transform.RoundedCornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;

    public RoundedCornerTransform(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Math.round turns 2.4 into 2 and 0.4 into 0, so a radius under 0.5 returns the source
        // bitmap untouched.
        int roundingRadius = Math.round(radius);
        if (roundingRadius <= 0) {
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius goes into the disk cache key as its four float bytes, after the class id.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}

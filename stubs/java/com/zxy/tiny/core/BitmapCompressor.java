/* Stand-in for Tiny's com.zxy.tiny.core.BitmapCompressor: decodes with inSampleSize and scales to the options' size. */
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.res.Resources;

import com.zxy.tiny.Tiny;

public final class BitmapCompressor {

    /** scale: after subsampling, scale the bitmap to the exact target size; otherwise only subsample. */
    public static Bitmap compress(Bitmap bitmap, Tiny.BitmapCompressOptions options, boolean scale) {
        if (bitmap == null || !scale) {
            return bitmap;
        }
        return scale(bitmap, options);
    }

    public static Bitmap compress(byte[] data, Tiny.BitmapCompressOptions options, boolean scale) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, options);
        opts.inJustDecodeBounds = false;
        return compress(BitmapFactory.decodeByteArray(data, 0, data.length, opts), options, scale);
    }

    public static Bitmap compress(int resId, Tiny.BitmapCompressOptions options, boolean scale) {
        Resources res = Tiny.getInstance().getApplication().getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, options);
        opts.inJustDecodeBounds = false;
        return compress(BitmapFactory.decodeResource(res, resId, opts), options, scale);
    }

    static Bitmap compressFile(String path, Tiny.BitmapCompressOptions options, boolean scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, options);
        opts.inJustDecodeBounds = false;
        return compress(BitmapFactory.decodeFile(path, opts), options, scale);
    }

    /** {width, height} the image of srcWidth x srcHeight takes under the options. */
    private static int[] targetSize(int srcWidth, int srcHeight, Tiny.BitmapCompressOptions options) {
        int w = options == null ? 0 : options.width;
        int h = options == null ? 0 : options.height;
        if (srcWidth <= 0 || srcHeight <= 0 || (w <= 0 && h <= 0)) {
            return new int[]{srcWidth, srcHeight};
        }
        float factor = Math.max(w > 0 ? (float) w / srcWidth : 0f, h > 0 ? (float) h / srcHeight : 0f);
        return new int[]{Math.max(1, Math.round(srcWidth * factor)), Math.max(1, Math.round(srcHeight * factor))};
    }

    /** Largest power of two that keeps the decoded image at least as large as the target. */
    private static int sampleSize(int srcWidth, int srcHeight, Tiny.BitmapCompressOptions options) {
        int[] target = targetSize(srcWidth, srcHeight, options);
        int sample = 1;
        while (srcWidth / (sample * 2) >= target[0] && srcHeight / (sample * 2) >= target[1]) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scale(Bitmap bitmap, Tiny.BitmapCompressOptions options) {
        int[] target = targetSize(bitmap.getWidth(), bitmap.getHeight(), options);
        if (target[0] == bitmap.getWidth() && target[1] == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, target[0], target[1], true);
    }
}

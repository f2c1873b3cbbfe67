/*
 * Turns Base64 text into a Drawable by decoding it to bytes, decoding those bytes as a bitmap
 * scaled from a source density to the screen density, and wrapping the bitmap in a BitmapDrawable.
 * Any failure, including a null context, is swallowed and yields null.
 */
package app.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

import app.stat.Base64Codec;

/**
 * 小工具
 */
public class BitmapLoader {

    public static Drawable decodeDrawable(String data, Context ctx, int density) {
        Drawable result = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64Codec.decode(data);
            ByteArrayInputStream byteBuffer = null;
            try {
                byteBuffer = new ByteArrayInputStream(bitmapArray);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A density of zero or less falls back to 240 dpi; for example, density 480 on a
                // 240 dpi screen makes BitmapFactory scale the bitmap to half size.
                options.inDensity = density > 0 ? density : 240;
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                options.inTargetDensity = dm.densityDpi;
                Bitmap bm = BitmapFactory.decodeStream(byteBuffer, null, options);
                result = new BitmapDrawable(ctx.getResources(), bm);
            } finally {
                // Runs even when decoding throws, so the stream is closed before the outer catch
                // turns the error into a null return.
                closeQuietly(byteBuffer);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static Drawable decodeDrawableDefault(String data, Context ctx) {
        return decodeDrawable(data, ctx, 480);
    }

    /**
     * Closes 'closeable', ignoring any exceptions. Does nothing if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
        }
    }

}

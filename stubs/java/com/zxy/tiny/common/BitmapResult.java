/* Stand-in for Tiny's com.zxy.tiny.common.BitmapResult: the bitmap a compression gave (null if it failed). */
package com.zxy.tiny.common;

import android.graphics.Bitmap;

/**
 * Has no success flag or throwable as the library's BitmapResult does, so a failure shows only as
 * a null bitmap.
 */
public class BitmapResult {

    public Bitmap bitmap;

    public BitmapResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

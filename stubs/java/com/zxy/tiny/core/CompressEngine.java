/* Stand-in for Tiny's com.zxy.tiny.core.CompressEngine: holds the source given to Tiny.source(..). */
package com.zxy.tiny.core;

public class CompressEngine {

    /** A file path (String), a Bitmap, or a resource id (Integer). */
    final Object source;

    public CompressEngine(Object source) {
        this.source = source;
    }

    public BitmapCompressEngine asBitmap() {
        return new BitmapCompressEngine(source);
    }
}

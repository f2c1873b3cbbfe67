/* Stand-in for Tiny's com.zxy.tiny.core.BitmapCompressEngine: decodes the source to a Bitmap of the options' size. */
package com.zxy.tiny.core;

import android.graphics.Bitmap;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.BitmapResult;

public class BitmapCompressEngine {

    private final Object source;
    private Tiny.BitmapCompressOptions options;

    BitmapCompressEngine(Object source) {
        this.source = source;
    }

    public BitmapCompressEngine withOptions(Tiny.BitmapCompressOptions options) {
        this.options = options;
        return this;
    }

    /** Runs on the calling thread; the result's bitmap is null when the source cannot be decoded. */
    public BitmapResult compressSync() {
        Bitmap bitmap;
        if (source instanceof Bitmap) {
            bitmap = BitmapCompressor.compress((Bitmap) source, options, true);
        } else if (source instanceof Integer) {
            bitmap = BitmapCompressor.compress((Integer) source, options, true);
        } else {
            bitmap = BitmapCompressor.compressFile((String) source, options, true);
        }
        return new BitmapResult(bitmap);
    }
}

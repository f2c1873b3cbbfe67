/* Stand-in for Tiny (com.zxy.tiny.Tiny), an image compression library that no registry serves: only the members the app calls. */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.zxy.tiny.core.CompressEngine;

public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    private Application application;

    public void init(Application application) {
        this.application = application;
    }

    /** The Application given to init, else the one of the running ActivityThread. */
    public Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Debug logging is on when the "tiny" log tag is loggable at DEBUG. */
    public boolean isDebug() {
        // The library sets this flag through debug(boolean). Here it follows only the "tiny" log
        // tag.
        return Log.isLoggable("tiny", Log.DEBUG);
    }

    /** An image file path. */
    public CompressEngine source(String path) {
        return new CompressEngine(path);
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    /** A drawable resource id. */
    public CompressEngine source(int resId) {
        return new CompressEngine(resId);
    }

    /**
     * Target size in pixels; 0 leaves that side free. With both sides set, the image keeps its
     * aspect ratio and is scaled so that it covers width x height.
     */
    public static class BitmapCompressOptions {
        public int width;
        public int height;
    }
}

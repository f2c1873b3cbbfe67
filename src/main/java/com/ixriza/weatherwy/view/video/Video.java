package com.ixriza.weatherwy.view.video;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One video found by VideoLoader, or made by the cutter and the preview. The path is a file path,
 * or from Android Q on a content URI until the video is copied to the app's cache.
 */
public class Video implements Serializable {

    private int id;
    private String name;
    private String path;
    private String thumb;
    /**
     * Duration in milliseconds.
     */
    private long duration;
    /**
     * Size in bytes.
     */
    private long length;
    /**
     * Marks that the Android Q copy into the app's cache has been made, after which path no longer
     * needs the content URI.
     */
    private boolean hasCopyAndroidQ;
    /**
     * Decoded cover; not serialised, and recycled by VideoGridAdapter.
     */
    private transient Bitmap thumbBitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isHasCopyAndroidQ() {
        return hasCopyAndroidQ;
    }

    public void setHasCopyAndroidQ(boolean hasCopyAndroidQ) {
        this.hasCopyAndroidQ = hasCopyAndroidQ;
    }

    /**
     * May be null. It is always null after deserialisation because the field is transient, and it
     * may already have been recycled by VideoGridAdapter.
     */
    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    /**
     * The bitmap is shared, not copied. Whoever recycles it leaves this Video holding a recycled
     * bitmap.
     */
    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }
}

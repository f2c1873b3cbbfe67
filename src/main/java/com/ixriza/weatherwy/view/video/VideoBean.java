package com.ixriza.weatherwy.view.video;

import java.io.Serializable;

/**
 * The video handed to VideoCutActivity and VideoPreviewActivity in the intent extra "video";
 * built from a Video by VideoUtils.toVideoBean.
 */
public class VideoBean implements Serializable {

    /**
     * Same fields as Video without the Android Q copy flag and the bitmap, so the whole object
     * serialises into the intent extra.
     */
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
}

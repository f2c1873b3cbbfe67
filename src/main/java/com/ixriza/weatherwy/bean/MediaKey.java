/*
 * Describes one media attachment by file name fn, size fs, type ft and a cover string. The TYPE_
 * constants 1 to 3 equal MediaType's MEDIA_TYPE_ values. isEmptyCover decides whether a usable
 * cover is present.
 */
package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaKey implements Serializable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * Starts as "" rather than null, but setCover can still store null.
     */
    private String cover = "";
    private String fn;
    private long fs;
    private int ft;

    public String getCover() {
        return cover;
    }

    public String getFn() {
        return fn;
    }

    public long getFs() {
        return fs;
    }

    public int getFt() {
        return ft;
    }

    public boolean isEmptyCover() {
        // Treats null, "" and the literal text "null" in any letter case as having no cover. For
        // example "NULL" gives true, while " " gives false because TextUtils.isEmpty does not
        // trim.
        return TextUtils.isEmpty(cover) || "null".equalsIgnoreCase(cover);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }
}

/*
 * Data record for the DavHis table that pairs a media key with an int media type under the int
 * primary key mid; it has no logic beyond getters and setters.
 */
package com.ixriza.weatherwy.view.sync.dav;

import java.io.Serializable;

import app.data.Column;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "DavHis")
public class WebDavMediaHistory implements Serializable {

    /**
     * Stored under "mk", the same column name WebDavUploadHistory uses for its media key.
     */
    @Column(column = "mk")
    private String mediaKey;

    @Column(column = "mt")
    private int mediaType;

    @PrimaryKey(column = "mid")
    private int mid;

    public String getMediaKey() {
        return mediaKey;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMid() {
        return mid;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }
}

/*
 * Data record for the DavUH table that describes one upload operation. It holds the diary it
 * concerns, by a numeric id and by a String local id, along with the media key, the owner uid, a
 * timestamp and the kind of operation. Fields map to short column names with mid as the primary
 * key, and the OPERATE_TYPE constants name the values used for operateType.
 */
package com.ixriza.weatherwy.view.sync.dav;

import java.io.Serializable;

import app.data.Column;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "DavUH")
public class WebDavUploadHistory implements Serializable {

    public static final int OPERATE_TYPE_DELETE = 1;
    /**
     * UPDATE is 0, the int default, so a record whose operateType was never set reads as an
     * update.
     */
    public static final int OPERATE_TYPE_UPDATE = 0;
    public static final int OPERATE_TYPE_IMAGE = 2;
    public static final int OPERATE_TYPE_VIDEO = 3;

    /**
     * The diary is referenced twice: diaryId as a long in "did" and localDiaryId as a String in
     * "duid".
     */
    @Column(column = "did")
    private long diaryId;

    @Column(column = "la")
    private long lastAt;

    @Column(column = "duid")
    private String localDiaryId;

    @Column(column = "mk")
    private String mediaKey;

    @PrimaryKey(column = "mid")
    private int mid;

    @Column(column = "ot")
    private int operateType;

    @Column(column = "uid")
    private long uid;

    public long getDiaryId() {
        return diaryId;
    }

    public long getLastAt() {
        return lastAt;
    }

    public String getLocalDiaryId() {
        return localDiaryId;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public int getMid() {
        return mid;
    }

    public int getOperateType() {
        return operateType;
    }

    public long getUid() {
        return uid;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public void setLastAt(long lastAt) {
        this.lastAt = lastAt;
    }

    public void setLocalDiaryId(String localDiaryId) {
        this.localDiaryId = localDiaryId;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}

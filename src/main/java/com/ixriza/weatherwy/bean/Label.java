/*
 * Represents one tag, stored in table "Tag" with mid as primary key. When Gson is set to require
 * @Expose, it includes only color, id, lastSyncAt, name, sort, ts, uid, updateAt, uuid and
 * versionNum, and leaves out deleteStatus, diaryCount, mid and syncStatus. equals treats two
 * labels as the same tag when they share a non-zero server id or a uuid. isLocal reports a label
 * that has no server id yet.
 */
package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "Tag")
public class Label implements Serializable {

    @Expose
    @Column(column = "color")
    private String color;
    @Column(column = "ds")
    private int deleteStatus; // 删除状态
    private int diaryCount;
    @Expose
    @Column(column = "id")
    private long id;
    @Expose
    @Column(column = "lsa")
    private long lastSyncAt;
    @PrimaryKey(column = "mid")
    private int mid;
    @Expose
    @Column(column = "name")
    private String name;
    @Expose
    @Column(column = "sort")
    private long sort;
    @Column(column = "st")
    private int syncStatus;
    @Expose
    private long ts;
    @Expose
    @Column(column = "uid")
    private long uid;
    @Expose
    @Column(column = "ua")
    private long updateAt;
    @Expose
    @Column(column = "uuid")
    private String uuid;
    @Expose
    private String versionNum;

    /**
     * Checks the server id first, then the uuid ignoring case, then falls back to object identity.
     * Two labels both with id 0 and uuids "ab12" and "AB12" are equal. With id 7 on one and 9 on
     * the other, the id test fails but the uuid test still runs.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Label) {
            // The id != 0 guard stops two labels that both have id 0 from matching on id alone.
            if (id != 0 && ((Label) obj).id == id) {
                return true;
            } else if (!TextUtils.isEmpty(uuid) && uuid.equalsIgnoreCase(((Label) obj).uuid)) {
                return true;
            }
        }
        // When no id or uuid matches, only the same instance counts as equal.
        return super.equals(obj);
    }

    public String getColor() {
        return color;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public long getId() {
        return id;
    }

    public long getLastSyncAt() {
        return lastSyncAt;
    }

    public int getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public long getSort() {
        return sort;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public long getTs() {
        return ts;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersionNum() {
        return versionNum;
    }

    /**
     * True when id is 0, the same value that equals treats as having no server id.
     */
    public boolean isLocal() {
        return id == 0;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastSyncAt(long lastSyncAt) {
        this.lastSyncAt = lastSyncAt;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}

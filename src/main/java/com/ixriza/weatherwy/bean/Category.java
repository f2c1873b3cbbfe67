/*
 * Maps a category row of the "Classification" table through app.data annotations and also serves
 * as a JSON payload, where @Expose marks the fields Gson writes when it is set to require that
 * annotation. Two identities exist side by side: a server id, which stays 0 until one is assigned,
 * and a local id string. equals and isLocal decide sameness and the not-yet-uploaded state from
 * these two. The sync fields are plain values that callers set; nothing in this class changes
 * them.
 */
package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import app.data.Column;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "Classification")
public class Category implements Serializable {

    @PrimaryKey(column = "mid")
    private int mid;
    @Expose
    @Column(column = "id")
    private long id;
    /**
     * The local id is stored in column "cuid" but is not exposed, so an exposed-only JSON form
     * carries just the server id.
     */
    @Column(column = "cuid")
    private String localId;
    @Expose
    @Column(column = "uid")
    private long uid;
    @Expose
    @Column(column = "name")
    private String name;
    @Expose
    @Column(column = "color")
    private String color;
    @Expose
    @Column(column = "sort")
    private long sort;
    @Expose
    private long ts;
    @Expose
    private String versionNum;
    @Expose
    @Column(column = "lsa")
    private long lastSyncAt; //最后同步时间
    @Expose
    @Column(column = "ua")
    private long updateAt;   //最后更新时间
    @Column(column = "ds")
    private int deleteStatus;//是否删除
    @Column(column = "st")
    private int syncStatus;
    @Expose
    @Column(column = "dc")
    private int diaryCount;

    //服务器id相同或本地id相同即视为同一分类
    @Override
    public boolean equals(Object o) {
        // Because && binds tighter than ||, this reads as three alternatives: both server ids are
        // equal and non-zero, or this local id is non-empty and equal to the other's ignoring
        // case, or the two are the same instance. Example: this has id 0 and localId "a1", the
        // other has id 7 and localId "A1"; the result is true through the second branch. With id 0
        // and an empty local id, only the identity check is left.
        if (o instanceof Category) {
            return (id != 0&&(((Category) o).id == id) || !TextUtils.isEmpty(localId) && localId.equalsIgnoreCase(((Category) o).localId) || super.equals(o));
        } else {
            return false;
        }
    }

    public Category() {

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

    public String getLocalId() {
        return localId;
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

    public String getVersionNum() {
        return versionNum;
    }

    /**
     * Local means the category has no server id yet and does have a local id; a category with id 0
     * and an empty local id does not count as local.
     */
    public boolean isLocal() {
        return id == 0 && !TextUtils.isEmpty(localId);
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

    public void setLocalId(String localId) {
        this.localId = localId;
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

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}

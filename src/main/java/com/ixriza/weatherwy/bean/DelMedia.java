/*
 * Describes one media file tied to a module, as a row of the "DelMedia" table keyed by mid. Each
 * row holds the owning user, the module type and id, and the file name. Values are only stored and
 * returned; nothing in the class checks them or links them to other records.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

import app.data.Column;
import app.data.Ignore;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "DelMedia")
public class DelMedia implements Serializable {

    @PrimaryKey(column = "mid")
    private int mid; //每条数据的id
    @Column(column = "uid")
    private long uid;//用户id
    @Column(column = "modt")
    private int moduleType;
    @Column(column = "modid")
    private int moduleId;
    @Column(column = "fn")
    private String fileName;

    @Column(column = "mt")
    @Ignore
    private int mediaType;       //文件类型
    @Column(column = "muid")
    @Ignore
    private String moduleLocalId; //本地模块id

    public String getFileName() {
        return fileName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMid() {
        return mid;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleLocalId() {
        return moduleLocalId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public long getUid() {
        return uid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleLocalId(String moduleLocalId) {
        this.moduleLocalId = moduleLocalId;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}

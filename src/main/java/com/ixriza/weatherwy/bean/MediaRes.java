/*
 * Records one media file linked to a module, in table "MediaRes" keyed by mid. It holds the file
 * name and path, an int upload flag, the media type, the owning module by int id, by string local
 * id and by type, and the owner's uid. Nothing here checks that isUpload, mediaType or moduleType
 * hold one of the values defined in MediaType. Getters and setters copy values with no checks.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

import app.data.Column;
import app.data.Ignore;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "MediaRes")
public final class MediaRes implements Serializable {

    @Column(column = "fn")
    private String fileName;
    @Column(column = "fp")
    private String filePath;
    /**
     * An int flag rather than a boolean; MediaType defines UPLOAD as 1 and NOT_UPLOAD as 0.
     */
    @Column(column = "ut")
    private int isUpload;
    @Column(column = "mt")
    @Ignore
    private int mediaType;
    @PrimaryKey(column = "mid")
    private int mid;
    /**
     * The module can be referenced by this int id or by the String moduleLocalId below; the two
     * are set independently.
     */
    @Column(column = "modid")
    private int moduleId;
    @Column(column = "muid")
    @Ignore
    private String moduleLocalId;
    @Column(column = "modt")
    private int moduleType;
    /**
     * The owner is a long, while the module id is an int.
     */
    @Column(column = "uid")
    private long uid;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIsUpload() {
        return isUpload;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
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

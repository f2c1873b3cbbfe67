/*
 * Records one exported file in table "ExpFile" keyed by mid. It holds the file name and path, its
 * size, its creation time, the owner's uid, a background colour string and an int count. Every
 * field is copied straight through by its getter and setter.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "ExpFile")
public class PDF implements Serializable {

    /**
     * The colour is kept as a String; no format is enforced here.
     */
    @Column(column = "bc")
    private String backgroundColor;
    /**
     * The field name count differs from its column "dc", and size is likewise bound to "fs".
     */
    @Column(column = "dc")
    private int count;
    @Column(column = "ca")
    private long createAt;
    @Column(column = "fn")
    private String fileName;
    @Column(column = "fp")
    private String filePath;
    /**
     * The primary key is an int, while uid is a long.
     */
    @PrimaryKey(column = "mid")
    private int mid;
    @Column(column = "fs")
    private long size;
    @Column(column = "uid")
    private long uid;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getCount() {
        return count;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMid() {
        return mid;
    }

    public long getSize() {
        return size;
    }

    public long getUid() {
        return uid;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}

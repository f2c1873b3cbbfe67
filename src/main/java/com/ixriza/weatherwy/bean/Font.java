/*
 * Describes one downloadable font together with its local download state. Fields marked @Column
 * are bound to short column names in table "TF", and mid carries @PrimaryKey. isDownload,
 * isLoading and progress carry no annotation and track download state next to the stored fields.
 * Every getter and setter copies the value straight through with no checks.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "TF")
public class Font implements Serializable {

    /**
     * Column names are abbreviations that differ from the field names; for example status is bound
     * to "ft" and isVip to "vt". Any code that names columns directly must use these strings, not
     * the Java names.
     */
    @Column(column = "ca")
    private long createAt;
    @Column(column = "ds")
    private String desc;
    @Column(column = "dts")
    private int diffTextSize;
    @Column(column = "fp")
    private String filePath;
    @Column(column = "fs")
    private long fileSize;
    @Column(column = "fn")
    private String fontName;
    @Column(column = "fnc")
    private String fontNameCn;
    /**
     * id is an ordinary column, separate from the primary key mid; the two ints are set
     * independently.
     */
    @Column(column = "id")
    private int id;
    /**
     * Held as an int, not a boolean, and returned exactly as set.
     */
    @Column(column = "vt")
    private int isVip;
    /**
     * Kept as a float while the other sizing value, diffTextSize, is an int.
     */
    @Column(column = "ls")
    private float letterSpacing;
    @PrimaryKey(column = "mid")
    private int mid;
    @Column(column = "pi")
    private String previewImg;
    @Column(column = "rs")
    private int replaceSpace;
    @Column(column = "ft")
    private int status;

    private boolean isDownload;
    private boolean isLoading;
    private int progress;

    public long getCreateAt() {
        return createAt;
    }

    public String getDesc() {
        return desc;
    }

    public int getDiffTextSize() {
        return diffTextSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontNameCn() {
        return fontNameCn;
    }

    public int getId() {
        return id;
    }

    public int getIsVip() {
        return isVip;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getMid() {
        return mid;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public int getProgress() {
        return progress;
    }

    public int getReplaceSpace() {
        return replaceSpace;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiffTextSize(int diffTextSize) {
        this.diffTextSize = diffTextSize;
    }

    /**
     * The setter drops the "is" prefix but writes isDownload, the same field that isDownload()
     * reads.
     */
    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontNameCn(String fontNameCn) {
        this.fontNameCn = fontNameCn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    /**
     * Writes isLoading, read back by isLoading().
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReplaceSpace(int replaceSpace) {
        this.replaceSpace = replaceSpace;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

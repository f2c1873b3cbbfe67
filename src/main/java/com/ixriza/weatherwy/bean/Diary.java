/*
 * Represents one diary entry in three roles: a row of the "ResDiary" table through app.data
 * annotations, a JSON payload in which @Expose marks the serialized fields, and an in-memory model
 * that also carries editor sections and a category colour. Like Category, it has a server id that
 * stays 0 until assigned plus a local id string, and equals, hashCode and isLocal are built on
 * these two. cloneDiary returns a shallow copy with its content emptied. The counters and sync
 * fields are plain values that callers keep up to date.
 */
package com.ixriza.weatherwy.bean;

import android.text.TextUtils;

import com.ixriza.weatherwy.widget.editor.Section;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import app.data.Column;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "ResDiary")
public class Diary implements Serializable, Cloneable {

    /**
     * mid is the table's primary key and is not exposed, so the JSON form identifies a diary only
     * by its id and local id.
     */
    @PrimaryKey(column = "mid")
    private int mid;
    @Expose
    @Column(column = "id")
    private long id;
    @Expose
    @Column(column = "duid")
    private String localId;
    @Expose
    @Column(column = "uid")
    private long uid;
    /**
     * categoryId refers to a category's server id; localCategoryId uses the same column name,
     * "cuid", that Category uses for its local id, and it is not exposed.
     */
    @Expose
    @Column(column = "cid")
    private long categoryId;
    @Column(column = "cuid")
    private String localCategoryId;
    @Expose
    @Column(column = "lsa")
    private long lastSyncAt;
    @Expose
    @Column(column = "ca")
    private long createAt;
    @Expose
    @Column(column = "ua")
    private long updateAt;
    @Expose
    @Column(column = "dt")
    private int diaryType;
    @Expose
    @Column(column = "covt")
    private int coverType;
    @Column(column = "cov")
    @Expose
    private String coverId;
    /**
     * cloneDiary blanks this field on its copy; every other field is copied as it stands.
     */
    @Expose
    @Column(column = "content")
    private String content; //清除
    /**
     * ts and versionNum are exposed to JSON but have no table column.
     */
    @Expose
    private long ts;
    @Expose
    private String versionNum;
    @Expose
    @Column(column = "lat")
    private double latitude;//纬度
    @Expose
    @Column(column = "lot")
    private double longitude;//经度
    @Expose
    @Column(column = "country")
    private String country;//国家
    @Expose
    @Column(column = "city")
    private String city;//城市
    @Expose
    @Column(column = "addr")
    private String address;//地址名字
    @Expose
    @Column(column = "oh")
    private int overhead;
    @Expose
    @Column(column = "label")
    private String label;
    @Expose
    @Column(column = "wt")
    private int weatherType; //天气类型
    @Expose
    @Column(column = "sa")
    private long showAt;
    @Expose
    @Column(column = "sort")
    private long sort;
    @Expose
    @Column(column = "bid")
    private int backgroundId; //背景图片ID
    @Expose
    @Column(column = "font")
    private String font;//文字样式
    @Expose
    @Column(column = "ds")
    private int deleteStatus;
    @Expose
    @Column(column = "st")
    private int syncStatus;
    /**
     * The five counters are stored exactly as set; nothing here keeps mediaCount in step with the
     * video, text, image and audio counts.
     */
    @Expose
    @Column(column = "vc")
    private int videoCount;
    @Expose
    @Column(column = "mc")
    private int mediaCount;
    @Expose
    @Column(column = "tc")
    private int textCount;
    @Expose
    @Column(column = "ic")
    private int imageCount;
    @Expose
    @Column(column = "ac")
    private int audioCount;

    @Expose
    @Column(column = "title")
    private String title;
    @Expose
    @Column(column = "describe")
    private String summary;
    @Expose
    @Column(column = "mks")
    private String mediaKeys;
    /**
     * categoryColor and sections are neither table columns nor exposed JSON fields, so they hold
     * only what callers put on the object.
     */
    private String categoryColor;

    private List<Section> sections;
    @Expose
    @Column(column = "ms")
    private long mediaSize;


    //服务器id相同或本地id相同即视为同一日记
    @Override
    public boolean equals(Object o) {
        if (o instanceof Diary) {
            // Same rule as Category: non-zero server ids match, or local ids match ignoring case,
            // or it is the same instance; hashCode below is kept consistent with this rule.
            return (id != 0&&((Diary) o).id == id || !TextUtils.isEmpty(localId) && localId.equalsIgnoreCase(((Diary) o).localId) || super.equals(o));
        } else {
            return false;
        }
    }

    /**
     * Because every diary hashes to 0, a HashSet or HashMap of diaries puts them all in one
     * bucket, and each lookup is checked against every entry through equals.
     */
    @Override
    public int hashCode() {
        // Equal diaries may share only the server id or only the local id, so no field can be hashed.
        return 0;
    }

    /**
     * categoryId is set to 0 explicitly, which is the same value a new long field already has.
     */
    public Diary() {
        categoryId = 0;
    }

    /**
     * clone() is Object's field-by-field copy, allowed here because Diary implements Cloneable, so
     * the copy shares the sections list with the original. Only content is replaced, with "". If
     * clone throws, the method returns this, so the caller holds the original with its content
     * intact, and any later change affects it.
     */
    public Diary cloneDiary() { //不复制大量数据
        try {
            Diary diary = (Diary) this.clone();
            diary.setContent("");
            return diary;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getAddress() {
        return address;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getCountry() {
        return country;
    }

    public String getCoverId() {
        return coverId;
    }

    public int getCoverType() {
        return coverType;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public int getDiaryType() {
        return diaryType;
    }

    public String getFont() {
        return font;
    }

    public long getId() {
        return id;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getLabel() {
        return label;
    }

    public long getLastSyncAt() {
        return lastSyncAt;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocalCategoryId() {
        return localCategoryId;
    }

    public String getLocalId() {
        return localId;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public String getMediaKeys() {
        return mediaKeys;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public int getMid() {
        return mid;
    }

    public int getOverhead() {
        return overhead;
    }

    public List<Section> getSections() {
        return sections;
    }

    public long getShowAt() {
        return showAt;
    }

    public long getSort() {
        return sort;
    }

    public String getSummary() {
        return summary;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public int getTextCount() {
        return textCount;
    }

    public String getTitle() {
        return title;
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

    public int getVideoCount() {
        return videoCount;
    }

    public int getWeatherType() {
        return weatherType;
    }

    /**
     * Unlike Category.isLocal, this checks only the server id, so a diary with id 0 counts as
     * local even when its local id is empty.
     */
    public boolean isLocal() {
        return id == 0;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setDiaryType(int diaryType) {
        this.diaryType = diaryType;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastSyncAt(long lastSyncAt) {
        this.lastSyncAt = lastSyncAt;

    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocalCategoryId(String localCategoryId) {
        this.localCategoryId = localCategoryId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setMediaKeys(String mediaKeys) {
        this.mediaKeys = mediaKeys;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setOverhead(int overhead) {
        this.overhead = overhead;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }
}

/*
 * Serializable record for one Yi diary entry: ids, category and group, timestamps, title and body
 * text in several forms, a weather string, two flags and an ordered list of YiSection pieces. It
 * has no logic. Each getter returns its field and each setter overwrites it without checks, so
 * unset references stay null and numbers stay zero.
 */
package com.ixriza.weatherwy.view.imports.yi;

import java.io.Serializable;
import java.util.List;

/** Yi日记实体类 */
public class YiDiary implements Serializable {

    private int baseObjId;

    private int categoryId;

    private int changeType;

    private String content;

    private String contentUrl;

    private long createTime;

    private int dataType;

    /**
     * Declared int, unlike the long createTime, diaryTime and updateTime, so its setter accepts
     * values only up to 2147483647.
     */
    private int delTime;

    private int diaryGroupId;

    /**
     * diaryId and userId are longs, while id, baseObjId, categoryId and diaryGroupId are ints.
     */
    private long diaryId;

    private long diaryTime;

    private String fileHashCode;

    private int id;

    /**
     * A single String, separate from the image entries inside sections; nothing here keeps the two
     * in step.
     */
    private String imageUrls;

    /**
     * isOpen and isSetTop keep the is prefix in the field name, but their setters are setOpen and
     * setSetTop. Bean-based mappers see properties named open and setTop, while field-based ones
     * use the field names.
     */
    private boolean isOpen;

    private boolean isSetTop;

    private String localPath;

    /**
     * Ordered YiSection pieces. For Java serialization the list object itself must be
     * Serializable, as ArrayList is; YiSection and its nested types already are.
     */
    private List<YiSection> sections;

    private String sketchText;

    private String stateType;

    private String title;

    private long updateTime;

    private long userId;

    private String weather;

    private int wordCount;

    public int getBaseObjId() {
        return this.baseObjId;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getChangeType() {
        return this.changeType;
    }

    public String getContent() {
        return this.content;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public long getCreateTime() { // 时间戳
        return this.createTime;
    }

    public int getDataType() {
        return this.dataType;
    }

    public int getDelTime() {
        return this.delTime;
    }

    public int getDiaryGroupId() {
        return this.diaryGroupId;
    }

    public long getDiaryId() {
        return this.diaryId;
    }

    public long getDiaryTime() {
        return this.diaryTime;
    }

    public String getFileHashCode() {
        return this.fileHashCode;
    }

    public int getId() {
        return this.id;
    }

    public String getImageUrls() {
        return this.imageUrls;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this diary.
     */
    public List<YiSection> getSections() {
        return this.sections;
    }

    public String getSketchText() {
        return this.sketchText;
    }

    public String getStateType() {
        return this.stateType;
    }

    public String getTitle() {
        return this.title;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getWeather() {
        return this.weather;
    }

    /**
     * Stored as given; nothing here derives it from content or sections.
     */
    public int getWordCount() {
        return this.wordCount;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public boolean isSetTop() {
        return this.isSetTop;
    }

    public void setBaseObjId(int baseObjId) {
        this.baseObjId = baseObjId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDelTime(int delTime) {
        this.delTime = delTime;
    }

    public void setDiaryGroupId(int diaryGroupId) {
        this.diaryGroupId = diaryGroupId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public void setDiaryTime(long diaryTime) {
        this.diaryTime = diaryTime;
    }

    public void setFileHashCode(String fileHashCode) {
        this.fileHashCode = fileHashCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOpen(boolean open) {
        this.isOpen = open;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show up
     * here.
     */
    public void setSections(List<YiSection> sections) {
        this.sections = sections;
    }

    public void setSetTop(boolean setTop) {
        this.isSetTop = setTop;
    }

    public void setSketchText(String sketchText) {
        this.sketchText = sketchText;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}

/*
 * Carries the same eleven fields as DesktopWidget but is mapped to table Widget, with each column
 * named after its field, such as textColor or widgetType. It has only fields with getters and
 * setters and is Serializable.
 */
package com.ixriza.weatherwy.view.desktop;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "Widget")
public class WidgetBean implements Serializable {

    /**
     * Only declares the values 1 and 2; widgetType is a plain int that may hold either, another
     * value, or the default 0.
     */
    public static final int WIDGET_TYPE_LIST = 1;

    public static final int WIDGET_TYPE_CARD = 2;

    /**
     * Primary key column mid; it is 0 on a new instance until setMid assigns it.
     */
    @PrimaryKey(column = "mid")
    private int mid;

    @Column(column = "widgetId")
    private int widgetId;

    @Column(column = "textColor")
    private String textColor;

    /**
     * Colors are kept as Strings in whatever format callers write; nothing here parses them.
     */
    @Column(column = "backgroundColor")
    private String backgroundColor;

    /**
     * Any int is accepted; setAlpha enforces no bound.
     */
    @Column(column = "alpha")
    private int alpha;

    /**
     * diaryId and categoryId are longs defaulting to 0, while the matching local ids below are
     * Strings defaulting to null.
     */
    @Column(column = "diaryId")
    private long diaryId;

    @Column(column = "categoryId")
    private long categoryId;

    @Column(column = "uid")
    private long uid;

    @Column(column = "localCategoryId")
    private String localCategoryId;

    @Column(column = "localDiaryId")
    private String localDiaryId;

    @Column(column = "widgetType")
    private int widgetType;

    public int getAlpha() {
        return alpha;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getDiaryId() {
        return diaryId;
    }

    public String getLocalCategoryId() {
        return localCategoryId;
    }

    public String getLocalDiaryId() {
        return localDiaryId;
    }

    public int getMid() {
        return mid;
    }

    public String getTextColor() {
        return textColor;
    }

    public long getUid() {
        return uid;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDiaryId(long diaryId) {
        this.diaryId = diaryId;
    }

    public void setLocalCategoryId(String localCategoryId) {
        this.localCategoryId = localCategoryId;
    }

    public void setLocalDiaryId(String localDiaryId) {
        this.localDiaryId = localDiaryId;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }
}

/*
 * Holds one widget's saved settings: text and background color strings, an int alpha, numeric and
 * string ids for a diary and a category, the owning uid and a widget type. Annotations map the
 * class to table DesktopWidget and each field to a short column code such as tc or op; the class
 * itself is only fields with getters and setters.
 */
package com.ixriza.weatherwy.view.desktop;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "DesktopWidget")
public class DesktopWidget implements Serializable {

    public static final int WIDGET_TYPE_LIST = 1;

    public static final int WIDGET_TYPE_CARD = 2;

    /**
     * Primary key column mid; a new instance holds 0 here until setMid is called.
     */
    @PrimaryKey(column = "mid")
    private int mid;

    @Column(column = "wid")
    private int widgetId;

    @Column(column = "tc")
    private String textColor;

    @Column(column = "bc")
    private String backgroundColor;

    /**
     * Stored in column op as an int; the setter accepts any value without a range check.
     */
    @Column(column = "op")
    private int alpha;

    @Column(column = "did")
    private long diaryId;

    @Column(column = "cid")
    private long categoryId;

    @Column(column = "uid")
    private long uid;

    /**
     * The two String ids sit beside the numeric diaryId and categoryId; on a fresh instance they
     * are null while the numeric ones are 0.
     */
    @Column(column = "cuid")
    private String localCategoryId;

    @Column(column = "duid")
    private String localDiaryId;

    /**
     * Nothing here restricts this to WIDGET_TYPE_LIST or WIDGET_TYPE_CARD, and the default 0
     * matches neither.
     */
    @Column(column = "wt")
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

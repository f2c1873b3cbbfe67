/*
 * Stores a function entry in the Func table, mapping id, img and padding to columns with mid as
 * the primary key. Equality compares ids ignoring case; isSelect has no column annotation.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.text.TextUtils;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "Func")
public class Func implements Serializable {

    @Column(column = "id")
    private String id;
    @Column(column = "img")
    private String img;
    @Column(column = "padding")
    private int padding;

    private boolean isSelect;
    @PrimaryKey(column = "mid")
    private int mid;

    @Override
    public boolean equals(Object obj) {
        // Ids match ignoring case, so "Abc" equals "ABC"; an object whose id is null or empty
        // equals nothing, not even itself.
        return obj instanceof Func && !TextUtils.isEmpty(id) && id.equalsIgnoreCase(((Func) obj).id);
    }
    /***************************************************** getter and setter ****************************************************/

    public String getId() {
        return id;
    }


    public String getImg() {
        return img;
    }


    public int getMid() {
        return mid;
    }

    public int getPadding() {
        return padding;
    }


    public boolean isSelect() {
        return isSelect;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }


    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }


    public void setSelect(boolean select) {
        isSelect = select;
    }
}

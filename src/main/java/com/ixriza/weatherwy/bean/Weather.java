/*
 * Serializable holder for one selectable weather choice: a type code, a display name, a resource
 * id and a selected flag, each read and written through plain accessors.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class Weather implements Serializable {

    private int weatherType;
    private String weatherName;
    private int resId;
    private boolean isSelect;

    public int getResId() {
        return resId;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSelect(boolean select) {
        // The parameter is called select, so the isSelect field is assigned without this.
        isSelect = select;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }
}

/*
 * Carries a diary's descriptive details between callers: a label string and a list of Label
 * objects, an Address, a display time and a weather type. It has no table mapping, and nothing
 * here keeps label and labelList in agreement.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;
import java.util.List;

public class DiaryInfo implements Serializable {
    private String label;
    private List<Label> labelList;
    private Address address;
    /**
     * showAt is a long and weatherType an int, the same types as the matching fields in Diary, so
     * values copy across unchanged.
     */
    private long showAt;
    private int weatherType;

    public Address getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    public List<Label> getLabelList() {
        return labelList;
    }


    public long getShowAt() {
        return showAt;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }


    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }
}

/*
 * Serializable holder for a membership offer: two description strings and a list of Price entries.
 * getVips returns the stored list itself rather than a copy, and serializing the bean works only
 * when that list and its Price entries are serializable.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;
import java.util.List;

public class VIPBean implements Serializable {

    private String vipDesc;
    private String vipReduceDesc;
    private List<Price> vips;

    public String getVipDesc() {
        return vipDesc;
    }

    public String getVipReduceDesc() {
        return vipReduceDesc;
    }

    public List<Price> getVips() {
        return vips;
    }

    public void setVipDesc(String vipDesc) {
        this.vipDesc = vipDesc;
    }

    public void setVipReduceDesc(String vipReduceDesc) {
        this.vipReduceDesc = vipReduceDesc;
    }

    public void setVips(List<Price> vips) {
        this.vips = vips;
    }
}

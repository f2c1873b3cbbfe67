package com.ixriza.weatherwy.view.imports.own;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

/**
 * Row of table "ImportImageCache": an image of an imported diary, by its remote url and the local
 * file it was saved to. OwnLoginHelper creates the table before the first login.
 */
@Table(tableName = "ImportImageCache")
public class ImportImageCache implements Serializable {

    /**
     * The annotation strings name the stored columns, so they, not the field names, must match the
     * existing table; mid keys a row.
     */
    @PrimaryKey(column = "mid")
    private int mid;
    @Column(column = "url")
    private String url;
    @Column(column = "path")
    private String path;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Plain data record that the app.data annotations map to the DelDiary table, with mid as the
 * primary key and each other field bound to a short column name. It has no logic beyond getters
 * and setters and, being Serializable, can go through Java serialization.
 */
package com.ixriza.weatherwy.view.sync.dav;

import java.io.Serializable;

import app.data.Column;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "DelDiary")
public class DelDiary implements Serializable {

    @Column(column = "hd")
    private int hasDel;

    @PrimaryKey(column = "mid")
    private int mid;

    @Column(column = "uid")
    private long uid;

    /**
     * Column names come from the annotations, not from the field names: account is stored as "da"
     * and server as "ds", the same names WebDavConfig uses for its account and server.
     */
    @Column(column = "da")
    private String account;

    @Column(column = "did")
    private long id;

    @Column(column = "ds")
    private String server;

    public String getAccount() {
        return account;
    }

    public int getHasDel() {
        return hasDel;
    }

    public long getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public String getServer() {
        return server;
    }

    public long getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHasDel(int hasDel) {
        this.hasDel = hasDel;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}

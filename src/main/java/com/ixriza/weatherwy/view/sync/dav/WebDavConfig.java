/*
 * Data record for the Dav table that holds one WebDAV connection's settings: server address and
 * display name, account, password, owning uid and sync state. The app.data annotations map the
 * fields to short column names, with mid as the primary key, and the class has no logic beyond
 * getters and setters.
 */
package com.ixriza.weatherwy.view.sync.dav;

import java.io.Serializable;

import app.data.Column;
import app.data.Table;
import app.data.PrimaryKey;

@Table(tableName = "Dav")
public class WebDavConfig implements Serializable {

    /**
     * The three flags are stored as ints rather than booleans. Nothing here limits them to 0 and
     * 1, and a flag that was never set reads as 0.
     */
    @Column(column = "err")
    private int isError;

    @Column(column = "sa")
    private int isSyncAll;

    @Column(column = "sam")
    private int isSyncAllMedia;

    @Column(column = "lsa")
    private long lastSyncAll;

    /**
     * mid is an int key while uid is a long, matching how the same two column names are typed in
     * DelDiary.
     */
    @PrimaryKey(column = "mid")
    private int mid;

    @Column(column = "uid")
    private long uid;

    @Column(column = "da")
    private String account;

    @Column(column = "ds")
    private String server;

    /**
     * The password is a plain, non-transient String field, so it is written to the "pwd" column
     * and is included when the object is serialized.
     */
    @Column(column = "pwd")
    private String password;

    @Column(column = "sn")
    private String serverName;

    public String getAccount() {
        return account;
    }

    public int getIsError() {
        return isError;
    }

    public int getIsSyncAll() {
        return isSyncAll;
    }

    public int getIsSyncAllMedia() {
        return isSyncAllMedia;
    }

    public long getLastSyncAll() {
        return lastSyncAll;
    }

    public int getMid() {
        return mid;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getServerName() {
        return serverName;
    }

    public long getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsError(int isError) {
        this.isError = isError;
    }

    public void setIsSyncAll(int isSyncAll) {
        this.isSyncAll = isSyncAll;
    }

    public void setIsSyncAllMedia(int isSyncAllMedia) {
        this.isSyncAllMedia = isSyncAllMedia;
    }

    public void setLastSyncAll(long lastSyncAll) {
        this.lastSyncAll = lastSyncAll;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}

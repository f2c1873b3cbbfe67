/*
 * Represents one notification message in table "Message" keyed by mid. It holds its title, content
 * and url, a read flag, action and show types, status, target user, creation time and an attached
 * Tweet. Two messages are equal when their server ids match.
 */
package com.ixriza.weatherwy.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import app.data.Column;
import app.data.PrimaryKey;
import app.data.Table;

@Table(tableName = "Message")
public class Message implements Serializable {

    @Column(column = "actionType")
    private int actionType;
    @Column(column = "content")
    private String content;
    @Column(column = "createAt")
    private long createAt;
    @Expose
    @Column(column = "id")
    private long id;
    @PrimaryKey(column = "mid")
    private int mid;
    private Tweet post;
    /**
     * An int flag rather than a boolean, returned exactly as set.
     */
    @Column(column = "readed")
    private int readed; // 是否已阅读
    @Column(column = "showType")
    private int showType;
    @Column(column = "status")
    private int status;
    @Column(column = "targetUid")
    private long targetUid;
    @Column(column = "title")
    private String title;
    @Column(column = "url")
    private String url;

    /**
     * Equal only by id, so all messages with id 0 match each other; hashCode is also derived from
     * id to agree.
     */
    @Override
    public boolean equals(Object obj) {
        // The null check is already implied by instanceof, which is false for null.
        return obj != null &&
                obj instanceof Message && ((Message) obj).id == id;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same as
     * Long.hashCode. For example id 5 gives 5, and id 4294967296 (1L << 32) gives 1.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public int getActionType() {
        return actionType;
    }

    public String getContent() {
        return content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public Tweet getPost() {
        return post;
    }

    public int getReaded() {
        return readed;
    }

    public int getShowType() {
        return showType;
    }

    public int getStatus() {
        return status;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPost(Tweet post) {
        this.post = post;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Holds one feedback entry: its content with an int content type, creation time, device and OS
 * strings, app version number, the sender's uid and the entry's own id. Each field is read and
 * written through a matching getter and setter with no checks, so an unset number reads 0 and an
 * unset string reads null.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class Feedback implements Serializable {

    private String content;

    private int contentType;

    private long createAt;

    private String device;

    /**
     * id and uid are independent longs. id identifies the entry and uid the sender, and neither is
     * derived from the other.
     */
    private long id;

    private String os;

    private long uid;

    /**
     * The version number is kept as a String, so it is compared and stored as text, not as a
     * number.
     */
    private String versionNum;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getDevice() {
        return device;
    }

    public long getId() {
        return id;
    }

    public String getOs() {
        return os;
    }

    public long getUid() {
        return uid;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}

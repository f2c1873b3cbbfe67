/*
 * Serializable holder for an app version prompt: title, message, two button labels, a text and an
 * integer version number, an action type, a creation time and a startup-logout flag. Each field
 * has a plain getter and setter with no checks, so any decision based on these values happens in
 * callers.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * removing a member changes it and breaks objects serialized before.
 */
public class Version implements Serializable {
    private int actionType;
    private long createAt;
    private String leftBtnText;
    private String message;
    private String rightBtnText;
    private int startupLogout;
    private String title;
    /**
     * versionNum and versionNumber are set separately; nothing keeps the string and the integer
     * form in agreement.
     */
    private String versionNum;
    private int versionNumber;

    public int getActionType() {
        return this.actionType;
    }

    public long getCreateAt() {
        return this.createAt;
    }

    public String getLeftBtnText() {
        return this.leftBtnText;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRightBtnText() {
        return this.rightBtnText;
    }

    public int getStartupLogout() {
        return this.startupLogout;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVersionNum() {
        return this.versionNum;
    }

    public int getVersionNumber() {
        return this.versionNumber;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public void setStartupLogout(int startupLogout) {
        this.startupLogout = startupLogout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }
}

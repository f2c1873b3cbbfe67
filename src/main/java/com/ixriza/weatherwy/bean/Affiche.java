/*
 * Serializable data holder with title, body and two button-label strings, numeric ids, a
 * timestamp, an action type, a url string and a nested Coupon, each reached through a plain getter
 * and setter, with no logic of its own.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class Affiche implements Serializable {
    private int id;
    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private long createAt;
    private int actionType;
    private int mid;
    private long targetUid;
    private String url;
    /**
     * Coupon is not transient, so Java serialization of an Affiche with a non-null coupon succeeds
     * only if that Coupon instance is serializable.
     */
    private Coupon coupon;
    /**
     * Named values for actionType. Nothing in this class checks the field against them, so any int
     * can be stored.
     */
    public static final int ACTION_TYPE_VIP = 1;
    public static final int ACTION_TYPE_FEEDBACK = 2;
    public static final int ACTION_TYPE_APP_MARKET = 3;

    public int getActionType() {
        return actionType;
    }

    public String getContent() {
        return content;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getId() {
        return id;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public int getMid() {
        return mid;
    }

    public String getRightBtnText() {
        return rightBtnText;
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

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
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

/*
 * Plain Serializable data holder for one priced option: three float amounts (original, reduced,
 * coupon), several int identifiers, flags and ordering values, two long timestamps and three free
 * strings, each exposed through a matching getter and setter with no checks or derived values.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form follows the field set; adding, removing
 * or retyping a field can stop previously serialized instances from being read back.
 */
public class Price implements Serializable {

    /**
     * Amounts are float, so a value such as 0.1 is stored approximately; compare or add them with
     * a tolerance rather than with ==.
     */
    private float couponPrice;
    private long createAt; //创建时间
    private int id; //额度id
    /**
     * inReduced is a plain int; nothing here ties it to reducedPrice or reducedTime, so keeping
     * the three consistent is up to whoever sets them.
     */
    private int inReduced;
    private float originalPrice;
    private float reducedPrice;
    private String remark;
    private int showOrder;
    private int state; //状态值
    private int vipType; //用户角色
    private int monthCount; //付费月份个数
    /**
     * reducedTime is a long like createAt; no unit and no ordering between the two is enforced
     * here.
     */
    private long reducedTime;
    private String os;

    public float getCouponPrice() {
        return couponPrice;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getId() {
        return id;
    }

    public int getInReduced() {
        return inReduced;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public String getOs() {
        return os;
    }

    public float getReducedPrice() {
        return reducedPrice;
    }

    public long getReducedTime() {
        return reducedTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public int getState() {
        return state;
    }

    public int getVipType() {
        return vipType;
    }

    public void setCouponPrice(float couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInReduced(int inReduced) {
        this.inReduced = inReduced;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setReducedPrice(float reducedPrice) {
        this.reducedPrice = reducedPrice;
    }

    public void setReducedTime(long reducedTime) {
        this.reducedTime = reducedTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}

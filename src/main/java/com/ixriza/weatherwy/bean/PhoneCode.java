/*
 * Holds one phone verification-code record: its id, a business string, a status string, the code
 * itself and an expiry time. Each field is set and read with no checks, so an unset string is null
 * and an unset number is 0.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class PhoneCode implements Serializable {

    private String business;
    /**
     * A plain long; nothing in this class compares it with the current time.
     */
    private long expiredAt;
    private int id;
    /**
     * Status is text, not an int code as in most of the other beans.
     */
    private String status;
    private String verificationCode;

    public String getBusiness() {
        return business;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}

/*
 * Carries one email verification-code record: the target address, the code, its status and
 * business tag, an expiry time, and two integer ids. Values pass through getters and setters with
 * no checks.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class EmailCode implements Serializable {

    /**
     * business : String
     * emailRecordId : 0
     * expiredAt : 0
     * id : 0
     * status : String
     * targetEmail : String
     * verificationCode : String
     */

    private String business;
    private int emailRecordId;
    /**
     * expiredAt is kept as a long while both ids are int, so the expiry can hold values beyond the
     * int range.
     */
    private long expiredAt;
    private int id;
    private String status;
    private String targetEmail;
    private String verificationCode;

    /**
     * The public no-argument constructor lets reflection-based mappers create an empty instance
     * before filling its fields through setters or directly.
     */
    public EmailCode() {
    }

    public String getBusiness() {
        return business;
    }

    public int getEmailRecordId() {
        return emailRecordId;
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

    public String getTargetEmail() {
        return targetEmail;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setEmailRecordId(int emailRecordId) {
        this.emailRecordId = emailRecordId;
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

    public void setTargetEmail(String targetEmail) {
        this.targetEmail = targetEmail;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}

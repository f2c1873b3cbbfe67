/*
 * Serializable holder for one account's profile, binding and membership data, with status and
 * membership-type constants beside it. Every field is private and reached only through a matching
 * getter and setter that store or return the value unchanged, so nothing here checks ranges,
 * formats or agreement between fields. The integer codes such as status, vipType, isBindQq and
 * isBindWx are plain ints, and callers decide which values they hold.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class User implements Serializable {

    public static final int USER_STATUS_ERROR = 0;      //异常
    public static final int USER_STATUS_NORMAL = 1;     //正常
    public static final int USER_STATUS_LOGOFF = 2;     //注销中
    public static final int USER_STATUS_MODIFY = 2;     //修改中

    /**
     * Candidate values for vipType; setVipType accepts any int, so nothing ties the stored value
     * to these three.
     */
    public static final int VIP_TYPE_HALF = 1;
    public static final int VIP_TYPE_ONE = 2;
    public static final int VIP_TYPE_FOREVER = 3;

    /**
     * Fixed stream identifier: while it stays the same, objects serialized earlier still load
     * after compatible changes such as added fields; changing it makes those older objects fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -745114961333215444L;
    private long uid;
    private String token;
    private String nickname;
    /**
     * gender is a bare int with no constants defined here for its values.
     */
    private int gender;
    private String phone;
    private String email;
    /**
     * Returned by getPrivacyPassword exactly as set; this class does no hashing or masking of it.
     */
    private String privacyPassword;
    private String country;
    private String isoCountryCode;
    /**
     * Binding flags are stored as ints; the class gives no meaning to particular values.
     */
    private int isBindQq;
    private int isBindWx;
    private String signature;
    private String avatar;
    private String background;
    /**
     * vipEnable is an int, not a boolean, and vipStartAt and vipEndAt are longs with no unit fixed
     * here; nothing compares them with each other or with the current time.
     */
    private int vipEnable;
    private int vipType;
    private long vipStartAt;
    private long vipEndAt;
    private int registerPlatform;
    private String registerDeviceName;
    /**
     * setStatus stores any int, so values outside the USER_STATUS_ constants can reach here
     * unchanged.
     */
    private int status;
    /**
     * createAt and updateAt are set independently; nothing here updates updateAt when another
     * setter runs.
     */
    private long createAt;
    private String createOs;
    private long updateAt;
    private int role;

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getCreateOs() {
        return createOs;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public int getIsBindQq() {
        return isBindQq;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrivacyPassword() {
        return privacyPassword;
    }

    public String getRegisterDeviceName() {
        return registerDeviceName;
    }

    public int getRegisterPlatform() {
        return registerPlatform;
    }

    public int getRole() {
        return role;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public int getVipEnable() {
        return vipEnable;
    }

    public long getVipEndAt() {
        return vipEndAt;
    }

    public long getVipStartAt() {
        return vipStartAt;
    }

    public int getVipType() {
        return vipType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setCreateOs(String createOs) {
        this.createOs = createOs;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsBindQq(int isBindQq) {
        this.isBindQq = isBindQq;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrivacyPassword(String privacyPassword) {
        this.privacyPassword = privacyPassword;
    }

    public void setRegisterDeviceName(String registerDeviceName) {
        this.registerDeviceName = registerDeviceName;
    }

    public void setRegisterPlatform(int registerPlatform) {
        this.registerPlatform = registerPlatform;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public void setVipEnable(int vipEnable) {
        this.vipEnable = vipEnable;
    }

    public void setVipEndAt(long vipEndAt) {
        this.vipEndAt = vipEndAt;
    }

    public void setVipStartAt(long vipStartAt) {
        this.vipStartAt = vipStartAt;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}

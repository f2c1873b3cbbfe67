/*
 * Groups nine feature switches as ints, one per feature, each named by its existing field comment.
 * Nothing here limits a switch to 0 or 1, and no constructor sets defaults, so a switch that is
 * never set reads 0. Getters and setters pass the raw int through, and callers decide which values
 * mean on.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public class FuncSwitch implements Serializable {

    private int ad; //广告开关
    private int apkSign; //apk签名开关
    private int invitation; //邀请开关
    private int qq; //qq登录开关
    private int serverSms; //服务端短信开关
    private int visitor;//游客登录开关
    private int wechat; //微信登录开关
    private int wxzf; //微信支付开关
    private int zfb; //支付宝支付开关

    /**
     * Returns the raw int; no value is mapped to a boolean here.
     */
    public int getAd() {
        return ad;
    }

    public int getApkSign() {
        return apkSign;
    }

    public int getInvitation() {
        return invitation;
    }

    public int getQq() {
        return qq;
    }

    public int getServerSms() {
        return serverSms;
    }

    public int getVisitor() {
        return visitor;
    }

    public int getWechat() {
        return wechat;
    }

    public int getWxzf() {
        return wxzf;
    }

    public int getZfb() {
        return zfb;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public void setApkSign(int apkSign) {
        this.apkSign = apkSign;
    }

    public void setInvitation(int invitation) {
        this.invitation = invitation;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public void setServerSms(int serverSms) {
        this.serverSms = serverSms;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public void setWechat(int wechat) {
        this.wechat = wechat;
    }

    public void setWxzf(int wxzf) {
        this.wxzf = wxzf;
    }

    public void setZfb(int zfb) {
        this.zfb = zfb;
    }
}

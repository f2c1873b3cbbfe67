package com.ixriza.weatherwy.view.vip.wx;

import java.io.Serializable;

/**
 * WeChat app-pay parameters of an order, as signed by the server; they are handed to the WeChat
 * SDK unchanged.
 */
public class WxPayResult implements Serializable {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    /**
     * There are no setters. The fields are filled only by deserialization and read back here
     * without change.
     */
    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}

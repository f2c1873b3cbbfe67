/*
 * Holds the payment data returned when an order is created: a string for the "ALIPAY" method or a
 * WxPayResult for the "WXPAY" method. It is Serializable, so Java serialization can write it.
 */
package com.ixriza.weatherwy.view.vip;

import com.ixriza.weatherwy.view.vip.wx.WxPayResult;

import java.io.Serializable;

public class Order implements Serializable {
    private String alipay;
    private WxPayResult wxpay;

    public String getAlipay() {
        return alipay;
    }

    public WxPayResult getWxpay() {
        return wxpay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setWxpay(WxPayResult wxpay) {
        this.wxpay = wxpay;
    }
}

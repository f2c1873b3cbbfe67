package com.ixriza.weatherwy.bean;

import java.io.Serializable;

/**
 * The result of a WeChat sign-in: the code that the app sends on to its server for login or
 * account binding. It travels as an EventBus event.
 */
public class Oauth implements Serializable {

    private String wxCode;

    /**
     * The public no-argument constructor lets the event be created empty and then filled through
     * setWxCode.
     */
    public Oauth() {
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }
}

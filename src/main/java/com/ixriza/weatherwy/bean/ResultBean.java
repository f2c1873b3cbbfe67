package com.ixriza.weatherwy.bean;

import java.io.Serializable;

/**
 * Envelope of every response of the app's HTTP API, parsed by Gson after decryption:
 * {"code":..., "message":..., "data":...}. Code 200 is success, 401 forces a logout and
 * 999 carries a message for the user.
 */
public class ResultBean<T> implements Serializable {

    private int code;        //状态码
    private String message;  //提示信息
    private T data;          //数据

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Only 200 counts as success; 401, 999 and every other code return false.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}

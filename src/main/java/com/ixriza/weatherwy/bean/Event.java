/*
 * Carries one notification between parts of the app: an int code from the constants below, an
 * optional payload, a list position and a text message. Constructors set the code and payload, and
 * the payload has no setter, so it can only be supplied when the Event is built. Code, position
 * and message can be changed afterwards through setters. Serializing an Event needs the payload to
 * be Serializable or null, because it is held as a plain Object.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

public final class Event implements Serializable {

    /**
     * Codes are plain ints compared by value. They are not contiguous (3 and 4 are unused) and
     * later groups jump to unrelated values such as 404, -1 and 1001100. Every value in this class
     * is currently distinct, so a new code must be checked against all of them, not only against
     * its neighbours.
     */
    public static final int CATEGORY_REFRESH = 1; // 类型刷新
    public static final int DIARY_REFRESH = 2; // 日记刷新
    public static final int VIP_REFRESH = 5; // vip刷新
    public static final int USER_REFRESH = 6; // 用户信息刷新
    public static final int THEME_CHANGE = 7; // 主题切换
    public static final int USER_LOGOUT = 8; // 登出
    public static final int ALIPAY_CANCEL = 9; // 支付取消
    public static final int ALIPAY_SUCCESS = 10; // 支付宝成功
    public static final int WX_PAY_SUCCESS = 11; // 微信成功
    public static final int REGISTER_SUCCESS = 12; // 注册成功
    public static final int TYPE_EVENT_HOME = 13;// 跳转主页
    public static final int EXPORT_SUCCESS = 14; // 导出日记成功
    public static final int EXPORT_FAILURE = 15; // 导出日记失败
    public static final int EXPORT_FINISH = 16; // 导出日记完成
    public static final int FONT_CHANGE = 17;
    public static final int ON_STOP_TO_BACKGROUND = 18;
    public static final int ON_STOP_TO_UPDATE_STORY = 19;
    public static final int PRIVACY_PASSWORD_CHANGE = 20;
    public static final int TWEET_REFRESH = 21;
    public static final int TWEET_PUBLISH = 22;
    public static final int TWEET_SHARE = 23;
    public static final int APP_REBOOT = 24;
    public static final int FONT_DOWNLOAD_COMPLETE = 25; // 字体下载完成
    public static final int LABEL_REFRESH = 26; // 标签刷新
    public static final int CLEAR_PRIVACY_PASSWORD = 27;
    public static final int UPDATE_DIARY_LIST = 28;

    public static final int SYSTEM_CHANGE = 404;

    public static final int OPEN_LOGIN_ERROR = -1;
    public static final int UPDATE_EDIT_CONDIF = 505; // 修改编辑页面配置

    public static final int UPDATE_BACKGROUND = 666;

    public static final int UPDATE_DB = 777; // 数据库更新了

    public static final int USER_LOGIN = 101; // 用户登录
    public static final int USER_LOGIN_MERGE_DATE = 102; // 同步登录后并数据
    public static final int USER_LOGOFF = 502; // 注销账号

    public static final int DATA_SYNC_START = 99;
    public static final int DATA_SYNC_FINISH = 100;
    public static final int UPDATE_SYNC_ERROR = 1001100;
    public static final int SYNC_COUNT_TIP = 10011100;
    public static final int ADDRESS_SELECT = 105; // 地址选择


    public static final int UPDATE_DIARY_ERROR = 900; // 更新日记出错
    /**
     * The no-arg constructor leaves the code at 0, which matches none of the constants above,
     * until setEvent is called.
     */
    private int event;
    /**
     * Stays 0 unless it is passed to the three-argument constructor or set through setPosition.
     */
    private int position;
    /**
     * Only the two- and three-argument constructors fill the payload; it is null otherwise.
     */
    private Object data;

    /**
     * No constructor fills the message, so it is null until setMessage is called.
     */
    private String message;

    public Event() {
    }

    public Event(int event) {
        this.event = event;
    }

    public Event(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event(int event, Object data, int position) {
        this.event = event;
        this.data = data;
        this.position = position;
    }

    public Object getData() {
        return data;
    }

    public int getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

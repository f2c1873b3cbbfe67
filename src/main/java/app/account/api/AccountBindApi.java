package app.account.api;

import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.ResultBean;

import o8088O00.o0o8u3007_2;
import o8088O00.u3007O8_2;
import o8088O00.u3007oO_2;
import o8088O00.u3007u3007_2;

/**
 * Every call takes the same five values. qs, time, safe and unique share one parameter annotation,
 * while prov uses another, so prov is passed differently from the rest. Only the path, the
 * response type and the method differ between calls. requestEmailBindCaptcha is the only call
 * whose result carries an EmailCode, and the rest carry a String.
 */
public interface AccountBindApi {
    //发送绑定邮箱验证码
    @o0o8u3007_2("user/email/bind/captcha")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<EmailCode>> requestEmailBindCaptcha(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                                        @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                                        @u3007u3007_2("prov") String province);

    //发送绑定手机验证码
    @o0o8u3007_2("user/phone/bind/send_sms")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> sendPhoneBindSms(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                              @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                              @u3007u3007_2("prov") String province);

    //绑定邮箱
    @o0o8u3007_2("user/email/bind")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> bindEmail(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                       @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                       @u3007u3007_2("prov") String province);

    //绑定手机号
    @o0o8u3007_2("user/phone/bind/with_sms")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> bindPhoneWithSms(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                              @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                              @u3007u3007_2("prov") String province);
    /**
     * This path differs from user/phone/bind/with_sms, so bindPhone and bindPhoneWithSms reach
     * separate endpoints and are not interchangeable.
     */
    @o0o8u3007_2("user/phone/bind")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> bindPhone(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                        @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                        @u3007u3007_2("prov") String province);

    //解绑手机
    @o0o8u3007_2("user/phone/unbind")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> unbindPhone(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                         @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                         @u3007u3007_2("prov") String province);

    //解绑邮箱
    @o0o8u3007_2("user/email/unbind")
    @u3007oO_2
    ou30070o80.O8u3007oO8u300788_2<ResultBean<String>> unbindEmail(@u3007O8_2("qs") String qs, @u3007O8_2("time") String timestamp,
                                                         @u3007O8_2("safe") String safe, @u3007O8_2("unique") String sign,
                                                         @u3007u3007_2("prov") String province);
}

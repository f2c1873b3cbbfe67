package app.api.contract;

import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.ResultBean;

import http.Endpoint;
import http.FormEncoded;
import http.FormField;
import http.Param;

import network.ApiCall;

/**
 * Each call sends the same four form fields plus a "prov" parameter; the content of the request is
 * carried in the "qs" field.
 */
public interface AuthApi {

    /**
     * Sends an SMS code that is used for the phone password reset.
     */
    @Endpoint("auth/password/reset/send_sms")
    @FormEncoded
    ApiCall<ResultBean<String>> sendResetSms(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);

    /**
     * Completes a phone-based password reset.
     */
    @Endpoint("auth/phone/password/reset")
    @FormEncoded
    ApiCall<ResultBean<String>> resetPassword(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);

    /**
     * Unlike the other calls, this one returns an EmailCode rather than a plain string.
     */
    @Endpoint("auth/email/captcha")
    @FormEncoded
    ApiCall<ResultBean<EmailCode>> sendEmailCaptcha(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);

    /**
     * Completes a password reset by email.
     */
    @Endpoint("auth/email/reset_password")
    @FormEncoded
    ApiCall<ResultBean<String>> resetPasswordByEmail(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);
}

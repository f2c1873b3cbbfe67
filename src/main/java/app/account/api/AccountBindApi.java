/*
 * Declares the Retrofit endpoints for binding and unbinding an account's email or phone, and for
 * requesting the email captcha or the phone SMS code that these steps use. Every method posts the
 * same four form-encoded fields: qs, time, safe and unique, where unique is filled from the sign
 * argument. Each method also appends prov as a URL query parameter. Only the email captcha request
 * returns an EmailCode payload inside ResultBean; the rest return a String payload. The returned
 * Call does not send anything until the caller executes or enqueues it.
 */
package app.account.api;

import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations; the paths have no leading slash,
 * so they resolve against the base URL of the Retrofit instance that creates this interface.
 */
public interface AccountBindApi {
    //发送绑定邮箱验证码
    @POST("user/email/bind/captcha")
    @FormUrlEncoded
    Call<ResultBean<EmailCode>> requestEmailBindCaptcha(@Field("qs") String qs, @Field("time") String timestamp,
                                                                        @Field("safe") String safe, @Field("unique") String sign,
                                                                        @Query("prov") String province);

    //发送绑定手机验证码
    @POST("user/phone/bind/send_sms")
    @FormUrlEncoded
    Call<ResultBean<String>> sendPhoneBindSms(@Field("qs") String qs, @Field("time") String timestamp,
                                                              @Field("safe") String safe, @Field("unique") String sign,
                                                              @Query("prov") String province);

    //绑定邮箱
    @POST("user/email/bind")
    @FormUrlEncoded
    Call<ResultBean<String>> bindEmail(@Field("qs") String qs, @Field("time") String timestamp,
                                                       @Field("safe") String safe, @Field("unique") String sign,
                                                       @Query("prov") String province);

    //绑定手机号
    @POST("user/phone/bind/with_sms")
    @FormUrlEncoded
    Call<ResultBean<String>> bindPhoneWithSms(@Field("qs") String qs, @Field("time") String timestamp,
                                                              @Field("safe") String safe, @Field("unique") String sign,
                                                              @Query("prov") String province);
    /**
     * Posts to user/phone/bind rather than the with_sms endpoint above; both take identical
     * arguments, so the caller alone decides which endpoint applies.
     */
    @POST("user/phone/bind")
    @FormUrlEncoded
    Call<ResultBean<String>> bindPhone(@Field("qs") String qs, @Field("time") String timestamp,
                                                        @Field("safe") String safe, @Field("unique") String sign,
                                                        @Query("prov") String province);

    //解绑手机
    @POST("user/phone/unbind")
    @FormUrlEncoded
    Call<ResultBean<String>> unbindPhone(@Field("qs") String qs, @Field("time") String timestamp,
                                                         @Field("safe") String safe, @Field("unique") String sign,
                                                         @Query("prov") String province);

    //解绑邮箱
    @POST("user/email/unbind")
    @FormUrlEncoded
    Call<ResultBean<String>> unbindEmail(@Field("qs") String qs, @Field("time") String timestamp,
                                                         @Field("safe") String safe, @Field("unique") String sign,
                                                         @Query("prov") String province);
}

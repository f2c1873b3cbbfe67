/*
 * Retrofit declarations for password reset by SMS or email and for requesting an email captcha.
 * Every call POSTs a form with the fields qs, time, safe and unique plus a prov query parameter,
 * and returns a ResultBean. Paths have no leading slash, so Retrofit resolves them against the
 * base URL's path.
 */
package app.api.contract;

import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthApi {

    @POST("auth/password/reset/send_sms")
    @FormUrlEncoded
    Call<ResultBean<String>> sendResetSms(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);

    @POST("auth/phone/password/reset")
    @FormUrlEncoded
    Call<ResultBean<String>> resetPassword(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);

    /**
     * Only this call's payload is typed EmailCode; the other three return a String payload.
     */
    @POST("auth/email/captcha")
    @FormUrlEncoded
    Call<ResultBean<EmailCode>> sendEmailCaptcha(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);

    @POST("auth/email/reset_password")
    @FormUrlEncoded
    Call<ResultBean<String>> resetPasswordByEmail(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);
}

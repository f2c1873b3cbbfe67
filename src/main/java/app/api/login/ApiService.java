/*
 * Declares a Retrofit interface with five form-encoded POST endpoints: a function-switch config
 * fetch, a startup fetch, an APK signature submission, and phone and email login. Each method
 * returns an unexecuted Call, so the caller chooses whether to run it synchronously with execute
 * or asynchronously with enqueue.
 */
package app.api.login;

import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Every call is form-encoded, like the app's other services: qs, time, safe and unique travel as
 * form fields plus a prov header, and each result is wrapped in ResultBean.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("app/config/switch")
    Call<ResultBean<FuncSwitch>> fetchFuncSwitch(
            @Field("qs") String q, @Field("time") String time,
            @Field("safe") String safe, @Field("unique") String unique,
            @Header("prov") String auth);

    /**
     * Parameter names differ from the neighbouring methods, but the form field names and the prov
     * header are the same, so callers pass values in the same order.
     */
    @FormUrlEncoded
    @POST("index/commons")
    Call<ResultBean<Startup>> fetchStartup(
        @Field("qs") String qs, @Field("time") String time,
        @Field("safe") String safe, @Field("unique") String unique,
                                              @Header("prov") String prov);

    /**
     * The payload here is a plain String rather than a bean, so the caller reads the result
     * directly from ResultBean.
     */
    @FormUrlEncoded
    @POST("auth/apk-sign/submit")
    Call<ResultBean<String>> submitApkSign(
            @Field("qs") String q, @Field("time") String t,
            @Field("safe") String s, @Field("unique") String u,
            @Header("prov") String p);

    /**
     * Phone login takes the same five inputs as email login below and differs only in its path;
     * both yield a User.
     */
    @FormUrlEncoded
    @POST("auth/phone/login/security")
    Call<ResultBean<User>> loginByPhone(
            @Field("qs") String q, @Field("time") String time,
            @Field("safe") String safe, @Field("unique") String unique,
            @Header("prov") String auth);

    @FormUrlEncoded
    @POST("auth/email/login/security")
    Call<ResultBean<User>> loginByEmail(
            @Field("qs") String q, @Field("time") String time,
            @Field("safe") String safe, @Field("unique") String unique,
            @Header("prov") String auth);

}

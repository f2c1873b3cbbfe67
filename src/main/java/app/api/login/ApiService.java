package app.api.login;

import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.User;

import http.POST;
import http.Query;
import http.Header;
import http.RetrofitHeaders;

import ApiCallbacks.ApiCall;

/**
 * Every call has no body parameter. Data travels as the qs, time, safe and unique query parameters
 * plus a prov header, and each result is wrapped in ResultBean.
 */
public interface ApiService {

    /**
     * Java parameter names vary between methods, but only the annotation strings reach the server,
     * so those must stay exact.
     */
    @RetrofitHeaders
    @POST("app/config/switch")
    ApiCall<ResultBean<FuncSwitch>> fetchFuncSwitch(
            @Query("qs") String q, @Query("time") String time,
            @Query("safe") String safe, @Query("unique") String unique,
            @Header("prov") String auth);

    @RetrofitHeaders
    @POST("index/commons")
    ApiCall<ResultBean<Startup>> fetchStartup(
        @Query("qs") String qs, @Query("time") String time,
        @Query("safe") String safe, @Query("unique") String unique,
                                              @Header("prov") String prov);

    @RetrofitHeaders
    @POST("auth/apk-sign/submit")
    ApiCall<ResultBean<String>> submitApkSign(
            @Query("qs") String q, @Query("time") String t,
            @Query("safe") String s, @Query("unique") String u,
            @Header("prov") String p);

    @RetrofitHeaders
    @POST("auth/phone/login/security")
    ApiCall<ResultBean<User>> loginByPhone(
            @Query("qs") String q, @Query("time") String time,
            @Query("safe") String safe, @Query("unique") String unique,
            @Header("prov") String auth);

    @RetrofitHeaders
    @POST("auth/email/login/security")
    ApiCall<ResultBean<User>> loginByEmail(
            @Query("qs") String q, @Query("time") String time,
            @Query("safe") String safe, @Query("unique") String unique,
            @Header("prov") String auth);

}

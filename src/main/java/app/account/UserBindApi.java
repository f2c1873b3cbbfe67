/*
 * Retrofit interface for account endpoints that update the user and bind or unbind WeChat and QQ.
 * Every method posts the same four form fields, qs, time, safe and unique, and adds "prov" as a
 * URL query parameter. Each returns an unexecuted Call, so the caller must execute or enqueue it.
 * The response body is a ResultBean wrapping a String.
 */
package app.account;

import com.ixriza.weatherwy.bean.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserBindApi {

    @POST("user/update")
    @FormUrlEncoded
    Call<ResultBean<String>> updateUser(@Field("qs") String qs, @Field("time") String time,
                                       @Field("safe") String safe, @Field("unique") String unique,
                                       @Query("prov") String param);

    /**
     * Same parameters as updateUser, sent to the WeChat bind path.
     */
    @POST("user/wx/bind")
    @FormUrlEncoded
    Call<ResultBean<String>> bindWechat(@Field("qs") String qs, @Field("time") String time,
                                       @Field("safe") String safe, @Field("unique") String unique,
                                       @Query("prov") String param);

    @POST("user/wx/unbind")
    @FormUrlEncoded
    Call<ResultBean<String>> unbindWechat(@Field("qs") String qs, @Field("time") String time,
                                       @Field("safe") String safe, @Field("unique") String unique,
                                       @Query("prov") String param);

    @POST("user/qq/bind")
    @FormUrlEncoded
    Call<ResultBean<String>> bindQq(@Field("qs") String qs, @Field("time") String time,
                                       @Field("safe") String safe, @Field("unique") String unique,
                                       @Query("prov") String param);

    /**
     * Same parameters again, sent to the QQ unbind path; the five methods differ only in the
     * endpoint path.
     */
    @POST("user/qq/unbind")
    @FormUrlEncoded
    Call<ResultBean<String>> unbindQq(@Field("qs") String qs, @Field("time") String time,
                                       @Field("safe") String safe, @Field("unique") String unique,
                                       @Query("prov") String param);

}

/*
 * Retrofit service with two form-encoded POST calls that share one signature: qs, time, safe and
 * unique go in the body, while prov goes on the URL.
 */
package app.callback2;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.Version;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API 请求
 */
public interface WeatherApi {
    /**
     * Returns ResultBean<Startup>; nothing is sent until the Call is executed or enqueued.
     */
    @POST("index/startup")
    @FormUrlEncoded
    Call<ResultBean<Startup>> getStartup(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * 获取更新版本
     */
    @POST("index/version_check")
    @FormUrlEncoded
    Call<ResultBean<Version>> checkVersion(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

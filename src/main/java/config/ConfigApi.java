package config;

import com.ixriza.weatherwy.bean.FuncSwitch;
import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Startup;
import com.ixriza.weatherwy.bean.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Start-up configuration and login of ApiClient2; index/commons and app/config/switch are the paths of app.api.login.ApiService. Each endpoint takes the same five fields as the other services: qs, time, safe and unique
 * as form fields, and prov as a query value. The tree does not hold this interface, so its paths
 * were chosen here from what the calls do; the stand-in server answers them.
 */
public interface ConfigApi {
    /**
     * Start-up data for the app.
     */
    @POST("index/commons")
    @FormUrlEncoded
    Call<ResultBean<Startup>> getStartup(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * The app's feature switches.
     */
    @POST("app/config/switch")
    @FormUrlEncoded
    Call<ResultBean<FuncSwitch>> getFuncSwitch(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("auth/openid/login")
    @FormUrlEncoded
    Call<ResultBean<User>> login(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Returns the same User type as login.
     */
    @POST("user/fetch")
    @FormUrlEncoded
    Call<ResultBean<User>> fetchUser(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * The configuration comes back as a plain string, and the caller parses it.
     */
    @POST("app/config/fetch")
    @FormUrlEncoded
    Call<ResultBean<String>> fetch(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

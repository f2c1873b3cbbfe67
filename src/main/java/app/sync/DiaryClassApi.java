/*
 * Retrofit declarations for four form-encoded POST endpoints that upload, update, list and clean
 * up diary classes. Every method sends the same four form fields, qs, time, safe and unique, and
 * passes prov as a URL query parameter. Each returns an unexecuted Call, which the caller must
 * execute or enqueue to get the ResultBean reply.
 */
package app.sync;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncCategoryBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DiaryClassApi {

    @POST("diary/class/upload")
    @FormUrlEncoded
    Call<ResultBean<SyncCategoryBean>> uploadClasses(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov

    );

    @POST("diary/class/update")
    @FormUrlEncoded
    Call<ResultBean<SyncCategoryBean>> updateClasses(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov

    );

    @POST("diary/class/list")
    @FormUrlEncoded
    Call<ResultBean<SyncCategoryBean>> listClasses(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov

    );

    /**
     * Unlike the other three, the reply payload here is a plain String, not a SyncCategoryBean.
     */
    @POST("diary/class/clean_up")
    @FormUrlEncoded
    Call<ResultBean<String>> cleanUpClasses(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov

    );

}

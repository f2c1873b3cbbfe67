/*
 * Declares Retrofit calls for four label endpoints (sync, update, add, clean). Each is a
 * form-encoded POST taking qs, time, safe and unique fields plus a prov query parameter.
 */
package app.sync;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.SyncLabelBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LabelApi {
    /**
     * The first three calls return a ResultBean holding SyncLabelBean, while clean returns a
     * ResultBean holding a String.
     */
    @POST("label/sync")
    @FormUrlEncoded
    Call<ResultBean<SyncLabelBean>> fetchLabels(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("label/update")
    @FormUrlEncoded
    Call<ResultBean<SyncLabelBean>> updateLabels(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("label/add")
    @FormUrlEncoded
    Call<ResultBean<SyncLabelBean>> addLabels(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("label/clean")
    @FormUrlEncoded
    Call<ResultBean<String>> cleanLabels(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

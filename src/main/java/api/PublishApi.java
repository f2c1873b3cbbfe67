/*
 * Retrofit declaration for one form-encoded POST to post/publish that replies with a ResultBean
 * wrapping a String.
 */
package api;

import com.ixriza.weatherwy.bean.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PublishApi {

    @FormUrlEncoded
    @POST("post/publish")
    Call<ResultBean<String>> publishPost(@Query("qs") String qs, @Query("time") String time, @Query("safe") String safe, @Query("unique") String unique, @Field("prov") String prov);
}

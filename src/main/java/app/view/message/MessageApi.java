/*
 * Retrofit calls on the comment-message paths for list, delete and read_all. Each POSTs a form
 * with qs, time, safe and unique fields plus a prov query parameter.
 */
package app.view.message;

import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.ResultBean;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.Query;

import retrofit2.Call;

public interface MessageApi {

    /**
     * Only this call returns data, as a list of Message; delete and read_all return String
     * payloads.
     */
    @POST("post/comment/message/list")
    @FormUrlEncoded
    Call<ResultBean<List<Message>>> listMessages(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);

    @POST("post/comment/message/delete")
    @FormUrlEncoded
    Call<ResultBean<String>> deleteMessage(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);

    @POST("post/comment/message/read_all")
    @FormUrlEncoded
    Call<ResultBean<String>> readAllMessages(
            @Field("qs") String qs,
            @Field("time") String time,
            @Field("safe") String safe,
            @Field("unique") String unique,
            @Query("prov") String prov);
}

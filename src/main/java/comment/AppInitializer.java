package comment;

import com.ixriza.weatherwy.bean.Comment;
import com.ixriza.weatherwy.bean.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Comments on tree-hole posts of ApiClient2: getComment adds a comment, getComments lists them,
 * init deletes one. Each endpoint takes the same five fields as the other services: qs, time, safe and unique
 * as form fields, and prov as a query value. The tree does not hold this interface, so its paths
 * were chosen here from what the calls do; the stand-in server answers them.
 */
public interface AppInitializer {
    /**
     * Adds a comment; the response carries the new Comment.
     */
    @POST("post/comment/add")
    @FormUrlEncoded
    Call<ResultBean<Comment>> getComment(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("post/comment/list")
    @FormUrlEncoded
    Call<ResultBean<List<Comment>>> getComments(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Deletes a comment; the response body is a plain string.
     */
    @POST("post/comment/delete")
    @FormUrlEncoded
    Call<ResultBean<String>> init(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

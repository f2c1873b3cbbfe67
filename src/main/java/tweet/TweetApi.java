package tweet;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.Tweet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Tree-hole posts of ApiClient2 (post/publish is in api.PublishApi). Each endpoint takes the same five fields as the other services: qs, time, safe and unique
 * as form fields, and prov as a query value. The tree does not hold this interface, so its paths
 * were chosen here from what the calls do; the stand-in server answers them.
 */
public interface TweetApi {
    /**
     * Returns the posts as a list in data.
     */
    @POST("post/list")
    @FormUrlEncoded
    Call<ResultBean<List<Tweet>>> list(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Returns the updated post in data.
     */
    @POST("post/update")
    @FormUrlEncoded
    Call<ResultBean<Tweet>> update(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * data is a String, not a Tweet; the reply carries no post.
     */
    @POST("post/action")
    @FormUrlEncoded
    Call<ResultBean<String>> action(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * data is a String. Like the others, prov goes in the URL's query string and the other four
     * fields in the form body.
     */
    @POST("post/delete")
    @FormUrlEncoded
    Call<ResultBean<String>> delete(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

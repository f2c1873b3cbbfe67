package api;

import com.ixriza.weatherwy.bean.ResultBean;

import http.Field;
import http.FormEncoded;
import http.Post;
import http.Query;

import call.ApiCall;

/**
 * Remote call for publishing a post.
 */
public interface PublishApi {

    /**
     * The four strings are sent as query parameters; only prov travels in the form-encoded body.
     */
    @FormEncoded
    @Post("post/publish")
    ApiCall<ResultBean<String>> publishPost(@Query("qs") String qs, @Query("time") String time, @Query("safe") String safe, @Query("unique") String unique, @Field("prov") String prov);
}

/*
 * Retrofit declarations of two form-encoded POST calls. Each sends qs, time, safe and unique in
 * the body and prov in the URL query; reset yields a ResultBean of String and listNotices a
 * ResultBean of a Message list.
 */
package binding;

import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.ResultBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * System notices of ApiClient2. Each endpoint takes the same five fields as the other services: qs, time, safe and unique
 * as form fields, and prov as a query value. The tree does not hold this interface, so its paths
 * were chosen here from what the calls do; the stand-in server answers them.
 */
public interface SystemNoticeApi {
    /**
     * Returning Call means nothing is sent until the caller runs execute or enqueue.
     */
    @POST("message/system/reset")
    @FormUrlEncoded
    Call<ResultBean<String>> reset(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("message/system/list")
    @FormUrlEncoded
    Call<ResultBean<List<Message>>> listNotices(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

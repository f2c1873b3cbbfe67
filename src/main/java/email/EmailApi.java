package email;

import com.ixriza.weatherwy.bean.EmailCode;
import com.ixriza.weatherwy.bean.ResultBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * E-mail calls of ApiClient2. Each endpoint takes the same five fields as the other services: qs, time, safe and unique
 * as form fields, and prov as a query value. The tree does not hold this interface, so its paths
 * were chosen here from what the calls do; the stand-in server answers them.
 */
public interface EmailApi {
    @POST("email/check")
    @FormUrlEncoded
    Call<ResultBean<String>> check(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("email/verify")
    @FormUrlEncoded
    Call<ResultBean<String>> verify(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * The only call here whose result carries an EmailCode rather than a String.
     */
    @POST("email/send_code")
    @FormUrlEncoded
    Call<ResultBean<EmailCode>> sendCode(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("email/reset")
    @FormUrlEncoded
    Call<ResultBean<String>> reset(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("email/resend")
    @FormUrlEncoded
    Call<ResultBean<String>> resend(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("email/send")
    @FormUrlEncoded
    Call<ResultBean<String>> send(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Paths are relative, so the Retrofit base URL must end with a slash for them to resolve under
     * it.
     */
    @POST("email/submit")
    @FormUrlEncoded
    Call<ResultBean<String>> submit(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

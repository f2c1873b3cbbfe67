package user;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.bean.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * User account and registration calls of ApiClient2: countUsers checks whether a phone is
 * registered (data 1), saveUser registers by phone after the SMS check, setUserInfo registers
 * with a server-sent SMS code (sent by updatePhone), load registers by e-mail. Each endpoint takes the same five fields as the other services: qs, time, safe and unique
 * as form fields, and prov as a query value. The tree does not hold this interface, so its paths
 * were chosen here from what the calls do; the stand-in server answers them.
 */
public interface UserApi {
    /**
     * The account's User comes back in data.
     */
    @POST("user/info")
    @FormUrlEncoded
    Call<ResultBean<User>> getInfo(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * data is an Integer count, not a User.
     */
    @POST("auth/phone/check")
    @FormUrlEncoded
    Call<ResultBean<Integer>> countUsers(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Must follow updatePhone, whose SMS supplies the code this call carries. data is the new
     * User.
     */
    @POST("auth/phone/register/with_sms")
    @FormUrlEncoded
    Call<ResultBean<User>> setUserInfo(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Only sends the code: data is a String, and no user is created yet.
     */
    @POST("auth/phone/register/send_sms")
    @FormUrlEncoded
    Call<ResultBean<String>> updatePhone(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Registers by e-mail and answers with the new User.
     */
    @POST("auth/email/register")
    @FormUrlEncoded
    Call<ResultBean<User>> load(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * data is the registered User.
     */
    @POST("auth/phone/register")
    @FormUrlEncoded
    Call<ResultBean<User>> saveUser(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * Answers with the User as the server holds it after the change.
     */
    @POST("user/info/update")
    @FormUrlEncoded
    Call<ResultBean<User>> updateInfo(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);
}

/*
 * Retrofit endpoints for invitations: one fetches invitation info, the other submits an entered
 * code. Both post the same form fields qs, time, safe and unique, send prov as a URL query
 * parameter, and return a ResultBean-wrapped Call.
 */
package app.invitation;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.view.vip.invitation.InvitationInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InvitationService {

    @POST("invitation/code/my_info")
    @FormUrlEncoded
    Call<ResultBean<InvitationInfo>> getInvitationInfo(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    @POST("invitation/input")
    @FormUrlEncoded
    Call<ResultBean<String>> submitInvitationCode(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

}

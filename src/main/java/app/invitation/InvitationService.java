package app.invitation;

import com.ixriza.weatherwy.bean.ResultBean;
import com.ixriza.weatherwy.view.vip.invitation.InvitationInfo;

import app.http.POST;
import app.http.Field;
import app.http.FormUrlEncoded;
import app.http.Query;

import ApiCallbacks.ApiCall;

public interface InvitationService {

    /**
     * Both calls send the same qs, time, safe and unique form fields plus prov as a query
     * parameter.
     */
    @POST("invitation/code/my_info")
    @FormUrlEncoded
    ApiCall<ResultBean<InvitationInfo>> getInvitationInfo(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

    /**
     * The string result carries the outcome of submitting an invitation code.
     */
    @POST("invitation/input")
    @FormUrlEncoded
    ApiCall<ResultBean<String>> submitInvitationCode(@Field("qs") String qs, @Field("time") String time, @Field("safe") String safe, @Field("unique") String unique, @Query("prov") String prov);

}

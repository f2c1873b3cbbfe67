package app.view.message;

import com.ixriza.weatherwy.bean.Message;
import com.ixriza.weatherwy.bean.ResultBean;

import java.util.List;

import http.Endpoint;
import http.FormEncoded;
import http.FormField;
import http.Param;

import network.ApiCall;

/**
 * Message endpoints; they share the same signed form fields as the auth calls.
 */
public interface MessageApi {

    @Endpoint("post/comment/message/list")
    @FormEncoded
    ApiCall<ResultBean<List<Message>>> listMessages(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);

    /**
     * Deletes a message; which one is determined by the "qs" payload.
     */
    @Endpoint("post/comment/message/delete")
    @FormEncoded
    ApiCall<ResultBean<String>> deleteMessage(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);

    /**
     * Marks all messages as read for the user named in the request.
     */
    @Endpoint("post/comment/message/read_all")
    @FormEncoded
    ApiCall<ResultBean<String>> readAllMessages(
            @FormField("qs") String qs,
            @FormField("time") String time,
            @FormField("safe") String safe,
            @FormField("unique") String unique,
            @Param("prov") String prov);
}

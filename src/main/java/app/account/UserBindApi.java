package app.account;

import com.ixriza.weatherwy.bean.ResultBean;

import http.ApiClient;
import http.ApiPath;
import http.ExtraParam;
import http.RequestSigner;

import ApiCallbacks.ApiCall;

/**
 * Account endpoints, each declared with the same signing parameters qs, time, safe and unique plus
 * a prov extra parameter. A new endpoint needs these too.
 */
public interface UserBindApi {

    @ApiPath("user/update")
    @ApiClient
    ApiCall<ResultBean<String>> updateUser(@RequestSigner("qs") String qs, @RequestSigner("time") String time,
                                       @RequestSigner("safe") String safe, @RequestSigner("unique") String unique,
                                       @ExtraParam("prov") String param);


    /**
     * Bind and unbind are separate paths per platform; the argument list is identical, so only the
     * path selects the action.
     */
    @ApiPath("user/wx/bind")
    @ApiClient
    ApiCall<ResultBean<String>> bindWechat(@RequestSigner("qs") String qs, @RequestSigner("time") String time,
                                       @RequestSigner("safe") String safe, @RequestSigner("unique") String unique,
                                       @ExtraParam("prov") String param);

    @ApiPath("user/wx/unbind")
    @ApiClient
    ApiCall<ResultBean<String>> unbindWechat(@RequestSigner("qs") String qs, @RequestSigner("time") String time,
                                       @RequestSigner("safe") String safe, @RequestSigner("unique") String unique,
                                       @ExtraParam("prov") String param);


    @ApiPath("user/qq/bind")
    @ApiClient
    ApiCall<ResultBean<String>> bindQq(@RequestSigner("qs") String qs, @RequestSigner("time") String time,
                                       @RequestSigner("safe") String safe, @RequestSigner("unique") String unique,
                                       @ExtraParam("prov") String param);

    @ApiPath("user/qq/unbind")
    @ApiClient
    ApiCall<ResultBean<String>> unbindQq(@RequestSigner("qs") String qs, @RequestSigner("time") String time,
                                       @RequestSigner("safe") String safe, @RequestSigner("unique") String unique,
                                       @ExtraParam("prov") String param);

}

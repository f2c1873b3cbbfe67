/*
 * Sends a WeChat Pay request through the WeChat open SDK. The constructor creates and registers an
 * IWXAPI for the given activity; pay copies the order fields from a WxPayResult into a PayReq and
 * passes it to sendReq. isInstalled reports whether the WeChat app is present.
 */
package app.pay.wechat;

import android.app.Activity;

import com.ixriza.weatherwy.view.vip.wx.WxPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WxPayHelper {
    private IWXAPI api;
    public WxPayHelper(Activity activity) {
        // The third argument turns on the SDK's signature check.
        this.api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        this.api.registerApp("YOUR_WX_APP_ID");
    }
    public void pay(WxPayResult wxPayResult) {
        PayReq request = new PayReq();
        request.appId = wxPayResult.getAppId();
        request.partnerId = wxPayResult.getPartnerId();
        request.prepayId = wxPayResult.getPrepayId();
        // The package value is a fixed literal, not a field taken from the result.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPayResult.getNonceStr();
        request.timeStamp = wxPayResult.getTimeStamp();
        request.sign = wxPayResult.getSign();
        this.api.sendReq(request);
    }
    public boolean isInstalled() {
        return this.api.isWXAppInstalled();
    }
}

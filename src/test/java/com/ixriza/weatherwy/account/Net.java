package com.ixriza.weatherwy.account;

/** Test support for the account area (the shared steps are in com.ixriza.weatherwy.Stage): toasts and WeChat's answer. */
final class Net {

    private Net() {
    }

    /** The latest toast's text, or "" when none was shown. */
    static String toast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * What the WeChat app sends back to WXEntryActivity after an authorisation (the device's WeChat part): the
     * SendAuth answer with its code, marked and check-summed as the served SDK's handleIntent checks it.
     */
    static android.content.Intent wechatAnswer(android.content.Context context, String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_login";
        android.os.Bundle bundle = new android.os.Bundle();
        // The Resp's fields travel as Bundle extras on the intent.
        resp.toBundle(bundle);
        // The checksum extra is built from this content, the SDK version and the package name. All
        // three must equal the extras sent beside it.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new android.content.Intent(context, com.ixriza.weatherwy.wxapi.WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDAUTH);
    }
}

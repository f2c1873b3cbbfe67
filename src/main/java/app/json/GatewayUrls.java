package app.json;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;

import app.config.KeyConstants;

/**
 * provide url for remote service
 */
public class GatewayUrls {

    public static String getGatewayUrl(Context context) {

        // Either EnvUtils check selects a fixed gateway before KeyConstants is consulted, whatever
        // the context.
        if (EnvUtils.〇Ooo()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        } else if (EnvUtils.O8〇oO8〇88()) {
            return "https://mobilegw.dl.alipaydev.com/mgw.htm";
        }

        // A null context still returns KeyConstants.gatewayUrl.
        if (context == null)
            return KeyConstants.gatewayUrl;

        return (TextUtils.isEmpty(KeyConstants.gatewayUrl) ? KeyConstants.gatewayUrl : KeyConstants.gatewayUrl);
    }

    public static String getFallbackGatewayUrl() {
        return KeyConstants.fallbackGatewayUrl;
    }
}

package app.json;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.m.n.a;

/**
 * provide url for remote service
 */
public class GatewayUrls {

    public static String getGatewayUrl(Context context) {

        // Either EnvUtils check selects a fixed gateway before the SDK's gateway setting (a.a) is
        // consulted, whatever the context.
        if (EnvUtils.isPreSandBox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        } else if (EnvUtils.isNewSanBox()) {
            return "https://mobilegw.dl.alipaydev.com/mgw.htm";
        }

        // A null context still returns a.a.
        if (context == null)
            return a.a;

        return (TextUtils.isEmpty(a.a) ? a.a : a.a);
    }

    public static String getFallbackGatewayUrl() {
        return a.b;
    }
}

/*
 * Returns OpenIDSDK.c(context) when the support check a() is true and null otherwise. The SDK is
 * first set up with the context, once per instance.
 */
package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

public class LazyOaidProvider implements OaidProvider {
    public boolean initialized = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        if (!initialized) {
            // Setup runs before the first support check and is skipped on later calls by this
            // instance.
            org.repackage.com.heytap.openid.sdk.OpenIDSDK.a(context);
            initialized = true;
        }

        boolean isSupported = org.repackage.com.heytap.openid.sdk.OpenIDSDK.a();
        com.umeng.analytics.pro.am.a("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return org.repackage.com.heytap.openid.sdk.OpenIDSDK.c(context);
        }
        return null;
    }
}

/*
 * Returns the open ID through an OpenDeviceId instance. The instance is created, and its support
 * check run, only on the first call with a non-null context; later calls reuse both.
 */
package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

public class CachedOaidProvider implements OaidProvider {
    public boolean initialized = false;
    public boolean supported = false;
    public org.repackage.com.zui.opendeviceidlibrary.OpenDeviceId provider;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        if (!initialized) {
            provider = new org.repackage.com.zui.opendeviceidlibrary.OpenDeviceId();
            // The device counts as supported only when a(context, null) returns 1.
            supported = (provider.a(context, null) == 1);
            initialized = true;
        }
        com.umeng.analytics.pro.am.a("getOAID", "isSupported", supported);
        // The cached flag and a fresh c() must both be true before a() is read; otherwise the
        // method returns null.
        if (supported && provider.c()) {
            return provider.a();
        }
        return null;
    }
}

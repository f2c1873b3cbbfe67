/*
 * Returns IdentifierManager.b(context) only when the static check a() is true. It returns null
 * otherwise or for a null context, and it passes the check's result to am.a.
 */
package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

public class DefaultOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        boolean isSupported = org.repackage.com.miui.deviceid.IdentifierManager.a();
        com.umeng.analytics.pro.am.a("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return org.repackage.com.miui.deviceid.IdentifierManager.b(context);
        }
        return null;
    }
}

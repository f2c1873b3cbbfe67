/*
 * Returns IdentifierManager.b(context) only when a(context) is true. It returns null otherwise or
 * for a null context, and it passes the check's result to am.a.
 */
package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

import org.repackage.com.vivo.identifier.IdentifierManager;

public class GuardedOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        boolean isSupported = IdentifierManager.a(context);
        com.umeng.analytics.pro.am.a("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return IdentifierManager.b(context);
        }
        return null;
    }
}

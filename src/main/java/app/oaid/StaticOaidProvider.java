package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

public class StaticOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        // Returns null for a null context and whenever the helper reports no support.
        if (context == null) {
            return null;
        }

        boolean isSupported = staticoaid.StaticOaidHelper.isSupported();
        // Support status is traced on every call.
        tracelog.TraceLogger.log("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return staticoaid.StaticOaidHelper.getOaid(context);
        }
        return null;
    }
}

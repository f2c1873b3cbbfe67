package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

public class DefaultOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        // Returns null for a null context and whenever the helper reports no support.
        if (context == null) {
            return null;
        }

        boolean isSupported = defaultoaid.DefaultOaidHelper.isSupported();
        // Support status is traced on every call.
        tracelog.TraceLogger.log("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return defaultoaid.DefaultOaidHelper.getOaid(context);
        }
        return null;
    }
}

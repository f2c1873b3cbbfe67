package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

import guardedoaid.OaidHelper;

public class GuardedOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        // Returns null for a null context and whenever the helper reports no support.
        if (context == null) {
            return null;
        }

        // Unlike the other providers, the support check here takes the context.
        boolean isSupported = OaidHelper.isSupported(context);
        tracelog.TraceLogger.log("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return OaidHelper.getOaid(context);
        }
        return null;
    }
}

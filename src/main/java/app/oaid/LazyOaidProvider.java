package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

/**
 * Initializes the helper once on the first call with a context; not thread-safe.
 */
public class LazyOaidProvider implements OaidProvider {
    public boolean initialized = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        if (!initialized) {
            lazyoaid.LazyOaidHelper.init(context);
            // Set after init, so a throwing init is retried on the next call.
            initialized = true;
        }

        boolean isSupported = lazyoaid.LazyOaidHelper.isSupported();
        tracelog.TraceLogger.log("getOAID", "isSupported", isSupported);
        if (isSupported) {
            return lazyoaid.LazyOaidHelper.getOaid(context);
        }
        return null;
    }
}

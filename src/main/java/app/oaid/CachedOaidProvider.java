package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;

/**
 * Creates the client once and caches whether initSdk returned 1; later calls reuse that result.
 */
public class CachedOaidProvider implements OaidProvider {
    public boolean initialized = false;
    public boolean supported = false;
    public cachedoaid.OaidClient provider;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        if (!initialized) {
            provider = new cachedoaid.OaidClient();
            // Any other return code disables lookup for the life of this instance.
            supported = (provider.initSdk(context, null) == 1);
            initialized = true;
        }
        tracelog.TraceLogger.log("getOAID", "isSupported", supported);
        // Returns null until the client reports ready, even when supported.
        if (supported && provider.isReady()) {
            return provider.getOaid();
        }
        return null;
    }
}

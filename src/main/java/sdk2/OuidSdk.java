/*
 * Static calls around a signer provider, where init must run first. init stores the provider's
 * initialize result as the ready flag and only then marks the SDK initialized. Before init,
 * isInitialized and getOuid throw. After it, isInitialized returns the ready flag and getOuid
 * reads the value named OUID.
 */
package sdk2;

import android.content.Context;

import sdk2.core.RequestSigner;
import sdk2.core.SdkState;

public class OuidSdk {

    public static boolean isInitialized() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return SdkState.ready;
        }
    }

    public static void init(Context context) {
        SdkState.ready = RequestSigner.Provider.instance.initialize(context.getApplicationContext());
        SdkState.initialized = true;
    }

    public static String getOuid(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return RequestSigner.Provider.instance.readValue(context.getApplicationContext(), "OUID");
    }
}

/*
 * Logs errors under the "tiny" tag, but only when the Tiny instance is in debug mode.
 */
package app.tiny.util;

import android.util.Log;

import com.zxy.tiny.Tiny;

public final class TinyLog {

    public static void logError(String message) {
        if (Tiny.getInstance().isDebug()) {
            Log.e("tiny", message);
        }
    }


}

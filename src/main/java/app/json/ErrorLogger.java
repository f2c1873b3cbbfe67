package app.json;

import android.util.Log;

/**
 * Error logging of the json, mail and upgrade helpers: tagged messages and caught exceptions go to
 * the Android log.
 */
public final class ErrorLogger {

    private static final String TAG = "mspl";

    private ErrorLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(Throwable t) {
        // Caught exceptions share the fixed tag: warning level here, error level in logError and
        // logException.
        Log.w(TAG, t);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }
}

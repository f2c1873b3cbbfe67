/*
 * Static Android helpers: one decides whether an activity was launched by a component from another
 * package, and one removes the URI permission grant flags from an intent in place.
 */
package app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Check if the launching activity is outside the application.
     */
    public static boolean isCallerExternal(Activity activity) {
        if (activity == null) {
            return true;
        }

        // getCallingActivity is non-null only when the activity was started for a result, so
        // ordinary launches count as external.
        ComponentName caller = activity.getCallingActivity();
        if (caller == null) {
            return true;
        }

        String callerPackageName = caller.getPackageName();
        if (callerPackageName == null) {
            return true;
        }

        String myPackageName = activity.getPackageName();
        return !callerPackageName.equals(myPackageName);
    }

    public static void clearIntentFlags(Intent intent) {
        if (intent == null) return;
        // Clears the URI permission grant flags
        int flags = intent.getFlags();
        // Only these four bits are masked off; every other flag on the intent is kept.
        flags = flags & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.setFlags(flags);
    }
}

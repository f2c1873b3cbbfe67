/*
 * Returns the running Application. getApplication hands back the static field when it is set;
 * otherwise it looks the Application up reflectively on each call without storing the result.
 */
package app.tiny.util;

import android.app.Application;

import java.lang.reflect.Method;

public class AppContextHolder {

    private static Application application;

    public static Application getApplication() {
        return application == null ? reflectApplication() : application;
    }

    /**
     * Tries AppGlobals.getInitialApplication first, then ActivityThread.currentApplication; both
     * are static, so invoke is given a null receiver.
     */
    private static Application reflectApplication() {
        Application application = null;
        try {
            final Class<?> activityThread = Class.forName("android.app.AppGlobals");
            final Method currentApplication = activityThread.getDeclaredMethod("getInitialApplication");
            // These platform methods are hidden, so access has to be forced before invoking.
            currentApplication.setAccessible(true);
            application = (Application) currentApplication.invoke(null);
        } catch (Exception e) {
            // Any exception from the first lookup, such as a missing class or method, falls
            // through to this second attempt.
            try {
                final Class<?> activityThread = Class.forName("android.app.ActivityThread");
                final Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
                currentApplication.setAccessible(true);
                application = (Application) currentApplication.invoke(null);
            } catch (Exception e2) {
                // When both lookups fail the trace is printed and null is returned, so callers
                // must handle null.
                e2.printStackTrace();
            }
        }
        return application;
    }
}

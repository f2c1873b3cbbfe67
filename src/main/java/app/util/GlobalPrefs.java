/*
 * Holds one process-wide PrefsCache. init builds it on the first call only, so later names are
 * ignored, and getInstance returns null until init has run.
 */
package app.util;

import android.content.Context;

public final class GlobalPrefs extends PrefsCache {

    private static GlobalPrefs instance;

    public static void init(Context context, String name) {
        if (instance == null) {
            instance = new GlobalPrefs(context, name);
        }
    }

    public static GlobalPrefs getInstance() {
        return instance;
    }

    private GlobalPrefs(Context context, String name) {
        super(context, name);
    }

}

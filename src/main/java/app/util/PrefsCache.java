/*
 * Opens a named SharedPreferences file in private mode when constructed and exposes it through
 * getPrefs. GlobalPrefs builds its single instance on top of it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存偏好设置.
 */
public class PrefsCache {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    public PrefsCache(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

}

package com.ixriza.weatherwy.utils;

import android.content.Context;
import android.os.Environment;

/**
 * The storage check that ExportPDFService makes before it starts an export (no other class of the
 * program holds one that it can call).
 */
public class StorageUtil {

    /**
     * True while the shared storage is mounted and writable.
     */
    public static boolean isStorageAvailable(Context context) {
        // The context is not read. A read-only mount gives a different state string, so it returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

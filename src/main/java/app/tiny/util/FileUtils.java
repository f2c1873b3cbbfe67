/*
 * Checks paths on disk: isReadable needs the file to exist and be readable, and isExistingFile
 * needs it to exist and be a regular file rather than a directory.
 */
package app.tiny.util;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {
    private static final String[] imageExtensions = {".jpg", ".jpeg", ".JPG", ".JPEG"};

    public static boolean isReadable(String file) {
        // Only null is rejected here; an empty string reaches File and fails the exists check.
        if (file == null) {
            return false;
        }

        File f = new File(file);
        return f.exists() && f.canRead();
    }

    public static boolean isExistingFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File f = new File(file);
        return f.exists() && f.isFile();
    }

}

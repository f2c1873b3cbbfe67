/*
 * Classifies Uris by scheme and resolves a local file path: content Uris through a
 * content-resolver query of the DATA column, file Uris through their path. A null Uri gives a null
 * scheme, so every is-check returns false and getFilePath returns null.
 */
package app.tiny.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zxy.tiny.Tiny;

public final class UriUtils {

    public static String getFilePath(Uri uri) {
        String filePath = null;

        if (isContentUri(uri)) {
            // Needs Tiny to hold an application, since the content resolver comes from it.
            Cursor cursor = Tiny.getInstance().getApplication()
                    .getContentResolver().query(uri, null, null, null, null);
            if (null != cursor) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // The path stays null when the cursor has no rows or no DATA column; only the
                // first row is read.
                if (cursor.moveToFirst() && index >= 0) {
                    filePath = cursor.getString(index);
                }
                // The cursor is closed once the value is read, whether or not a path was found.
                cursor.close();
            }
        } else if (isFileUri(uri)) {
            filePath = uri.getPath();
        }

        return filePath;
    }

    public static boolean isHttpUri(Uri uri) {
        String scheme = getScheme(uri);
        // The comparison is case-sensitive, so "HTTP" does not match; http Uris also get no path
        // from getFilePath.
        return ("https".equals(scheme)
                || "http".equals(scheme));
    }

    public static boolean isContentUri(Uri uri) {
        return "content".equals(getScheme(uri));
    }

    public static boolean isFileUri(Uri uri) {
        return "file".equals(getScheme(uri));
    }

    public static String getScheme(Uri uri) {
        return ((null == uri) ? null : uri.getScheme());
    }
}

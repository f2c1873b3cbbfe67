package util;

import java.io.File;

/**
 * File path helpers used by the log uploader.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Joins a directory and a file name with exactly one separator between them.
     */
    public static String joinPath(String dir, String name) {
        // ("/a/", "b") and ("/a", "b") both give "/a/b". The name is not checked for a leading
        // separator.
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }
}

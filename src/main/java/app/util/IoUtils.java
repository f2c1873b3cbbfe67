package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing of streams and cursors whose close failure is of no interest to the caller.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /** Closes each non-null argument in order; an IOException from one does not stop the rest. */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                // Only IOException is swallowed; a RuntimeException from close escapes and skips
                // the remaining arguments.
                closeable.close();
            } catch (IOException ignored) {
                // Nothing useful can be done about a failed close.
            }
        }
    }
}

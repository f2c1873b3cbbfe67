/*
 * Static pass-throughs to android.os.Trace. Every beginSection must be closed by endSection on the
 * same thread.
 */
package app.tracing;

import android.os.Trace;

final class TraceCompat {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}

package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text for box fields.
 */
public final class AppInitializer {
    /** The UTF-8 bytes of s; null gives null. */
    public static byte[] toBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Number of bytes s takes in UTF-8; null counts as 0. */
    public static int byteLength(String s) {
        // Counts encoded bytes, not chars: "é" is one char but two UTF-8 bytes.
        return s == null ? 0 : toBytes(s).length;
    }
}

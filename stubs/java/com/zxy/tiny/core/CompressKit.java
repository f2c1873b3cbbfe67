/* Stand-in for Tiny's com.zxy.tiny.core.CompressKit: reads a stream fully. */
package com.zxy.tiny.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public final class CompressKit {

    /** Reads the stream to its end without closing it; a read failure is thrown unchecked. */
    public static byte[] transformToByteArray(InputStream stream) {
        try {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

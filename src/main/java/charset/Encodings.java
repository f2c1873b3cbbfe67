package charset;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character sets used on the wire.
 */
public final class Encodings {

    private Encodings() {
    }

    /** UTF-8, e.g. for the user name and password of Basic credentials. */
    public static Charset utf8() {
        // This is the JDK constant, so there is no lookup by name and no
        // UnsupportedCharsetException.
        return StandardCharsets.UTF_8;
    }
}

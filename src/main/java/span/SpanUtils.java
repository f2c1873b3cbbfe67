package span;

/**
 * Range checks for the span stylers.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * True when [start, end) holds no character: empty or inverted. A span can only be set on a
     * range for which this is false.
     */
    public static boolean isEmptyRange(int start, int end) {
        return start >= end;
    }
}

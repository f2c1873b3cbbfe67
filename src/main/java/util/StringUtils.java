package util;

/**
 * String checks used by the log writer.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String text) {
        // A string of spaces is not empty: " " gives false.
        return text == null || text.length() == 0;
    }
}

/*
 * Static helpers that compare two span bounds and delete a clamped range from an Editable.
 */
package spans;

import android.text.Editable;

/**
 * Range checks and edits for the text field's span handling.
 */
public final class SpanUtils {

    /**
     * Private, so the class only offers its static methods.
     */
    private SpanUtils() {
    }

    /**
     * True when the two bounds are equal. Inverted bounds are not empty: callers swap them.
     */
    public static boolean isEmptyRange(int start, int end) {
        return start == end;
    }

    /**
     * True when no span can be set on [start, end): the range is empty or inverted.
     */
    public static boolean isEmptyOrInverted(int start, int end) {
        // For example, (4, 4) and (5, 3) both return true, while (3, 5) returns false.
        return start >= end;
    }

    /**
     * Deletes the characters from start up to end, stopping at the end of the text.
     */
    public static void deleteChars(Editable editable, int start, int end) {
        // Only end is clamped to the text length; start must already lie in the text. For example,
        // with length 5, deleting (3, 9) removes positions 3 and 4.
        editable.delete(start, Math.min(end, editable.length()));
    }
}

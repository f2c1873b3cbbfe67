package span;

import android.text.Editable;
import android.text.Spannable;

/**
 * Range checks and edits for the span stylers and formatters.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * True when [start, end) holds no character: empty or inverted. A span can only be set on a
     * range for which this is false.
     */
    public static boolean isEmptyRange(int start, int end) {
        // (3, 3) and (5, 2) are empty; (2, 5) is not.
        return start >= end;
    }

    /**
     * True when there is no selection to work on: either bound is negative. An empty or inverted
     * range is valid, the callers treat a caret and swap inverted bounds.
     */
    public static boolean isInvalidRange(int start, int end) {
        // (5, 2) passes here even though isEmptyRange calls it empty. Only a negative bound fails.
        return start < 0 || end < 0;
    }

    /**
     * True when the bounds do not make a section: a bound is negative or the end lies before the
     * start.
     */
    public static boolean isInvalidSection(int start, int end) {
        // Unlike isInvalidRange, an inverted pair such as (5, 2) fails here. (3, 3) passes.
        return start < 0 || end < start;
    }

    public static char charAt(Editable editable, int index) {
        return editable.charAt(index);
    }

    /**
     * Deletes the characters from start up to end, stopping at the end of the text.
     */
    public static void delete(Editable editable, int start, int end) {
        // Only the end is clamped: end 20 on a 10-character text deletes from start to 10. A start
        // beyond the length is passed on as it is.
        editable.delete(start, Math.min(end, editable.length()));
    }

    /**
     * Removes from the pasted text the span objects that are still attached to the editor's text
     * (text copied from this editor shares them), so inserting it does not move them away from
     * where they stand.
     */
    public static void stripSourceSpans(Editable editable, CharSequence source) {
        if (editable == null || !(source instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) source;
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        for (Object span : spannable.getSpans(0, spannable.length(), Object.class)) {
            // getSpanStart is -1 for a span not attached to the editor's text. Only span objects
            // shared with it are removed.
            if (editable.getSpanStart(span) >= 0) {
                spannable.removeSpan(span);
            }
        }
    }
}

package span;

/**
 * The start and end of a span, taken before the span is removed so that its outer parts can be
 * put back. Ranges compare by identity: the trims pair each range with its span by index, so
 * none may be dropped as equal to another.
 */
public class SpanRange {

    /**
     * The bounds are fixed at construction. Only the colour may be set afterwards.
     */
    private final int start;
    private final int end;
    // The colour of the span the range was taken from.
    private int color;

    public SpanRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * False when the span was not attached (getSpanStart/getSpanEnd gave -1) or its end lies
     * before its start.
     */
    public boolean isValid() {
        // (5, 5) is valid but not non-empty; (-1, -1) is neither; (5, 2) is not valid.
        return start >= 0 && end >= start;
    }

    /**
     * True when the range is attached and holds at least one character; only such a range has
     * outer parts worth putting back.
     */
    public boolean isNonEmpty() {
        // Differs from isValid only for an empty range such as (5, 5).
        return start >= 0 && end > start;
    }
}

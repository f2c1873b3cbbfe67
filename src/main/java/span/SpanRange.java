package span;

/**
 * The start and end of a span, taken before the span is removed so that its outer parts can be
 * put back.
 */
public class SpanRange {

    private final int start;
    private final int end;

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

    /**
     * False when the span was not attached (getSpanStart/getSpanEnd gave -1) or its end lies
     * before its start.
     */
    public boolean isValid() {
        return start >= 0 && end >= start;
    }
}

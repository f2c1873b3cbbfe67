package app.editor.span;

import android.text.ParcelableSpan;

import com.ixriza.weatherwy.widget.editor.span.RichQuoteSpan;

/**
 * Line formatting span that renders quoted block styling.
 */
public class QuoteFormatter extends SpanFormatter {

    /**
     * Creates the quote block span used by formatting operations.
     */
    @Override
    protected ParcelableSpan createSpan() {
        // Each call returns a new span instance, because a span object can be attached to only one
        // range of one text at a time.
        return new RichQuoteSpan();
    }
}

package com.ixriza.weatherwy.widget.editor.span;

import android.text.style.QuoteSpan;

/**
 * The editor's quote paragraph span. It is a QuoteSpan, drawn with the platform's stripe, so the
 * HTML converter writes its lines inside &lt;blockquote&gt; and the editor's quote handling finds
 * it; its own type tells the editor's quotes from any other QuoteSpan.
 */
public class RichQuoteSpan extends QuoteSpan {

    public RichQuoteSpan() {
        // Uses QuoteSpan's default stripe colour and width.
        super();
    }
}

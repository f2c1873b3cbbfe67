package app.editor.html;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.QuoteSpan;

import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;
import com.ixriza.weatherwy.widget.editor.span.RichQuoteSpan;

/**
 * Parses stored diary HTML into editor text: the platform parser does the tags, and its list
 * items and quotes are turned into the editor's RichBulletSpan / RichQuoteSpan, so that
 * HtmlConverter.toHtml writes them back as &lt;li&gt; and &lt;blockquote&gt;.
 */
public final class HtmlCompat {

    /** The context of the editor field that parsed last. */
    public static Context hostContext;

    private HtmlCompat() {
    }

    /**
     * @param replaceSpace true for fonts that lack the no-break space: each one becomes a plain
     *                     space (same length, so no span moves).
     */
    public static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter,
                                   Html.TagHandler tagHandler, boolean replaceSpace) {
        // A null source parses as empty text, so the result is never null.
        Spanned parsed = Html.fromHtml(source == null ? "" : source, flags, imageGetter, tagHandler);
        SpannableStringBuilder builder = new SpannableStringBuilder(parsed);
        // Spans already of the editor's type stay; only the platform's own spans are swapped.
        for (BulletSpan span : builder.getSpans(0, builder.length(), BulletSpan.class)) {
            if (span instanceof RichBulletSpan) continue;
            replaceSpan(builder, span, new RichBulletSpan());
        }
        for (QuoteSpan span : builder.getSpans(0, builder.length(), QuoteSpan.class)) {
            if (span instanceof RichQuoteSpan) continue;
            replaceSpan(builder, span, new RichQuoteSpan());
        }
        if (!replaceSpace || builder.toString().indexOf('\u00A0') < 0) {
            return builder;
        }
        // The text is rebuilt with the same length and every span copied to the same place.
        SpannableStringBuilder replaced = new SpannableStringBuilder(builder.toString().replace('\u00A0', ' '));
        // Object.class collects every span, including the swapped ones; each keeps its start, end
        // and flags because the lengths match.
        for (Object span : builder.getSpans(0, builder.length(), Object.class)) {
            replaced.setSpan(span, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
        }
        return replaced;
    }

    private static void replaceSpan(SpannableStringBuilder builder, Object old, Object replacement) {
        // Start, end and flags are read before the span is removed, since a removed span reports
        // -1 as its position.
        int start = builder.getSpanStart(old);
        int end = builder.getSpanEnd(old);
        int spanFlags = builder.getSpanFlags(old);
        builder.removeSpan(old);
        builder.setSpan(replacement, start, end, spanFlags);
    }
}

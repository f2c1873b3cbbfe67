/*
 * Round-trips rich-editor text through HtmlConverter under Robolectric. Spans set on a
 * SpannableStringBuilder are written to an exact HTML string, and that string is read back so the
 * text and the spans can be checked at known offsets. A shared helper places each span over the
 * first occurrence of a word, so every expected offset follows from the sample sentence. The last
 * test turns stored HTML into display text, where a bare web address becomes a clickable span that
 * reports the address to a callback.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;
import com.ixriza.weatherwy.widget.editor.span.RichQuoteSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.editor.html.HtmlConverter;
import app.util.DensityUtils;
import span.UnderlineClickableSpan;

/** The rich editor's span ⇄ HTML conversion (app.editor.html.HtmlConverter) as the editors store and show diaries. */
@RunWith(RobolectricTestRunner.class)
public class HtmlConverterTest {

    private static void span(SpannableStringBuilder text, Object span, String part) {
        // Only the first occurrence is used. A part missing from the text gives -1 and setSpan
        // then throws, so each sample word must be present and distinct.
        int start = text.toString().indexOf(part);
        text.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Test
    public void characterStylesBecomeTagsAndComeBackAsSpans() {
        SpannableStringBuilder text = new SpannableStringBuilder("bold ital under red strike big");
        span(text, new StyleSpan(Typeface.BOLD), "bold");
        span(text, new StyleSpan(Typeface.ITALIC), "ital");
        span(text, new UnderlineSpan(), "under");
        span(text, new ForegroundColorSpan(Color.RED), "red");
        span(text, new StrikethroughSpan(), "strike");
        span(text, new AbsoluteSizeSpan(DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 24)), "big");

        String html = HtmlConverter.toHtml(text);
        // Each space between styled words comes out as &nbsp;, which is why the read-back text
        // below maps U+00A0 back to a plain space before comparing.
        assertEquals("<b>bold</b>&nbsp;<i>ital</i>&nbsp;<u>under</u>&nbsp;<span style=\"color:#ff0000\">red</span>&nbsp;"
                + "<del>strike</del>&nbsp;<span style=\"font-size:24px\">big</span>", html);

        Spanned back = HtmlConverter.fromHtml(html);
        assertEquals("bold ital under red strike big", back.toString().replace('\u00a0', ' '));
        // Offsets follow the sentence: bold 0–4, ital 5–9, under 10–15, red 16–19, strike 20–26,
        // big 27–30.
        assertEquals(Typeface.BOLD, back.getSpans(0, 4, StyleSpan.class)[0].getStyle());
        // The colour is written as #ff0000 with no alpha, so the parsed value may carry a zero
        // alpha byte. OR-ing with 0xff000000 turns 0x00ff0000 into 0xffff0000, which equals
        // Color.RED.
        assertEquals(Color.RED, back.getSpans(16, 19, ForegroundColorSpan.class)[0].getForegroundColor() | 0xff000000);
        AbsoluteSizeSpan[] sizes = back.getSpans(27, 30, AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        // The size written as 24px is read back as dpToPx(24), so the round trip gives the same
        // pixel size that was set.
        assertEquals(DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 24), sizes[0].getSize());

        // One span that is bold and italic at once keeps both.
        SpannableStringBuilder both = new SpannableStringBuilder("both");
        span(both, new StyleSpan(Typeface.BOLD_ITALIC), "both");
        assertEquals("<b><i>both</i></b>", HtmlConverter.toHtml(both));
    }

    @Test
    public void paragraphsListsQuotesAndAlignmentAreWrittenAsBlocks() {
        SpannableStringBuilder text = new SpannableStringBuilder("one\ntwo\nitem\nsaid\nmid");
        span(text, new RichBulletSpan(), "item");
        span(text, new RichQuoteSpan(), "said");
        span(text, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), "mid");
        // Plain newlines become <br>. The newline after the list item still gives a <br>, while
        // the one closing the quote is absorbed by </blockquote>, so any change to block handling
        // shifts this exact string.
        assertEquals("one<br>two<br><li>item</li><br><blockquote>said</blockquote><p style=\"text-align:center\">mid</p>",
                HtmlConverter.toHtml(text));
        // Markup characters typed in the text are escaped, never read as tags.
        assertEquals("a&lt;b&gt;c", HtmlConverter.toHtml(new SpannableStringBuilder("a<b>c")));
        assertEquals("", HtmlConverter.toHtml(new SpannableStringBuilder("")));
        // Null HTML yields an empty Spanned rather than an exception.
        assertEquals("", HtmlConverter.fromHtml(null).toString());
    }

    @Test
    public void shownDiaryTextGetsClickableLinks() {
        List<String> clicked = new ArrayList<>();
        Spanned shown = HtmlConverter.toSpannedWithLinks("<p>see https://example.org/a?b=1 now</p>", 0, clicked::add, false);
        UnderlineClickableSpan[] links = shown.getSpans(0, shown.length(), UnderlineClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.org/a?b=1",
                shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        // A null view is accepted here, and the click reports the span's address through the
        // clicked::add callback.
        links[0].onClick(null);
        assertEquals("https://example.org/a?b=1", clicked.get(0));
        // Text with no address gets no URLSpan, and a null callback is allowed.
        assertTrue(HtmlConverter.toSpannedWithLinks("plain text", 0, null, false)
                .getSpans(0, 10, URLSpan.class).length == 0);
    }
}

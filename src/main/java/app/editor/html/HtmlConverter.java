/*
 * Converts between the editor's spanned text and an HTML string in both directions. On the way
 * out, toHtml calls appendDocument, which walks paragraph-style runs and routes them to the
 * bullet, quote or alignment writers or to appendLines. appendLines splits at newlines and hands
 * each line to appendRuns, which puts inline tags around escaped text; the result then passes
 * through sizeTagsToSpans and trimListBreaks. On the way in, normalizeHtml rewrites font-size
 * styles into size tags and block-adjacent breaks into newlines before the HTML is parsed with a
 * SpanTagHandler, and toSpannedWithLinks also marks URLs as clickable. In night mode each
 * direction swaps one text color literal, so the HTML that toHtml saves keeps the day value.
 */
package app.editor.html;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;
import com.ixriza.weatherwy.widget.editor.span.RichQuoteSpan;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import span.UnderlineClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless holder of static helpers; the only outside state read is the night-mode flag from
 * AppSettings and the application context used for px-to-dp conversion.
 */
public final class HtmlConverter {

    private static final Pattern URL_PATTERN =
            Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * Prepares stored HTML for parsing; null or empty input yields "" so callers can pass the
     * result straight to a parser.
     */
    public static String normalizeHtml(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // The first four rewrites move a font-size out of a span's style into a separate size tag
        // with the value quoted, e.g. <span style="color:#111111;font-size:18px"><b>hi</b></span>
        // becomes <span style="color:#111111"><size text-size="18"><b>hi</b></size></span>. The
        // last four replace a <br> after </li> or </p>, or before <li> or <p>, with a newline
        // character, undoing the breaks the writing side puts between blocks.
        String result = value.replaceAll(
                "<span style=\"color:([^\"]+);font-size:(\\d+)px\">((<((?!span)[a-z])+>)*)([^>]+)((</((?!span)[a-z])+>)*)</span>",
                "<span style=\"color:$1\"><size text-size=\"$2\">$3$6$7</size></span>"
        ).replaceAll(
                // <span style="color:#062d4d;line-height:0.9;font-size:26px"><p>cgvcg</p></span>
                "<span style=\"([^>]*)(font-size:(\\w+)+px)\">(<[^/]*>)([^>]*)(</[^\\s]*>)</span>",
                "<span style=\"$1\"><size text-size=\"$3\">$4$5$6</size></span>"
        ).replaceAll(
                "<span style=\"([^>]*)font-size:(\\w+)+px\">([^>]*)</span>",
                "<span style=\"$1\"><size text-size=\"$2\">$3</size></span>"
        ).replaceAll(
                "<span style=\"font-size:(\\w+)+px\">([^>]*)</span>",
                "<size text-size=\"$1\">$2</size>"
        ).replaceAll(
                "</li><br>",
                "</li>\n"
        ).replaceAll(
                "</p><br>",
                "</p>\n"
        ).replaceAll(
                "<br><li>",
                "\n<li>"
        ).replaceAll(
                "<br><p>",
                "\n<p>"
        );

        // Night mode swaps one stored color literal for another for display; sizeTagsToSpans
        // applies the reverse swap, so what toHtml saves stays the day value.
        if (AppSettings.getInstance().isNightMode()) {
            result = result.replaceAll("color:#333333", "color:#9B9B9B");
        }

        return result;
    }

    /**
     * Splits [start, end) at each run of newlines and passes the text before the run to appendRuns
     * with the run's length as breakLines. That count becomes <br> tags only when needChildren is
     * false; inside bullet, quote and aligned blocks the newlines are dropped. For "ab\n\ncd" this
     * calls appendRuns(0, 2, 2) and then appendRuns(4, 6, 0).
     */
    private static void appendLines(
            StringBuilder out, Spanned text, int start, int end, boolean needChildren
    ) {
        while (start < end) {
            int next = TextUtils.indexOf(text, '\n', start, end);

            // No further newline: the rest of the range is the last line and gets zero breaks.
            if (next < 0) {
                next = end;
            }

            int prefixBreaks = 0;

            while (next < end && text.charAt(next) == '\n') {
                next++;
                prefixBreaks++;
            }

            // Subtracting the count gives the index of the first newline, so the newline
            // characters never reach appendEscaped.
            int suffixBreaksCount = prefixBreaks;

            appendRuns(out, text, start, next - suffixBreaksCount, prefixBreaks, needChildren);
            start = next;
        }
    }

    /**
     * Cuts the range wherever a QuoteSpan starts or ends and wraps each piece in one <blockquote>
     * per quote span overlapping it, so overlapping quotes nest. Lines inside are written with
     * needChildren true, so they get no <br>.
     */
    private static void appendQuotes(StringBuilder out, Spanned text, int lineStart, int lineEnd) {
        while (lineStart < lineEnd) {
            int end = text.nextSpanTransition(lineStart, lineEnd, QuoteSpan.class);
            QuoteSpan[] quotes = text.getSpans(lineStart, end, QuoteSpan.class);

            for (QuoteSpan quote : quotes) {
                out.append("<blockquote>");
            }

            appendLines(out, text, lineStart, end, true);

            for (QuoteSpan quote : quotes) {
                out.append("</blockquote>");
            }

            lineStart = end;
        }
    }

    /**
     * ALIGN_CENTER maps to center and ALIGN_OPPOSITE to right; ALIGN_NORMAL and any other value
     * fall back to left.
     */
    private static String alignmentTag(AlignmentSpan.Standard standard) {
        String alignmentTag = "<p style=\"text-align:left\">";
        if (standard.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
            alignmentTag = "<p style=\"text-align:center\">";
        } else if (standard.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
            alignmentTag = "<p style=\"text-align:right\">";
        }
        return alignmentTag;
    }

    /**
     * Walks [start, end) in pieces bounded by CharacterStyle span changes, so each piece has one
     * fixed set of character styles. Each piece is written as opening tags, escaped text, then
     * closing tags. Tags open in the order bold/italic, u, color span, del, size and close in
     * reverse, keeping them nested within the piece.
     */
    private static void appendRuns(
            StringBuilder out, Spanned text, int start, int end, int breakLines, boolean needChildren
    ) {
        while (start < end) {
            int next = text.nextSpanTransition(start, end, CharacterStyle.class);

            // italic
            boolean isItalic = false;
            // bold
            boolean isBold = false;
            boolean needCloseAnotherSpan = false;
            // Bold and italic each open at most once per piece even when several StyleSpans apply,
            // and one BOLD_ITALIC span sets both. needCloseAnotherSpan records whether <i> came
            // before <b>. If italic is found first, the output is <i><b> with the flag true,
            // closed as </b></i>. If bold comes first, or a single BOLD_ITALIC span is found, the
            // output is <b><i> with the flag false, closed as </i></b>.
            StyleSpan[] styleSpans = text.getSpans(start, next, StyleSpan.class);
            if (null != styleSpans && styleSpans.length > 0) {
                for (int i = styleSpans.length - 1; i >= 0; i--) {
                    StyleSpan style = styleSpans[i];
                    int s = text.getSpanStart(style);
                    int e = text.getSpanEnd(style);

                    // A zero-length span styles no characters, so it produces no tags.
                    if (e == s) {
                        continue;
                    }
                    if ((style.getStyle() & Typeface.BOLD) != 0 && !isBold && text.getSpanStart(style) != text.getSpanEnd(style)) {
                        isBold = true;
                        out.append("<b>");

                        if (!isItalic) {
                            needCloseAnotherSpan = false;
                        }
                    }
                    if ((style.getStyle() & Typeface.ITALIC) != 0 && !isItalic && text.getSpanStart(style) != text.getSpanEnd(style)) {
                        isItalic = true;
                        if (!isBold) {
                            needCloseAnotherSpan = true;
                        }
                        out.append("<i>");
                    }
                }
            }

            boolean isUnderline = false;

            // For underline, color, strikethrough and size, only the first non-empty span found
            // from the end of the array is written before the loop breaks, so one tag of each kind
            // opens per piece even when spans of that kind overlap.
            UnderlineSpan[] underlines = text.getSpans(start, next, UnderlineSpan.class);
            if (null != underlines && underlines.length > 0) {
                for (int i = underlines.length - 1; i >= 0; i--) {
                    UnderlineSpan underline = underlines[i];
                    int s = text.getSpanStart(underline);
                    int e = text.getSpanEnd(underline);

                    if (e == s) {
                        continue;
                    }

                    isUnderline = true;
                    out.append("<u>");
                    break;
                }
            }

            boolean isForegroundColor = false;

            ForegroundColorSpan[] foregroundColors = text.getSpans(start, next, ForegroundColorSpan.class);
            if (null != foregroundColors && foregroundColors.length > 0) {
                for (int i = foregroundColors.length - 1; i >= 0; i--) {
                    ForegroundColorSpan foregroundColor = foregroundColors[i];
                    int s = text.getSpanStart(foregroundColor);
                    int e = text.getSpanEnd(foregroundColor);

                    if (e == s) {
                        continue;
                    }

                    isForegroundColor = true;
                    String colorStr = String.format(
                            "<span style=\"color:#%s\">",
                            ColorUtils.toRgbHex(foregroundColor.getForegroundColor())
                    );
                    out.append(colorStr);
                    break;
                }
            }

            boolean isStrikethrough = false;

            StrikethroughSpan[] strikethroughSpans = text.getSpans(start, next, StrikethroughSpan.class);
            if (null != strikethroughSpans && strikethroughSpans.length > 0) {
                for (int i = strikethroughSpans.length - 1; i >= 0; i--) {
                    StrikethroughSpan strikethroughSpan = strikethroughSpans[i];
                    int s = text.getSpanStart(strikethroughSpan);
                    int e = text.getSpanEnd(strikethroughSpan);

                    if (e == s) {
                        continue;
                    }

                    isStrikethrough = true;
                    String str = "<del>";
                    out.append(str);
                    break;
                }
            }

            boolean isAbsoluteSize = false;

            AbsoluteSizeSpan[] relativeSizeSpans = text.getSpans(start, next, AbsoluteSizeSpan.class);
            if (null != relativeSizeSpans && relativeSizeSpans.length > 0) {
                for (int i = relativeSizeSpans.length - 1; i >= 0; i--) {
                    AbsoluteSizeSpan sizeSpan = relativeSizeSpans[i];
                    int s = text.getSpanStart(sizeSpan);
                    int e = text.getSpanEnd(sizeSpan);

                    if (e == s) {
                        continue;
                    }

                    isAbsoluteSize = true;

                    // The pixel size is converted to dp with the application context, truncated to
                    // int and written unquoted as <size text-size=N>. sizeTagsToSpans matches this
                    // unquoted form, unlike the quoted one normalizeHtml produces when reading.
                    int sizePxInt = sizeSpan.getSize();
                    // 获取 px 像素对应的 dp 值
                    String str = String.format("<size text-size=%s>",
                            (int) DensityUtils.pxToDp(WeatherApplication.getInstance(), sizePxInt));
                    out.append(str);
                    break;
                }
            }

            CharacterStyle[] spans = text.getSpans(start, next, CharacterStyle.class);

            // Each closing tag below is guarded by the same flag that opened it, so a kind whose
            // spans were all empty emits neither tag.
            appendEscaped(out, text, start, next);

            if (null != relativeSizeSpans && relativeSizeSpans.length > 0 && isAbsoluteSize) {
                out.append("</size>");
            }

            if (null != strikethroughSpans && strikethroughSpans.length > 0 && isStrikethrough) {
                out.append("</del>");
            }

            if (null != foregroundColors && foregroundColors.length > 0 && isForegroundColor) {
                out.append("</span>");
            }

            if (null != underlines && underlines.length > 0 && isUnderline) {
                out.append("</u>");
            }

            // The closing order follows the opening order recorded in needCloseAnotherSpan.
            if (!needCloseAnotherSpan) {
                if (isItalic) {
                    out.append("</i>");
                }

                if (isBold) {
                    out.append("</b>");
                }
            } else {
                if (isBold) {
                    out.append("</b>");
                }

                if (isItalic) {
                    out.append("</i>");
                }
            }

            start = next;
        }
        // Line breaks are written once, after every piece of the line. Inside list, quote and
        // alignment blocks they are suppressed, and appendDocument supplies a single <br> between
        // blocks instead.
        if (!needChildren) {

            // 额外追加换行
            for (int i = 0; i < breakLines; i++) {
                out.append("<br>");
            }
        }
    }

    /**
     * Escapes < and > as entities and each space as &nbsp;, so consecutive spaces survive
     * rendering one for one: "a  <b" becomes "a&nbsp;&nbsp;&lt;b".
     */
    private static void appendEscaped(StringBuilder out, CharSequence charSequence, int start, int end) {
        final CharSequence subSequence = charSequence.subSequence(start, end);
        String text = subSequence.toString();
        text = text.replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                // 将空格 转换为 &nbsp;，避免html渲染时，自动将多个连续空格合成一个
                .replaceAll(" ", "&nbsp;");
        out.append(text);
    }

    /**
     * Splits the whole text wherever a ParagraphStyle span begins or ends, and writes each segment
     * according to its first paragraph style. RichBulletSpan goes to appendBullets, RichQuoteSpan
     * to appendQuotes and AlignmentSpan.Standard to appendAlignedParagraphs. Any other style, or
     * none, goes to appendLines with visible <br> breaks. Only paragraphStyles[0] decides, so a
     * segment with several kinds is written as one of them.
     */
    private static void appendDocument(StringBuilder out, Editable text) {
        int len = text.length();
        // True after a bullet, quote or aligned block; such blocks drop their own newlines, so the
        // next segment needs a <br> to start on a new line.
        boolean continueAppendBreak = false;

        for (int i = 0; i < len; i = text.nextSpanTransition(i, len, ParagraphStyle.class)) {
            if (continueAppendBreak) {
                final String nowLines = text.subSequence(i, text.nextSpanTransition(i, len, ParagraphStyle.class)).toString();

                // The <br> is skipped when the segment is empty or starts with a newline, since
                // for plain text appendLines already turns that leading newline into a <br>.
                if (!TextUtils.isEmpty(nowLines) && !"\n".equals(nowLines) && !nowLines.startsWith("\n")) {
                    out.append("<br>");
                }
            }

            ParagraphStyle[] paragraphStyles = text.getSpans(i, text.nextSpanTransition(i, len, ParagraphStyle.class), ParagraphStyle.class);

            if (paragraphStyles.length > 0) {

                ParagraphStyle paragraphStyle = paragraphStyles[0];

                if (paragraphStyle instanceof RichBulletSpan) {
                    appendBullets(out, text, i, text.nextSpanTransition(i, len, ParagraphStyle.class));
                    // 标记,继续追加换行html
                    continueAppendBreak = true;
                } else if (paragraphStyle instanceof RichQuoteSpan) {
                    // 标记,继续追加换行html
                    continueAppendBreak = true;
                    appendQuotes(out, text, i, text.nextSpanTransition(i, len, ParagraphStyle.class));
                } else if (paragraphStyle instanceof AlignmentSpan.Standard) {
                    // 标记,继续追加换行html
                    continueAppendBreak = true;
                    appendAlignedParagraphs(out, text, i, text.nextSpanTransition(i, len, ParagraphStyle.class));
                } else {
                    continueAppendBreak = false;
                    appendLines(out, text, i, text.nextSpanTransition(i, len, ParagraphStyle.class), false);
                }
            } else {
                continueAppendBreak = false;
                appendLines(out, text, i, text.nextSpanTransition(i, len, ParagraphStyle.class), false);
            }
        }
    }

    /**
     * Uses the same cutting scheme as appendQuotes, but on BulletSpan boundaries, wrapping each
     * piece in one <li> per BulletSpan overlapping it; no <ul> is written here.
     */
    private static void appendBullets(
            StringBuilder out, Spanned text, int lineStart, int lineEnd
    ) {
        while (lineStart < lineEnd) {
            int end = text.nextSpanTransition(lineStart, lineEnd, BulletSpan.class);
            BulletSpan[] spans = text.getSpans(lineStart, end, BulletSpan.class);

            for (BulletSpan ignored : spans) {
                out.append("<li>");
            }

            appendLines(out, text, lineStart, end, true);

            for (BulletSpan ignored : spans) {
                out.append("</li>");
            }

            lineStart = end;
        }
    }

    /**
     * Parses with the platform Html.fromHtml, no image getter and a SpanTagHandler built with 0,
     * after normalizeHtml has turned font sizes into size tags.
     */
    public static Spanned fromHtml(String text) {
        return Html.fromHtml(normalizeHtml(text), null, new SpanTagHandler(0));
    }

    /**
     * Drops one <br> directly after </ul> or </blockquote>; appendDocument can add such a break
     * after a quote block.
     */
    private static String trimListBreaks(String value) {
        return value
                .replaceAll("</ul>(<br>)?", "</ul>")
                .replaceAll("</blockquote>(<br>)?", "</blockquote>");
    }

    /**
     * Reverses normalizeHtml for the writing side. It turns the unquoted <size text-size=N> tags
     * from appendRuns into font-size styles and merges them with an enclosing color span where
     * possible, e.g. <span style="color:#111111"><size text-size=18>hi</size></span> becomes <span
     * style="color:#111111;font-size:18px">hi</span>.
     */
    private static String sizeTagsToSpans(String html) {

        if (TextUtils.isEmpty(html)) {
            return "";
        }

        // The combined forms are rewritten before the general size-tag rule and the final </size>
        // rule, because once those have run no size tag is left for the merging patterns to find.
        String result = html.replaceAll(
                "<span style=\"color:([^\"]+)\">((<((?!size)[a-z])+>)*)<size text-size=(\\d+)>([^>]+)</size>((</((?!size)[a-z])+>)*)</span>",
                "<span style=\"color:$1;font-size:$5px\">$2$6$7</span>"
        ).replaceAll(
                // <size text-size="24"><span style="line-height:0.9;color:#333333"><p>ddd</p></span></size>
                "<size text-size=(\\d+)><span style=\"([^\"]+)\">(<[^/]*>)([^>]*)(</[^\\s]*>)</span></size>",
                "<span style=\"$2;font-size:$1px\">$3$4$5</span>"
        ).replaceAll(
                // <span style="color:#181f25"><size text-size=24>234</size></span>
                "<span style=\"color:([^\"]+)\"><size text-size=(\\d+)>(<[^/]*>)([^>]*)(</[^\\s]*>)</size></span>",
                "<span style=\"color:$1;font-size:$2px\">$3$4$5</span>"
        ).replaceAll(
                "<size text-size=(\\d+)+>(<[^/]*>)([^>]*)(</[^\\s]*>)</size>",
                "<span style=\"font-size:$1px\">$2$3$4</span>"
        ).replaceAll(
                "<size text-size=(\\d+)+>", "<span style=\"font-size:$1px\">"
        ).replaceAll(
                "</size>", "</span>"
        );

        // Restores the stored color from the night-mode display color, in either letter case,
        // before the HTML is saved.
        if (AppSettings.getInstance().isNightMode()) {
            result = result.replaceAll("color:#9B9B9B", "color:#333333")
                    .replaceAll("color:#9b9b9b", "color:#333333");
        }

        // Collapses a color span that directly wraps a font-size span, for either placement of the
        // inline tags, into one span carrying both properties. It also puts a <br> between
        // adjacent paragraphs, which normalizeHtml turns back into a newline when reading.
        result = result.replaceAll(
                "([^><]*)<size text-size=(\\d+)+>(.*)</size>",
                "$1<span style=\"font-size:$2px\">$3</span>"
        ).replaceAll(
                "<span style=\"color:([^\"]+)\">((<((?!span)[a-z])+>)*)<span style=\"font-size:(\\d+)px\">([^>]+)</span>((</((?!span)[a-z])+>)*)</span>",
                "<span style=\"color:$1;font-size:$5px\">$2$6$7</span>"
        ).replaceAll(
                "<span style=\"color:([^\"]+)\"><span style=\"font-size:(\\d+)px\">((<((?!span)[a-z])+>)*)([^>]+)((</((?!span)[a-z])+>)*)</span></span>",
                "<span style=\"color:$1;font-size:$2px\">$3$6$7</span>"
        ).replaceAll(
                "</p><p>",
                "</p><br><p>"
        );

        return result;
    }

    /**
     * Parses normalized HTML through HtmlCompat with an EmptyImageGetter and a SpanTagHandler
     * given quoteMargin. It then scans the plain text for URL_PATTERN matches and attaches a
     * clickable underline span to each; offsets in the plain string equal builder offsets because
     * the string comes from the builder.
     */
    public static Spanned toSpannedWithLinks(String text, int quoteMargin, final LinkClickListener clickListener, boolean isRichNote) {

        String normalized = normalizeHtml(text);
        Spanned richText = HtmlCompat.fromHtml(normalized, 1, new EmptyImageGetter(), new SpanTagHandler(quoteMargin), isRichNote);
        SpannableStringBuilder builder = new SpannableStringBuilder(richText);

        final String plain = builder.toString();
        Matcher matcher = URL_PATTERN.matcher(plain);

        while (matcher.find()) {
            final int start = matcher.start();
            final String url = plain.substring(start, matcher.end());

            // Each span captures its own URL, and a click with a null listener does nothing.
            // SPAN_INCLUSIVE_EXCLUSIVE lets characters inserted at the link's start join it, while
            // those inserted right after it do not.
            builder.setSpan(new UnderlineClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickListener == null) {
                        return;
                    }
                    clickListener.onUrlClick(url);
                }
            }, start, start + url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return builder;
    }

    /**
     * Uses the same parsing as toSpannedWithLinks without link detection and returns a mutable
     * copy.
     */
    public static SpannableStringBuilder toSpannableBuilder(String html, int size, boolean isRichNote) {
        Spanned spanned = HtmlCompat.fromHtml(normalizeHtml(html), 1, new EmptyImageGetter(), new SpanTagHandler(size), isRichNote);
        return new SpannableStringBuilder(spanned);
    }

    /**
     * appendDocument builds raw HTML with size tags, sizeTagsToSpans turns them into styles, and
     * trimListBreaks runs last so it sees the final tag text.
     */
    public static String toHtml(Editable text) {
        StringBuilder out = new StringBuilder();
        appendDocument(out, text);
        return trimListBreaks(sizeTagsToSpans(out.toString()));
    }

    /**
     * Cuts the range at BulletSpan boundaries and writes each piece inside at most one <p>, whose
     * alignment comes from the first AlignmentSpan.Standard overlapping it; pieces with no such
     * span get no <p>. The createTag flags keep it to one opening and one closing tag even when
     * several alignment spans overlap.
     */
    private static void appendAlignedParagraphs(StringBuilder out, Spanned text, int lineStart, int lineEnd) {
        while (lineStart < lineEnd) {
            int end = text.nextSpanTransition(lineStart, lineEnd, BulletSpan.class);
            AlignmentSpan.Standard[] spans = text.getSpans(lineStart, end, AlignmentSpan.Standard.class);

            boolean createTag = false;
            for (AlignmentSpan.Standard standard : spans) {
                if (!createTag) {
                    out.append(alignmentTag(standard));
                    createTag = true;
                }
            }

            appendLines(out, text, lineStart, end, true);

            createTag = false;
            for (AlignmentSpan.Standard ignored : spans) {
                if (!createTag) {
                    out.append("</p>");
                    createTag = true;
                }
            }

            lineStart = end;
        }
    }

    /**
     * Receives the exact matched URL text when a link made by toSpannedWithLinks is clicked.
     */
    public interface LinkClickListener {
        void onUrlClick(String url);
    }
}

package app.editor.span;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.ixriza.weatherwy.widget.editor.MRichEditText;

import java.util.ArrayList;
import java.util.List;

import span.SpanRange;
import span.SpanUtils;

/**
 * Each trim method cuts one span kind out of a range and keeps the parts that lie outside it. The
 * range is half-open, [rangeStart, rangeEnd). Pieces are rebuilt as SPAN_EXCLUSIVE_INCLUSIVE, so
 * text typed right at their end takes the style.
 */
public final class InlineSpanUtils {

    /**
     * Removes overlapping foreground color spans within the given range,
     * preserving color information outside the affected range.
     */
    private static void trimForegroundSpans(Editable spannable, int rangeStart, int rangeEnd) {
        // Find all foreground color spans that overlap with the range
        ForegroundColorSpan[] colorSpans = spannable.getSpans(rangeStart, rangeEnd, ForegroundColorSpan.class);
        // Convert spans to ranges and remove them from spannable
        List<SpanRange> colorRanges = new ArrayList<>();
        List<Integer> rangeColors = new ArrayList<>();
        // Every span is removed before anything is reapplied. The new spans overlap the same
        // range, so reapplying first would let getSpans return them again.
        for (ForegroundColorSpan span : colorSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            SpanRange range = new SpanRange(start, end);
            range.setColor(span.getForegroundColor());
            // Duplicates are skipped through SpanRange equality, which may include the color.
            // After a skip the list is shorter than colorSpans.
            if (!colorRanges.contains(range)) {
                colorRanges.add(range);
                rangeColors.add(span.getForegroundColor());
            }
            spannable.removeSpan(span);
        }
        // Reapply trimmed color spans
        int colorIndex = 0;
        for (SpanRange r : colorRanges) {
            // colorIndex walks rangeColors in step with colorRanges, so each range keeps its own
            // color even when a duplicate was skipped.
            int color = rangeColors.get(colorIndex);
            // Example: a span over 2..10 cleared over 4..7 leaves 2..4 and 7..10 with the same
            // color.
            if (r.getStart() < rangeStart) {
                spannable.setSpan(new ForegroundColorSpan(color),
                        r.getStart(), rangeStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (r.getEnd() > rangeEnd) {
                spannable.setSpan(new ForegroundColorSpan(color),
                        rangeEnd, r.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            colorIndex++;
        }
    }

    /**
     * Removes overlapping underline spans within the given range,
     * preserving underline spans outside the affected range.
     */
    private static void trimUnderlineSpans(Editable spannable, int rangeStart, int rangeEnd) {
        // Find all underline spans that overlap with the range
        UnderlineSpan[] underlineSpans = spannable.getSpans(rangeStart, rangeEnd, UnderlineSpan.class);
        // Convert spans to ranges and remove them from spannable
        List<SpanRange> underlineRanges = new ArrayList<>();
        for (UnderlineSpan span : underlineSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            underlineRanges.add(new SpanRange(start, end));
            spannable.removeSpan(span);
        }
        // Reapply trimmed underline spans
        for (SpanRange r : underlineRanges) {
            // Ranges for which isNonEmpty is false are dropped rather than rebuilt.
            if (r.isNonEmpty()) {
                if (r.getStart() < rangeStart) {
                    applyUnderline(spannable, r.getStart(), rangeStart);
                }
                if (r.getEnd() > rangeEnd) {
                    applyUnderline(spannable, rangeEnd, r.getEnd());
                }
            }
        }
    }

    /**
     * Applies strikethrough styling to the specified range.
     */
    private static void applyStrikethrough(Editable spannable, int start, int end) {
        // The endpoints may arrive in either order. They are swapped so setSpan always gets start
        // <= end.
        if (SpanUtils.isEmptyRange(start, end)) {
            return;
        }
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Removes overlapping strikethrough spans within the given range,
     * preserving strikethrough spans outside the affected range.
     */
    private static void trimStrikethroughSpans(Editable spannable, int rangeStart, int rangeEnd) {
        // Find all strikethrough spans that overlap with the range
        StrikethroughSpan[] strikeSpans = spannable.getSpans(rangeStart, rangeEnd, StrikethroughSpan.class);
        // Collect ranges then remove all source spans
        List<SpanRange> ranges = new ArrayList<>();
        for (StrikethroughSpan span : strikeSpans) {
            ranges.add(new SpanRange(spannable.getSpanStart(span), spannable.getSpanEnd(span)));
            spannable.removeSpan(span);
        }
        // Reapply trimmed spans
        for (SpanRange r : ranges) {
            if (r.isNonEmpty()) {
                // The head piece is not guarded by r.getStart() < rangeStart. A span that starts
                // inside the range relies on the reversed-order handling in applyStrikethrough and
                // on isEmptyRange.
                if (!SpanUtils.isEmptyRange(r.getStart(), rangeStart)) {
                    applyStrikethrough(spannable, r.getStart(), rangeStart);
                }
                if (r.getEnd() > rangeEnd && !SpanUtils.isEmptyRange(rangeEnd, r.getEnd())) {
                    applyStrikethrough(spannable, rangeEnd, r.getEnd());
                }
            }
        }
    }

    /**
     * Applies a {@link StyleSpan} (bold / italic / bold-italic / normal) to the given range.
     */
    private static void applyStyleSpan(Editable spannable, int style, int start, int end) {
        if (SpanUtils.isEmptyRange(start, end)) {
            return;
        }
        // Any other style value is ignored, so no StyleSpan is created with an unknown style.
        if (style != Typeface.NORMAL && style != Typeface.BOLD
                && style != Typeface.ITALIC && style != Typeface.BOLD_ITALIC) {
            return;
        }
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        spannable.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Applies underline styling to the specified range.
     */
    private static void applyUnderline(Editable spannable, int start, int end) {
        if (SpanUtils.isEmptyRange(start, end)) {
            return;
        }
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Only StyleSpans whose style equals type are removed and rebuilt. Spans of other styles in
     * the range stay untouched.
     */
    private static void trimStyleSpans(Editable spannable, int type, int rangeStart, int rangeEnd) {
        StyleSpan[] styleSpans = spannable.getSpans(rangeStart, rangeEnd, StyleSpan.class);
        List<SpanRange> filtered = new ArrayList<>();
        for (StyleSpan span : styleSpans) {
            if (span.getStyle() == type) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                filtered.add(new SpanRange(start, end));
                spannable.removeSpan(span);
            }
        }
        // Recreate trimmed spans from ranges only.
        for (SpanRange r : filtered) {
            if (r.isNonEmpty()) {
                if (r.getStart() < rangeStart) {
                    applyStyleSpan(spannable, type, r.getStart(), rangeStart);
                }
                if (r.getEnd() > rangeEnd) {
                    applyStyleSpan(spannable, type, rangeEnd, r.getEnd());
                }
            }
        }
    }

    /**
     * Clears inline styles (color, bold, italic, size, underline, strikethrough) from the selected text.
     */
    public static boolean clearInlineStyles(MRichEditText editText) {
        // The selection ends can come in either order. A caret with no selection makes no change
        // and returns false.
        int textStart = editText.getSelectionStart();
        int textEnd = editText.getSelectionEnd();
        if (textStart == textEnd) {
            return false;
        }

        if (SpanUtils.isEmptyRange(textStart, textEnd)) {
            return false;
        }
        if (textStart > textEnd) {
            int temp = textStart;
            textStart = textEnd;
            textEnd = temp;
        }

        // There is no text to edit, so nothing is changed.
        Editable spannable = editText.getEditableText();
        if (spannable == null){
            return false;
        }
        // Each kind is trimmed on its own. The three StyleSpan passes cover bold, italic and
        // bold-italic; NORMAL spans stay.
        trimForegroundSpans(spannable, textStart, textEnd);
        trimStyleSpans(spannable, Typeface.BOLD, textStart, textEnd);
        trimStyleSpans(spannable, Typeface.ITALIC, textStart, textEnd);
        trimStyleSpans(spannable, Typeface.BOLD_ITALIC, textStart, textEnd);
        trimSizeSpans(spannable, textStart, textEnd);
        trimUnderlineSpans(spannable, textStart, textEnd);
        trimStrikethroughSpans(spannable, textStart, textEnd);

        // true means a non-empty selection was processed, even if it held no spans.
        return true;
    }

    /**
     * Removes overlapping absolute size spans within the given range,
     * preserving size spans outside the affected range
     */
    private static void trimSizeSpans(Editable spannable, int rangeStart, int rangeEnd) {
        // Find all absolute size spans that overlap with the range
        AbsoluteSizeSpan[] sizeSpans = spannable.getSpans(rangeStart, rangeEnd, AbsoluteSizeSpan.class);
        // Convert spans to ranges and remove them from spannable
        List<SpanRange> sizeRanges = new ArrayList<>();
        // Same remove-then-rebuild order as the color trim, for the reason given there.
        for (AbsoluteSizeSpan sizeSpan : sizeSpans) {
            int start = spannable.getSpanStart(sizeSpan);
            int end = spannable.getSpanEnd(sizeSpan);
            sizeRanges.add(new SpanRange(start, end));
            spannable.removeSpan(sizeSpan);
        }
        // Reapply trimmed size spans
        int sizeIndex = 0;
        for (SpanRange r : sizeRanges) {
            // sizeIndex follows sizeSpans one to one. No entries are skipped here, so each rebuilt
            // piece keeps its own original size.
            AbsoluteSizeSpan originalSpan = sizeSpans[sizeIndex];
            if (r.getStart() < rangeStart) {
                spannable.setSpan(new AbsoluteSizeSpan(originalSpan.getSize()),
                        r.getStart(), rangeStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (r.getEnd() > rangeEnd) {
                spannable.setSpan(new AbsoluteSizeSpan(originalSpan.getSize()),
                        rangeEnd, r.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            sizeIndex++;
        }
    }
}

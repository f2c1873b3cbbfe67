/*
 * Reads the character styles at the cursor from the editor text into a SpanStyler: color, bold,
 * italic, underline, strikethrough and absolute size. collectStyles first asks readSpansAt whether
 * the styles at start carry on past it. If they do not, it clears the styler and refills it from
 * the spans over the character before start, or over the first character when start is 0. Each
 * style found this way also switches auto-format on.
 */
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
import com.ixriza.weatherwy.widget.editor.SpanStyler;

public class SpanStyleReader {

    /**
     * Copies the styles of spans at index into spanStyler and reports whether they carry on. It
     * returns false as soon as one kind of span has an EXCLUSIVE_EXCLUSIVE first span that either
     * shares index with another span of its kind or ends at index. Styles copied before that point
     * stay in the styler.
     */
    private static boolean readSpansAt(Editable editable, SpanStyler spanStyler, int index) {
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(index, index, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = editable.getSpans(index, index, StyleSpan.class);
        UnderlineSpan[] underlineSpans = editable.getSpans(index, index, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = editable.getSpans(index, index, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(index, index, AbsoluteSizeSpan.class);
        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            ForegroundColorSpan span = foregroundColorSpans[0];
            spanStyler.setFontColor(span.getForegroundColor());
            // Only the first span's flags decide; text typed at the end of an EXCLUSIVE_EXCLUSIVE
            // span does not take its style.
            int flags = editable.getSpanFlags(span);
            if (foregroundColorSpans.length >= 2) {
                if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    return false;
                }
            }
            if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && editable.getSpanEnd(span) == index) {
                return false;
            }
        }
        if (styleSpans != null && styleSpans.length > 0) {
            StyleSpan span = styleSpans[0];
            for (StyleSpan styleSpan : styleSpans) {
                if (styleSpan.getStyle() == Typeface.BOLD) {
                    spanStyler.setBoldMode(Typeface.BOLD);
                } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                    // Italic is passed as 1, while bold is passed as Typeface.BOLD.
                    spanStyler.setItalicMode(1);
                }
            }
            int flags = editable.getSpanFlags(span);
            if (styleSpans.length >= 2) {
                if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    return false;
                }
            }
            if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && editable.getSpanEnd(span) == index) {
                return false;
            }
        }
        if (underlineSpans != null && underlineSpans.length > 0) {
            UnderlineSpan span = underlineSpans[0];
            spanStyler.setUnderlineMode(1);
            int flags = editable.getSpanFlags(span);
            if (underlineSpans.length >= 2) {
                if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    return false;
                }
            }
            if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && editable.getSpanEnd(span) == index) {
                return false;
            }
        }
        if (strikeSpans != null && strikeSpans.length > 0) {
            StrikethroughSpan span = strikeSpans[0];
            spanStyler.setStrikeMode(1);
            int flags = editable.getSpanFlags(span);
            if (strikeSpans.length >= 2) {
                if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    return false;
                }
            }
            if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && editable.getSpanEnd(span) == index) {
                return false;
            }
        }
        if (sizeSpans != null && sizeSpans.length > 0) {
            AbsoluteSizeSpan span = sizeSpans[0];
            spanStyler.setFontSize(span.getSize());
            int flags = editable.getSpanFlags(span);
            if (sizeSpans.length >= 2) {
                if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                    return false;
                }
            }
            if (flags == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE && editable.getSpanEnd(span) == index) {
                return false;
            }
        }
        return true;
    }

    public static void collectStyles(MRichEditText contentEdit, SpanStyler spanStyler, int start, int end) {
        int length = contentEdit.getLength();
        // Empty text only switches auto-format on and leaves the other styles as they are.
        if(length == 0){
            spanStyler.setAutoFormat(true);
            return;
        }
        int startIndex;
        int endIndex;
        // The probe covers the character before start. Start 5 reads range 4 to 5, and start 0
        // reads 0 to 1.
        if (start == 0) {
            if (length > 0) {
                startIndex = start;
                endIndex = start + 1;
            } else {
                startIndex = endIndex = start;
            }
        } else {
            startIndex = start - 1;
            endIndex = start;
        }

        Editable editable = contentEdit.getEditableText();
        if (editable == null) {
            return;
        }
        // When the styles at start carry on and the section is not indented, the style is cleared
        // and nothing more is read. A start of 2 is exempt from this.
        if(startIndex != 0){
            if(readSpansAt(editable,spanStyler,start)) {
                if(!contentEdit.isIndented()){
                    if(start != 2){
                        spanStyler.clearStyle();
                        return;
                    }
                }
            }
        }
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(startIndex, endIndex, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = editable.getSpans(startIndex, endIndex, StyleSpan.class);
        UnderlineSpan[] underlineSpans = editable.getSpans(startIndex, endIndex, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = editable.getSpans(startIndex, endIndex, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(startIndex, endIndex, AbsoluteSizeSpan.class);

        // Whatever readSpansAt wrote is cleared here, so only the probe range fills the styler.
        spanStyler.clearStyle();

        if (foregroundColorSpans != null && foregroundColorSpans.length > 0) {
            spanStyler.setAutoFormat(true);
            ForegroundColorSpan span = foregroundColorSpans[0];
            spanStyler.setFontColor(span.getForegroundColor());
        }
        if (styleSpans != null && styleSpans.length > 0) {
            // Bold and italic are each set to 0 or 1, depending on whether any span in the range
            // has that style.
            int containBold = 0;
            int containItalic = 0;
            for (StyleSpan span : styleSpans) {
                if (span.getStyle() == Typeface.BOLD) {
                    containBold = 1;
                } else if (span.getStyle() == Typeface.ITALIC) {
                    containItalic = 1;
                }
            }
            spanStyler.setAutoFormat(true);
            spanStyler.setBoldMode(containBold);
            spanStyler.setItalicMode(containItalic);
        }
        if (underlineSpans != null && underlineSpans.length > 0) {
            spanStyler.setUnderlineMode(1);
            spanStyler.setAutoFormat(true);
        }
        if (strikeSpans != null && strikeSpans.length > 0) {
            spanStyler.setStrikeMode(1);
            spanStyler.setAutoFormat(true);
        }
        if (sizeSpans != null && sizeSpans.length > 0) {
            // When several size spans overlap, the first one returned sets the size.
            spanStyler.setFontSize(sizeSpans[0].getSize());
            spanStyler.setAutoFormat(true);
        }
    }
}

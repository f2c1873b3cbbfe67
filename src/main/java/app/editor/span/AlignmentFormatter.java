/*
 * Keeps centered-alignment spans on an MRichEditText lined up with its line boundaries as the user
 * toggles alignment and edits text. Every span it creates comes from createSpan and is centered,
 * and each is set with SPAN_EXCLUSIVE_INCLUSIVE, so text typed at a span's end extends it while
 * text typed at its start does not. The two toggle methods strip bullet spans and any alignment
 * already on a line, pull back the previous line's span if it runs past a newline, then call the
 * inherited applySpanAt or applySpan. onAlignmentEdited is the edit entry point: it compares the
 * edited range with the alignment spans it touches, then re-centers the section, drops a leading
 * zero-width space, or hands off to applyAlignment, applyFormatToSection or reapplyFormatSpan.
 * trimPreviousAlignment and applyFormatToSection then remove duplicate spans left on neighbouring
 * lines.
 */
package app.editor.span;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import com.ixriza.weatherwy.widget.editor.MRichEditText;
import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;

import span.SpanUtils;

/**
 * Line formatting span that renders center text alignment.
 */
public class AlignmentFormatter extends SpanFormatter {

    /**
     * Applies alignment spans to a formatted line range.
     */
    private void applyAlignment(MRichEditText editText, AlignmentSpan.Standard span, int startPosition, int endPosition) {
        Editable spannable = editText.getEditableText();
        // onAlignmentEdited calls this only after an edit ending in a newline, with endPosition
        // equal to the edit's end. That offset then lies at the start of the next line, so
        // subtracting one names the line the newline has just ended.
        int curentLineIndex = editText.getLineIndex(endPosition) - 1;
        int lineStart = editText.getOffsetOfLine(curentLineIndex);
        int lineEnd = editText.getEndOffsetOfLine(curentLineIndex);
        if (lineStart == lineEnd) {
            // Empty line: insert a zero-width space so the span has a range
            spannable.insert(startPosition, "\u200b");
            // The inserted character shifts the text, so the line bounds are read again; the line
            // index itself is reused.
            lineStart = editText.getOffsetOfLine(curentLineIndex);
            lineEnd = editText.getEndOffsetOfLine(curentLineIndex);
        }
        // Old alignment spans overlapping the line are cleared first, so the given span ends up
        // alone on it. If that span object is already attached elsewhere, setSpan moves it instead
        // of adding a copy.
        AlignmentSpan.Standard[] existingSpans = spannable.getSpans(lineStart, lineEnd, AlignmentSpan.Standard.class);
        if (existingSpans.length > 0) {
            for (AlignmentSpan.Standard existingSpan : existingSpans) {
                spannable.removeSpan(existingSpan);
            }
        }
        if (!SpanUtils.isEmptyRange(lineStart, lineEnd)) {
            spannable.setSpan(span, lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Removes a duplicate alignment span left on the previous line.
     */
    private void trimPreviousAlignment(MRichEditText editText) {
        // The section index is used directly as a line index for getOffsetOfLine, so the line just
        // above the caret's section is the one checked, and section 0 has none.
        int sectionIndex = editText.getSectionIndex();
        if (sectionIndex == 0) {
            return;
        }
        Editable spannable = editText.getEditableText();
        if (spannable == null) {
            return;
        }
        int previousSectionIndex = sectionIndex - 1;
        int sectionStart = editText.getOffsetOfLine(previousSectionIndex);
        int sectionEnd = editText.getEndOffsetOfLine(previousSectionIndex);
        AlignmentSpan.Standard[] previousSpans = spannable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        // This only acts when more than one span is found. It then keeps the first non-empty one,
        // removes the other non-empty ones and keeps the zero-length spans.
        if (previousSpans != null && previousSpans.length > 1) {
            boolean kept = false;
            for (AlignmentSpan.Standard previousSection : previousSpans) {
                int start = spannable.getSpanStart(previousSection);
                int end = spannable.getSpanEnd(previousSection);
                if (start != end) {
                    if (kept) {
                        spannable.removeSpan(previousSection);
                    } else {
                        kept = true;
                    }
                }
            }
        }
    }

    /**
     * Re-applies formatting when the active section changes.
     */
    protected void applyFormatToSection(MRichEditText editText, int endOfNextSection) {
        Editable spannable = editText.getEditableText();
        if (spannable == null) {
            return;
        }
        int sectionStart = SpanFormatter.sectionStart(editText);
        int sectionEnd = SpanFormatter.sectionEnd(editText);
        int sectionIndex = editText.getSectionIndex();
        // endOfNextSection is the caret offset that onAlignmentEdited passes, so this window runs
        // from the section start to the caret. Its first span decides, further down, whether the
        // section may be rebuilt.
        AlignmentSpan.Standard[] sameTypeSpans = spannable.getSpans(sectionStart, endOfNextSection, AlignmentSpan.Standard.class);
        // Keep only the last alignment span on the next line
        try {
            // Any exception from the lookups on the following line is printed and swallowed, so
            // the work on the current section below still runs.
            int startOfNextSection = editText.getOffsetOfLine(sectionIndex + 1);
            int endOfNextSectionLine = editText.getEndOffsetOfLine(sectionIndex + 1);
            if (startOfNextSection <= endOfNextSectionLine) {
                AlignmentSpan.Standard[] alignmentSpansOfNext = spannable.getSpans(startOfNextSection,
                        endOfNextSectionLine, AlignmentSpan.Standard.class);
                // When the following line holds several alignment spans, all but the last one in
                // the array from getSpans are removed; a single span is left untouched.
                if (alignmentSpansOfNext != null && alignmentSpansOfNext.length > 1) {
                    for (int i = 0; i < alignmentSpansOfNext.length - 1; i++) {
                        spannable.removeSpan(alignmentSpansOfNext[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only centered sections are rebuilt; a first span with another alignment leaves
        // everything as is. An empty window does not stop here, and the section check below
        // decides instead.
        if (sameTypeSpans != null && sameTypeSpans.length > 0 && sameTypeSpans[0].getAlignment() != Layout.Alignment.ALIGN_CENTER) {
            return;
        }
        // Rebuilding needs at least one alignment span on the section. All of them are replaced by
        // one fresh span over exactly sectionStart..sectionEnd. If that range is empty, the old
        // spans are still removed and no new one is set.
        AlignmentSpan.Standard[] spans = spannable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        for (AlignmentSpan.Standard span : spans) {
            spannable.removeSpan(span);
        }
        ParcelableSpan paragraph = createSpan();
        if (SpanUtils.isEmptyRange(sectionStart, sectionEnd)) return;
        spannable.setSpan(paragraph, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Pairs an editable with a non-empty set of alignment spans. After findBounds it holds the
     * span that starts earliest and the span that ends latest; both getters return null until
     * findBounds has run.
     */
    private static class AlignmentSpanGroup {
        private Editable editable;
        private AlignmentSpan.Standard[] spans;
        private AlignmentSpan.Standard firstSpan;
        private AlignmentSpan.Standard lastSpan;

        private AlignmentSpanGroup(Editable editable, AlignmentSpan.Standard... spans) {
            this.editable = editable;
            this.spans = spans;
        }

        /**
         * Reads spans[0], so the array must not be empty. Because the comparisons are strict, ties
         * keep the earlier span in array order. Example: spans at [4,9) then [2,6) give firstSpan
         * = the [2,6) span and lastSpan = the [4,9) span. It returns this so calls can chain.
         */
        private AlignmentSpanGroup findBounds() {
            firstSpan = spans[0];
            lastSpan = firstSpan;
            int minStart = editable.getSpanStart(firstSpan);
            int maxEnd = editable.getSpanEnd(firstSpan);
            for (AlignmentSpan.Standard span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                if (start < minStart) {
                    minStart = start;
                    firstSpan = span;
                }
                if (end > maxEnd) {
                    maxEnd = end;
                    lastSpan = span;
                }
            }
            return this;
        }

        private AlignmentSpan.Standard getFirstSpan() {
            return firstSpan;
        }
        private AlignmentSpan.Standard getLastSpan() {
            return lastSpan;
        }
    }

    /**
     * Toggles alignment for the selected section.
     */
    public boolean toggleAlignment(MRichEditText editText, int currentSection) {
        // Returns true only when neither the line nor the spot just before it had an alignment
        // span and a new span is applied. Every other path returns false, including a missing
        // editable.
        Editable spannable = editText.getEditableText();
        if (spannable == null) {
            return false;
        }
        int currentSectionStart = editText.getOffsetOfLine(currentSection);
        int currentSectionEnd = editText.getEndOffsetOfLine(currentSection);
        // Bullets and centering do not share a line: any bullet span overlapping the line is
        // dropped before alignment is toggled.
        RichBulletSpan[] bulletList = spannable.getSpans(currentSectionStart, currentSectionEnd, RichBulletSpan.class);
        if (bulletList != null && bulletList.length > 0) {
            for (RichBulletSpan span : bulletList) {
                spannable.removeSpan(span);
            }
        }
        AlignmentSpan.Standard[] alignments = spannable.getSpans(currentSectionStart, currentSectionEnd, AlignmentSpan.Standard.class);
        if (alignments == null || alignments.length == 0) {
            // Check the alignment span on the previous line
            AlignmentSpan.Standard[] previousAlignments = spannable.getSpans(currentSectionStart - 2, currentSectionStart - 1, AlignmentSpan.Standard.class);
            if (previousAlignments != null && previousAlignments.length > 0) {
                AlignmentSpan.Standard lastAlignment = previousAlignments[previousAlignments.length - 1];
                if (lastAlignment != null) {
                    int alignStart = spannable.getSpanStart(lastAlignment);
                    int alignEnd = spannable.getSpanEnd(lastAlignment);
                    if (!SpanUtils.isEmptyRange(alignStart, alignEnd)) {
                        // A previous span that ends just after a newline is shortened by one so
                        // its inclusive end stops before this line. Example: a span [3,11) with a
                        // newline at 10 becomes [3,10).
                        if (SpanUtils.charAt(spannable, alignEnd - 1) == '\n') {
                            spannable.removeSpan(lastAlignment);
                            if (!SpanUtils.isEmptyRange(alignStart, alignEnd - 1)) {
                                spannable.setSpan(lastAlignment, alignStart, alignEnd - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    // applySpanAt runs whenever a previous span was found, whether or not it was
                    // shortened, and false is returned.
                    applySpanAt(editText, currentSection);
                }
            } else {
                applySpanAt(editText, currentSection);
                return true;
            }
        } else {
            // The line already had alignment, so every alignment span on it is removed before
            // applySpanAt runs; false is returned.
            for (AlignmentSpan.Standard span : alignments) {
                spannable.removeSpan(span);
            }
            applySpanAt(editText, currentSection);
        }
        return false;
    }

    @Override
    protected ParcelableSpan createSpan() {
        // Each call returns a new span object, so no two setSpan calls in this class share one
        // span.
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * Reapplies alignment spans after a text edit changes line structure.
     */
    protected void reapplyFormatSpan(MRichEditText editText, Editable spannable, ParcelableSpan paragraph, int newStart, int end) {
        // onAlignmentEdited passes the span's own start and end here. Nothing happens unless
        // isValidRange accepts them and some alignment span lies between the section start and
        // newStart.
        if (!SpanFormatter.isValidRange(newStart, end)) {
            return;
        }
        int sectionStart = SpanFormatter.sectionStart(editText);
        int sectionEnd = SpanFormatter.sectionEnd(editText);
        AlignmentSpan.Standard[] otherAlignments = spannable.getSpans(sectionStart, newStart, AlignmentSpan.Standard.class);
        if (otherAlignments == null || otherAlignments.length == 0) {
            return;
        }
        RichBulletSpan[] bullets = spannable.getSpans(sectionStart, sectionEnd, RichBulletSpan.class);
        if (bullets != null && bullets.length > 0) {
            for (RichBulletSpan bullet : bullets) {
                spannable.removeSpan(bullet);
            }
        }
        // Alignment spans from end to the section end are cleared, so only spans after this point
        // are left to merge.
        AlignmentSpan.Standard[] alignmentSpans = spannable.getSpans(end, sectionEnd, AlignmentSpan.Standard.class);
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            for (AlignmentSpan.Standard span : alignmentSpans) {
                spannable.removeSpan(span);
            }
        }
        // Continues only when the text reaches past offset end + 1. For example, with end 10 the
        // length must be at least 12.
        if (spannable.length() <= end + 1) {
            return;
        }
        // These are the spans covering the character just after end, which decide whether
        // paragraph is extended or detached.
        AlignmentSpan.Standard[] remainingAlignments = spannable.getSpans(end, end + 1, AlignmentSpan.Standard.class);
        if (remainingAlignments == null || remainingAlignments.length == 0) {
            // No alignment follows, so the paragraph is detached and the section's span is applied anew.
            spannable.removeSpan(paragraph);
            applySpan(editText);
            return;
        }
        AlignmentSpanGroup group = new AlignmentSpanGroup(spannable, remainingAlignments).findBounds();
        AlignmentSpan.Standard first = group.getFirstSpan();
        AlignmentSpan.Standard last = group.getLastSpan();
        int startAt = spannable.getSpanStart(first);
        int endAt = spannable.getSpanEnd(last);
        // paragraph is stretched by the full extent of the following spans. Example: end 10 and
        // following spans covering [10,18) give startAt 10, endAt 18 and updatedEnd 10 + 8 = 18.
        int updatedEnd = end + (endAt - startAt);
        for (AlignmentSpan.Standard span : remainingAlignments) {
            spannable.removeSpan(span);
        }
        // The following spans and any others inside newStart..updatedEnd are removed before the
        // range checks. If a check fails, none is set back; otherwise paragraph becomes the single
        // span over the merged range.
        AlignmentSpan.Standard[] remainingAlignments1 = spannable.getSpans(newStart, updatedEnd, AlignmentSpan.Standard.class);
        for (AlignmentSpan.Standard span : remainingAlignments1) {
            spannable.removeSpan(span);
        }
        if (!SpanFormatter.isValidRange(newStart, updatedEnd)) {
            return;
        }
        if (SpanUtils.isEmptyRange(newStart, updatedEnd)) {
            return;
        }
        spannable.setSpan(paragraph, newStart, updatedEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Toggles alignment for the current section.
     */
    public boolean toggleAlignmentAtSelection(MRichEditText editText) {
        // Returns true only when no alignment span was found on the section or just before it. In
        // that case a fresh span is applied.
        Editable spannable = editText.getEditableText();
        if (spannable == null) {
            return false;
        }
        // Works like toggleAlignment, but acts on the section at the caret, applying the span with
        // applySpan instead of applySpanAt.
        int sectionStart = SpanFormatter.sectionStart(editText);
        int sectionEnd = SpanFormatter.sectionEnd(editText);
        RichBulletSpan[] bulletList = spannable.getSpans(sectionStart, sectionEnd, RichBulletSpan.class);
        if (bulletList != null && bulletList.length > 0) {
            for (RichBulletSpan span : bulletList) {
                spannable.removeSpan(span);
            }
        }
        AlignmentSpan.Standard[] alignments = spannable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        if (alignments == null || alignments.length == 0) {
            // Check the alignment span on the previous line
            AlignmentSpan.Standard[] previousAlignments = spannable.getSpans(sectionStart - 2, sectionStart - 1, AlignmentSpan.Standard.class);
            if (previousAlignments != null && previousAlignments.length > 0) {
                AlignmentSpan.Standard lastAlignment = previousAlignments[previousAlignments.length - 1];
                if (lastAlignment != null) {
                    int alignStart = spannable.getSpanStart(lastAlignment);
                    int alignEnd = spannable.getSpanEnd(lastAlignment);
                    if (!SpanUtils.isEmptyRange(alignStart, alignEnd)) {
                        if (SpanUtils.charAt(spannable, alignEnd - 1) == '\n') {
                            spannable.removeSpan(lastAlignment);
                            if (!SpanUtils.isEmptyRange(alignStart, alignEnd - 1)) {
                                spannable.setSpan(lastAlignment, alignStart, alignEnd - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    applySpan(editText);
                }
            } else {
                applySpan(editText);
                return true;
            }
        } else {
            for (AlignmentSpan.Standard span : alignments) {
                spannable.removeSpan(span);
            }
            applySpan(editText);
        }
        return false;
    }

    /**
     * Detects newly edited alignment lines and synchronizes adjacent styling.
     */
    public void onAlignmentEdited(MRichEditText editText, Editable editable, int newStart, int newEnd) {
        AlignmentSpan.Standard[] spans = editText.getEditableText().getSpans(newStart, newEnd, AlignmentSpan.Standard.class);
        // When the edit touches no alignment span, the only work is re-centering the section. This
        // happens only if the edit starts exactly at the section start and every span on that
        // section is centered.
        if (spans == null || spans.length == 0) {
            boolean skip = false;
            int currentSection = editText.getLineIndex(newStart);
            int sectionStart = editText.getSectionStart();
            if (sectionStart == newStart) {
                int sectionEnd = editText.getEndOffsetOfLine(currentSection);
                AlignmentSpan.Standard[] sameTypeSpans = editText.getEditableText().getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
                if (sameTypeSpans == null || sameTypeSpans.length == 0) {
                    return;
                }
                for (AlignmentSpan.Standard span : sameTypeSpans) {
                    // Any non-centered span on the section blocks the rewrite, so another
                    // alignment is never turned into centering here.
                    if (span.getAlignment() != Layout.Alignment.ALIGN_CENTER) {
                        skip = true;
                        break;
                    }
                }
                if (skip) {
                    return;
                }
                // The section's spans are replaced by one fresh span. If the section range is
                // empty, they are removed and none is set.
                for (AlignmentSpan.Standard span : sameTypeSpans) {
                    editable.removeSpan(span);
                }
                ParcelableSpan paragraph = createSpan();
                if (SpanUtils.isEmptyRange(sectionStart, sectionEnd)) return;
                editable.setSpan(paragraph, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return;
        }
        boolean skip = false;
        // If any span touched by the edit is not centered, the edit is left alone.
        for (AlignmentSpan.Standard span : spans) {
            if (span.getAlignment() != Layout.Alignment.ALIGN_CENTER) {
                skip = true;
                break;
            }
        }
        if (skip) {
            return;
        }
        ParcelableSpan paragraph;
        int sectionStart = editText.getSectionStart();
        int currentSection = editText.getLineIndex(newStart);
        int sectionEnd = editText.getEndOffsetOfLine(currentSection);
        if (sectionStart <= newStart) {
            CharSequence beforeZero = editable.subSequence(sectionStart, newStart);
            if (beforeZero != null) {
                String s = beforeZero.toString();
                int selectionEnd = editText.getSectionEnd();
                // If the section starts with a zero-width space and spans more than one character,
                // that character is deleted and a fresh span is set over the shifted bounds.
                // Example: a section 20..26 starting with one gives a difference of 6, not 1, so
                // the character at 20 goes. The updated sectionStart is what the next check
                // compares with newStart.
                if (s.startsWith("\u200b") && Math.abs(selectionEnd - sectionStart) != 1) {
                    for (AlignmentSpan.Standard span : spans) {
                        editable.removeSpan(span);
                    }
                    SpanUtils.delete(editable, sectionStart, sectionStart + 1);
                    sectionStart = editText.getSectionStart();
                    sectionEnd = editText.getEndOffsetOfLine(currentSection);
                    ParcelableSpan paragraph2 = createSpan();
                    if (SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
                        // dont accept setting already covered position
                    } else {
                        editable.setSpan(paragraph2, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        // When the edit starts at the section start and at least two spans were found,
        // one-character spans are dropped. A new centered span is then set over the section, and
        // any longer spans stay attached beside it.
        if (sectionStart == newStart) {
            for (AlignmentSpan.Standard span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                if (spans.length >= 2) {
                    if (Math.abs(start - end) == 1) {
                        editable.removeSpan(span);
                    }
                }
            }
            paragraph = createSpan();
            if (SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
                // dont accept setting already covered position
            } else {
                editable.setSpan(paragraph, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (newEnd > newStart) {
            // Inserted text ending in a newline is handled through the last span found. If that
            // span covers a single character, both the span and its character are deleted and
            // nothing else runs. Insertions that do not end in a newline cause no change here.
            if (SpanUtils.charAt(editable, newEnd - 1) == '\n') {
                int lastIndex = spans.length - 1;
                if (lastIndex > -1) {
                    AlignmentSpan.Standard span = spans[lastIndex];
                    int start = editable.getSpanStart(span);
                    int end = editable.getSpanEnd(span);
                    if (start >= 0 && isSingleChar(editable.subSequence(start, end))) {
                        editable.removeSpan(span);
                        SpanUtils.delete(editable, start, end);
                        return;
                    }
                    if (newEnd > start) {
                        // applyAlignment moves this span onto the line the newline ended.
                        // applySpan then runs for the caret's section, and trimPreviousAlignment
                        // runs last so it sees the spans applySpan may have added.
                        applyAlignment(editText, span, newStart, newEnd);
                    }
                    applySpan(editText);
                    trimPreviousAlignment(editText);
                    return;
                }
            }
        } else {
            // Only zero-length edits reach this branch. spans is non-empty here, so indexing [0]
            // is valid.
            AlignmentSpan.Standard span = spans[0];
            if (spans.length > 0) {
                // The earliest-starting span is the reference, so with overlapping spans the caret
                // is compared with the one that begins first.
                span = new AlignmentSpanGroup(editable, spans).findBounds().getFirstSpan();
            }
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // Zero-length or inverted spans, and a caret at the span's start, need no work.
            if (start >= end) {
                return;
            }
            if (newStart == start) {
                return;
            }
            // Caret at the span's end: if it is also the end of the text, nothing is done.
            // Example: span [5,12) with caret 12 and a non-newline character at 12 calls
            // reapplyFormatSpan with 5 and 12. Before a newline, the call happens only if some
            // alignment span touches offset 12.
            if (newStart == end) {
                if (editable.length() <= newStart) {
                    return;
                }
                int nextChar = SpanUtils.charAt(editable, newStart);
                if (nextChar == '\n') {
                    AlignmentSpan.Standard[] firstCharSpans = editable.getSpans(newStart, newStart, AlignmentSpan.Standard.class);
                    if (firstCharSpans != null && firstCharSpans.length > 0) {
                        reapplyFormatSpan(editText, editable, span, start, end);
                        return;
                    }
                    return;
                }
                reapplyFormatSpan(editText, editable, span, start, end);
                return;
            }
            // A caret strictly inside the span re-runs applyFormatToSection, with the caret offset
            // as the end of its window.
            if (newStart > start && newEnd < end) {
                applyFormatToSection(editText, newStart);
                return;
            }
        }
    }
}

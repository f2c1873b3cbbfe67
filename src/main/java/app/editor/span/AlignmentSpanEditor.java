/*
 * Keeps opposite-aligned paragraph spans in the editor's text consistent as lines are edited,
 * split and joined. updateAlignment takes the range of an edit and, depending on where it falls
 * against the opposite-aligned spans, does one of these: rebuilds the span over the current
 * section, deletes a one-character remnant, merges with the following run through mergeSpan, or
 * trims overlaps through normalizeSpans. clearSpansAt and clearSectionSpans strip bullet and
 * alignment spans from a line or section and then call applySpanAt or applySpan. SpanBounds picks,
 * from a set of spans, the one starting earliest and the one ending latest, which mergeSpan and
 * updateAlignment use to find the extent of a run.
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
 * Formatter whose span is an opposite-aligned AlignmentSpan.Standard; every setSpan call in this
 * class uses SPAN_EXCLUSIVE_INCLUSIVE, so text typed at a span's end extends it while text typed
 * at its start does not.
 */
public class AlignmentSpanEditor extends SpanFormatter{
    /**
     * Moves the given span onto the line one before the line holding end, after stripping any
     * alignment spans that line already had; start is used only as the place to insert the
     * zero-width space when that line is empty.
     */
    private void setAlignmentSpan(MRichEditText contentEdit, AlignmentSpan.Standard span, int start, int end) {
        Editable editable = contentEdit.getEditableText();
        // The only caller passes an end just past a newline, so stepping back one line reaches the
        // line that this newline terminates.
        int currentLine = contentEdit.getLineIndex(end) - 1;
        int lineStart = contentEdit.getOffsetOfLine(currentLine);
        int lineEnd = contentEdit.getEndOffsetOfLine(currentLine);
        if (lineStart == lineEnd) {
            // An empty line gets a zero-width space so the span has something to cover
            editable.insert(start, "\u200b");
            // Offsets are read again because the insertion shifted the line's end by one.
            lineStart = contentEdit.getOffsetOfLine(currentLine);
            lineEnd = contentEdit.getEndOffsetOfLine(currentLine);
        }
        // Existing spans are dropped first so that the line ends up carrying only the passed span.
        AlignmentSpan.Standard[] spans = editable.getSpans(lineStart, lineEnd, AlignmentSpan.Standard.class);
        if (spans.length > 0) {
            for (AlignmentSpan.Standard alignment : spans) {
                editable.removeSpan(alignment);
            }
        }
        // The validity check comes after the removal, so an invalid range still leaves the line
        // with no alignment span.
        if (!isValidRange(lineStart, lineEnd)) {
            return;
        }
        if (!SpanUtils.isEmptyRange(lineStart, lineEnd)) {
            editable.setSpan(span, lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
    /**
     * Removes zero-length spans on the previous line when it has more than one alignment span, and
     * keeps every span there that covers text.
     */
    private void trimPreviousSpans(MRichEditText contentEdit) {
        int currentLine = contentEdit.getSectionIndex();
        // The first section has no previous line to trim.
        if (currentLine == 0) {
            return;
        }
        Editable editable = contentEdit.getEditableText();
        if (editable == null) {
            return;
        }
        int lineStart = contentEdit.getOffsetOfLine(currentLine - 1);
        int endStart = contentEdit.getEndOffsetOfLine(currentLine - 1);
        AlignmentSpan.Standard[] spans = editable.getSpans(lineStart, endStart, AlignmentSpan.Standard.class);
        // A single span, even an empty one, is left in place.
        if (spans == null || spans.length <= 1) {
            return;
        }
        for (AlignmentSpan.Standard span : spans) {
            if (editable.getSpanStart(span) == editable.getSpanEnd(span)) {
                editable.removeSpan(span);
            }
        }
    }
    /**
     * Tidies alignment around an edit inside a span. On the next line it keeps only the last span
     * that getSpans returns. Then, unless the first span found from the section start up to index
     * is non-normal, it replaces every alignment span in the section with one new opposite-aligned
     * span.
     */
    protected void normalizeSpans(MRichEditText contentEdit,int index) {
        Editable editable = contentEdit.getEditableText();
        if (editable == null) {
            return;
        }
        int start = sectionStart(contentEdit);
        int end = sectionEnd(contentEdit);
        int position = contentEdit.getSectionIndex();
        AlignmentSpan.Standard[] sectionSpans = editable.getSpans(start, index, AlignmentSpan.Standard.class);
        // Any exception from looking up or trimming line position + 1 is printed and swallowed, so
        // the section work below still runs.
        try {
            int nextStart = contentEdit.getOffsetOfLine(position + 1);
            int nextEnd = contentEdit.getEndOffsetOfLine(position + 1);
            if(nextStart <= nextEnd) {
                AlignmentSpan.Standard[] nextSpans = editable.getSpans(nextStart, nextEnd, AlignmentSpan.Standard.class);
                if (nextSpans != null && nextSpans.length > 1) {
                    for (int i = 0; i < nextSpans.length - 1; i++) {
                        AlignmentSpan.Standard span = nextSpans[i];
                        editable.removeSpan(span);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first span found up to index is checked; a non-normal one leaves the section as
        // it is.
        if(sectionSpans != null && sectionSpans.length>0 && sectionSpans[0].getAlignment()!=Layout.Alignment.ALIGN_NORMAL){
            return;
        }
        AlignmentSpan.Standard[] endSpans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        if (endSpans == null || endSpans.length == 0) {
            return;
        }
        for (AlignmentSpan.Standard span : endSpans) {
            editable.removeSpan(span);
        }
        ParcelableSpan spanStandard = createSpan();
        if (!isValidRange(start,end)) {
            return;
        }
        if (!SpanUtils.isEmptyRange(start, end)) {
            editable.setSpan(spanStandard, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
    /**
     * Removes bullet and alignment spans from line position, then calls applySpanAt for that line.
     * Returns true only when the line had no alignment span and none ended just before it; returns
     * false in every other case, including a null editable.
     */
    public boolean clearSpansAt(MRichEditText contentEdit, int position) {
        Editable editable = contentEdit.getEditableText();
        if (editable == null) {
            return false;
        }
        int start = contentEdit.getOffsetOfLine(position);
        int end = contentEdit.getEndOffsetOfLine(position);
        RichBulletSpan[] richBulletSpans = editable.getSpans(start, end, RichBulletSpan.class);
        if(richBulletSpans != null && richBulletSpans.length > 0){
            for (RichBulletSpan addStandard : richBulletSpans) {
                editable.removeSpan(addStandard);
            }
        }
        AlignmentSpan.Standard[] addSpans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        if(addSpans != null && addSpans.length != 0){
            for (AlignmentSpan.Standard addStandard : addSpans) {
                editable.removeSpan(addStandard);
            }
            applySpanAt(contentEdit, position);
        }else {
            // With no span on the line, the span over the character before the preceding newline
            // is checked. For start 10 that is the range 8 to 9.
            AlignmentSpan.Standard[] indentSpans = editable.getSpans(start - 2, start - 1, AlignmentSpan.Standard.class);
            if(indentSpans != null && indentSpans.length>0){
                AlignmentSpan.Standard span = indentSpans[indentSpans.length-1];
                if (span != null) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    if(!SpanUtils.isEmptyRange(spanStart,spanEnd)){
                        char lastChar = SpanUtils.charAt(editable, spanEnd - 1);
                        // Only a span whose last character is a newline is shortened. For example,
                        // a span from 4 to 10 with a newline at 9 is set again from 4 to 9, so it
                        // stops before the line being changed.
                        if (lastChar == '\n') {
                            editable.removeSpan(span);
                            if(!SpanUtils.isEmptyRange(spanStart, spanEnd - 1)){
                                editable.setSpan(span, spanStart, spanEnd - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    applySpanAt(contentEdit, position);
                }
            }else{
                applySpanAt(contentEdit, position);
                return true;
            }
        }
        return false;
    }
    // Joins the span with the alignment spans that follow its end
    protected void mergeSpan(MRichEditText contentEdit,Editable editable, ParcelableSpan span, int start, int end) {
        if (!isValidRange(start, end)) {
            return;
        }
        int startSection = sectionStart(contentEdit);
        int endSection = sectionEnd(contentEdit);

        // Bullets in the current section are removed first, whatever happens below.
        RichBulletSpan[] richBulletSpans = editable.getSpans(startSection, endSection, RichBulletSpan.class);
        if(richBulletSpans != null && richBulletSpans.length > 0){
            for (RichBulletSpan addStandard : richBulletSpans) {
                editable.removeSpan(addStandard);
            }
        }
        AlignmentSpan.Standard[] addSpans = editable.getSpans(startSection, endSection, AlignmentSpan.Standard.class);
        if(addSpans != null && addSpans.length>0){
            for (AlignmentSpan.Standard addStandard : addSpans) {
                int spanStart = editable.getSpanStart(addStandard);
                // In a section of zero length, only spans that start at that offset are removed;
                // in any other section, every alignment span goes.
                if (startSection != endSection || spanStart == startSection) {
                    editable.removeSpan(addStandard);
                }
            }
        }
        int length = editable.length();
        // At most one character remains after end, so there is no following run to merge with.
        if(length <= end+1){
            return;
        }
        // Spans touching the character right after end form the run to be joined.
        AlignmentSpan.Standard[] indentSpans = editable.getSpans(end, end + 1, AlignmentSpan.Standard.class);
        if (indentSpans != null && indentSpans.length != 0) {
            SpanBounds spanBounds = new SpanBounds(editable, indentSpans);
            spanBounds.findBounds();
            AlignmentSpan.Standard firstSpan = spanBounds.getFirstSpan();
            AlignmentSpan.Standard lastSpan = spanBounds.getLastSpan();
            int firstStart = editable.getSpanStart(firstSpan);
            int lastEnd = editable.getSpanEnd(lastSpan);
            // The merged span adds the run's length after end. For a span from 0 to 5 and a run
            // from 6 to 12, newEnd is 5 + (12 - 6) = 11.
            int newEnd = end + (lastEnd - firstStart);
            for (AlignmentSpan.Standard span1 : indentSpans) {
                editable.removeSpan(span1);
            }
            // Every alignment span over the merged range, including span itself, is cleared before
            // span is set again from start to newEnd.
            AlignmentSpan.Standard[] spans = editable.getSpans(start, newEnd, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard span1 : spans) {
                editable.removeSpan(span1);
            }
            if (!SpanUtils.isEmptyRange(start, newEnd)) {
                editable.setSpan(span, start, newEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            // With no following run, span is removed and applySpan is called, except in a
            // zero-length section where span does not start at the section start.
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (startSection == endSection) {
                if (spanStart != startSection) {
                    return;
                }
            }
            editable.removeSpan(span);
            applySpan(contentEdit);
        }
    }

    /**
     * Follows the same steps as clearSpansAt, but over the current section and calling applySpan.
     * Returns true only when neither the section nor the character before its preceding newline
     * had an alignment span.
     */
    public boolean clearSectionSpans(MRichEditText contentEdit) {
        Editable editable = contentEdit.getEditableText();
        if (editable == null) {
            return false;
        }
        int start = sectionStart(contentEdit);
        int end = sectionEnd(contentEdit);
        RichBulletSpan[] richBulletSpans = editable.getSpans(start, end, RichBulletSpan.class);
        if(richBulletSpans != null && richBulletSpans.length > 0){
            for (RichBulletSpan addStandard : richBulletSpans) {
                editable.removeSpan(addStandard);
            }
        }
        AlignmentSpan.Standard[] addSpans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        if(addSpans != null && addSpans.length != 0){
            for (AlignmentSpan.Standard addStandard : addSpans) {
                editable.removeSpan(addStandard);
            }
            applySpan(contentEdit);
        }else {
            AlignmentSpan.Standard[] indentSpans = editable.getSpans(start - 2, start - 1, AlignmentSpan.Standard.class);
            if(indentSpans != null && indentSpans.length>0){
                AlignmentSpan.Standard span = indentSpans[indentSpans.length-1];
                if (span != null) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    if(!SpanUtils.isEmptyRange(spanStart,spanEnd)){
                        char lastChar = SpanUtils.charAt(editable, spanEnd - 1);
                        if (lastChar == '\n') {
                            editable.removeSpan(span);
                            if(!SpanUtils.isEmptyRange(spanStart, spanEnd - 1)){
                                editable.setSpan(span, spanStart, spanEnd - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    applySpan(contentEdit);
                }
            }else{
                applySpan(contentEdit);
                return true;
            }
        }
        return false;
    }
    /**
     * Reconciles opposite-aligned spans after an edit between previousStart and previousEnd. Spans
     * are read from the editor's own text while changes go to editable, and each branch stops as
     * soon as a found span is not ALIGN_OPPOSITE.
     */
    public void updateAlignment(MRichEditText contentEdit, Editable editable, int previousStart, int previousEnd) {
        Editable fullEditable = contentEdit.getEditableText();
        AlignmentSpan.Standard[] alignmentSpans = 
            fullEditable.getSpans(previousStart, previousEnd, AlignmentSpan.Standard.class);
        // With no span over the edit, the line is rebuilt as one span only when the edit starts at
        // the section start and every span on that line is opposite-aligned.
        if (alignmentSpans == null || alignmentSpans.length == 0) {
            int line = contentEdit.getLineIndex(previousStart);
            int sectionStart = contentEdit.getSectionStart();
            if(sectionStart != previousStart){
                return;
            }
            int sectionEnd = contentEdit.getEndOffsetOfLine(line);
            AlignmentSpan.Standard[] sectionStandard = 
                    contentEdit.getEditableText().getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
            if(sectionStandard == null || sectionStandard.length == 0){
                return;
            }
            for (AlignmentSpan.Standard standard : sectionStandard) {
                if (standard.getAlignment() != Layout.Alignment.ALIGN_OPPOSITE) {
                    return;
                }
            }
            for (AlignmentSpan.Standard standard : sectionStandard) {
                editable.removeSpan(standard);
            }
            ParcelableSpan span = createSpan();
            if (!SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
                editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return;
        }
        for (AlignmentSpan.Standard standard : alignmentSpans) {
            if (standard.getAlignment() != Layout.Alignment.ALIGN_OPPOSITE) {
                return;
            }
        }
        int line = contentEdit.getLineIndex(previousStart);
        int sectionStart = contentEdit.getSectionStart();
        int sectionEnd = contentEdit.getEndOffsetOfLine(line);
        if(sectionStart <= previousStart){
            // Text from the section start up to the edit is checked for a leading zero-width space
            // of the kind setAlignmentSpan inserts into empty lines.
            CharSequence sequence = editable.subSequence(sectionStart, previousStart);
            if(sequence != null){
                String stringSequence = sequence.toString();
                int lineEnd = contentEdit.getSectionEnd();
                // The placeholder is deleted only when the section is not exactly one character
                // long. First, when there are two or more spans, every span covering exactly one
                // character is removed; then the section span is rebuilt.
                if(stringSequence.startsWith("\u200b") && Math.abs(lineEnd -sectionStart)!=1){
                    for (AlignmentSpan.Standard standard : alignmentSpans) {
                        int spanStart = editable.getSpanStart(standard);
                        int spanEnd = editable.getSpanEnd(standard);
                        if(alignmentSpans.length>=2){
                            if(Math.abs(spanStart - spanEnd) == 1){
                                editable.removeSpan(standard);
                            }
                        }
                    }
                    SpanUtils.delete(editable, sectionStart, sectionStart + 1);
                    ParcelableSpan span = createSpan();
                    // Offsets are read again because the deletion shifted them back by one.
                    sectionStart = contentEdit.getSectionStart();
                    sectionEnd = contentEdit.getEndOffsetOfLine(line);
                    if (!SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
                        editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }

        // An edit at the section start rebuilds the section's span the same way, without deleting
        // anything.
        if(sectionStart == previousStart){
            for (AlignmentSpan.Standard standard : alignmentSpans) {
                int spanStart = editable.getSpanStart(standard);
                int spanEnd = editable.getSpanEnd(standard);
                if(alignmentSpans.length>=2){
                    if(Math.abs(spanStart - spanEnd) == 1){
                        editable.removeSpan(standard);
                    }
                }
            }
            ParcelableSpan span = createSpan();
            if (!SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
                editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // A non-empty range whose last character is a newline means a newline now sits at
        // previousEnd - 1.
        if (previousEnd > previousStart) {
            if (editable.charAt(previousEnd - 1) == '\n') {
                // The last span in the array is used. If isSingleChar accepts its text, both the
                // span and that text are removed and nothing else runs.
                AlignmentSpan.Standard span = alignmentSpans[alignmentSpans.length-1];
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if (isSingleChar(editable.subSequence(spanStart, spanEnd))) {
                    editable.removeSpan(span);
                    if (isValidRange(spanStart, spanEnd)) {
                        SpanUtils.delete(editable, spanStart, spanEnd);
                    }
                    return;
                }
                // setAlignmentSpan moves the span onto the line ended by the newline. applySpan is
                // then called, and trimPreviousSpans drops empty leftovers on the previous line.
                if(previousEnd > spanStart){
                    setAlignmentSpan(contentEdit,span,previousStart,previousEnd);
                }
                applySpan(contentEdit);
                trimPreviousSpans(contentEdit);
            }
        } else {
            // For an empty range, the earliest-starting span decides the outcome; an empty span,
            // or an edit at its start, needs nothing.
            SpanBounds spanBounds = new SpanBounds(editable, alignmentSpans);
            spanBounds.findBounds();
            AlignmentSpan.Standard firstSpan = spanBounds.getFirstSpan();
            int spanStart = editable.getSpanStart(firstSpan);
            int spanEnd = editable.getSpanEnd(firstSpan);
            if (spanStart >= spanEnd || previousStart == spanStart) {
                return;
            }
            // An edit at the span's end merges it with the run after it. When the next character
            // is a newline, this happens only if some alignment span touches previousStart.
            if (previousStart == spanEnd) {
                if(editable.length()<=previousStart){
                    return;
                }
                char lastChar = editable.charAt(previousStart);
                if (lastChar == '\n') {
                    AlignmentSpan.Standard[] previousImages = editable.getSpans(previousStart,previousStart, AlignmentSpan.Standard.class);
                    if(previousImages.length<=0){
                        return;
                    }
                    mergeSpan(contentEdit, editable, firstSpan, spanStart, spanEnd);
                } else {
                    mergeSpan(contentEdit, editable, firstSpan, spanStart, spanEnd);
                }
            } else if (previousStart > spanStart && previousEnd < spanEnd) {
                normalizeSpans(contentEdit,previousStart);
            }
        }
    }
    @Override
    protected ParcelableSpan createSpan() {
        // ALIGN_OPPOSITE places text at the right edge in left-to-right text.
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
    }
    // Finds the span that starts first and the span that ends last
    private static class SpanBounds {
        private Editable editable;
        private AlignmentSpan.Standard[] spans;
        private AlignmentSpan.Standard firstSpan;
        private AlignmentSpan.Standard lastSpan;

        private SpanBounds(Editable editable, AlignmentSpan.Standard... spans) {
            this.editable = editable;
            this.spans = spans;
        }

        /**
         * Starts from the first array element and replaces it only on a strictly earlier start or
         * a strictly later end, so ties keep the earlier entry. For spans 3–8, 2–8 and 5–9, first
         * is 2–8 and last is 5–9.
         */
        private SpanBounds findBounds() {
            firstSpan = spans[0];
            lastSpan = spans[0];

            if(spans.length>0){
                int start = editable.getSpanStart(firstSpan);
                int end = editable.getSpanEnd(firstSpan);
                for (AlignmentSpan.Standard span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    if (spanStart < start) {
                        start = spanStart;
                        firstSpan = span;
                    }
                    if (spanEnd > end) {
                        end = spanEnd;
                        lastSpan = span;
                    }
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


}

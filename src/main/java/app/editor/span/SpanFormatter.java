/*
 * Keeps paragraph-level spans consistent in a rich text editor. reformatRange handles a selection
 * across several lines: it strips bullet and quote spans there and rebuilds alignment spans line
 * by line. cleanupSectionSpans handles a collapsed cursor: it drops zero-length or detached
 * alignment spans, re-fits a previous-line alignment span that crosses a newline, and trims
 * trailing zero-width spaces. Subclasses supply a span through createSpan, and applySpan or
 * applySpanAt attach it, first inserting a zero-width space into an empty section. Both static
 * methods keep at most one alignment span on the following line.
 */
package app.editor.span;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.QuoteSpan;

import span.SpanUtils;

import com.ixriza.weatherwy.widget.editor.MRichEditText;
import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;

public abstract class SpanFormatter {

    /**
     * Arguments may come in either order; they are swapped so that start <= end. Nothing happens
     * unless the range lies within the text, has at least two characters and contains a newline,
     * so single-line selections never reach the span rewriting.
     */
    public static void reformatRange(MRichEditText editor, Editable editable, int start, int end) {
        if (start > end) {
            int w = start;
            start = end;
            end = w;
        }

        if (editable.length() == 0) {
            return;
        }

        if (editable.length() < end) {
            return;
        }

        CharSequence span2Text = editable.subSequence(start, end);
        if (span2Text == null) {
            return;
        }
        String mText = span2Text.toString();
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        if (mText.length() == 1) {
            return;
        }

        if (!mText.contains("\n")) {
            return;
        }

        // startSectionStart is the first offset of the first line, startSectionEnd is the first
        // offset of the last line, and endSectionEnd is the end of the last line. The ranges below
        // therefore cover either the whole block or just its last line.
        final int sectionStartIndex = editor.getLineIndex(start);
        final int sectionEndIndex = editor.getLineIndex(end);

        final int startSectionStart = editor.getOffsetOfLine(sectionStartIndex);
        final int startSectionEnd = editor.getOffsetOfLine(sectionEndIndex);
        final int endSectionEnd = editor.getEndOffsetOfLine(sectionEndIndex);


        // Every bullet and quote span touching any of these lines is removed outright with no
        // replacement, so a multi-line change clears these formats for the whole block.
        RichBulletSpan[] richBulletSpans = editable.getSpans(startSectionStart, endSectionEnd, RichBulletSpan.class);
        if (richBulletSpans != null && richBulletSpans.length > 0) {
            for (RichBulletSpan span : richBulletSpans) {
                editable.removeSpan(span);
            }
        }

        QuoteSpan[] quoteSpans = editable.getSpans(startSectionStart, endSectionEnd, QuoteSpan.class);
        if (quoteSpans != null && quoteSpans.length > 0) {
            for (QuoteSpan span : quoteSpans) {
                editable.removeSpan(span);
            }
        }

        // On the following line, only the last alignment span returned by getSpans is kept. Any
        // exception thrown while reading that line is printed and ignored, so the alignment
        // rebuild below still runs.
        try {
            // 下一段落
            int nextLine = sectionEndIndex + 1;
            int nextLineSectionStart = editor.getOffsetOfLine(nextLine);
            int nextLineSectionEnd = editor.getEndOffsetOfLine(nextLine);
            if (nextLineSectionStart <= nextLineSectionEnd) {
                AlignmentSpan.Standard[] nextAlignmentSpans = editable.getSpans(nextLineSectionStart, nextLineSectionEnd, AlignmentSpan.Standard.class);
                if (nextAlignmentSpans != null && nextAlignmentSpans.length > 1) {
                    for (int j = 0; j < nextAlignmentSpans.length - 1; j++) {
                        editable.removeSpan(nextAlignmentSpans[j]);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // endAligns is read before anything is removed because its spans are detached in the next
        // steps and its first span is re-attached to the last line at the end.
        AlignmentSpan.Standard[] endAligns = editable.getSpans(startSectionEnd, endSectionEnd, AlignmentSpan.Standard.class);
        AlignmentSpan.Standard[] mAligns = editable.getSpans(startSectionStart, endSectionEnd, AlignmentSpan.Standard.class);

        // With no alignment span anywhere in the block there is nothing to rebuild.
        if (mAligns == null) {return;}
        if (mAligns.length == 0) {return;}

        // 已有对其方式
        AlignmentSpan.Standard mAlignmentSpan = mAligns[0];
        // The first alignment span found is reused for the line where it starts, which may lie
        // above the first selected line.
        int prevLine = editor.getLineIndex(editable.getSpanStart(mAlignmentSpan));

        // The alignment spans between the first line's start and the selection start decide the
        // alignment copied to the rebuilt lines. If there are none, the spans removed below are
        // not restored.
        AlignmentSpan.Standard[] prevAlignSpans = editable.getSpans(startSectionStart, start, AlignmentSpan.Standard.class);


        // 清除 已有格式
        for (AlignmentSpan.Standard span : mAligns) {
            editable.removeSpan(span);
        }

        if (prevAlignSpans != null && prevAlignSpans.length > 0) {

            for (AlignmentSpan.Standard span : prevAlignSpans) {
                editable.removeSpan(span);
            }

            if (endAligns != null && endAligns.length > 0) {
                for (AlignmentSpan.Standard span : endAligns) {
                    editable.removeSpan(span);
                }
            }

            // 先插入 前一行 格式化
            if (prevLine != sectionStartIndex) {
                int s = editor.getOffsetOfLine(prevLine);
                int e = editor.getEndOffsetOfLine(prevLine);
                if (!SpanUtils.isEmptyRange(s, e)) {
                    editable.setSpan(mAlignmentSpan, s, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // The first span found before the selection start supplies the alignment for every
            // line except the last.
            AlignmentSpan.Standard mAlignSpan = prevAlignSpans[0];
            Layout.Alignment alignment = mAlignSpan.getAlignment();


            // 遍历添加格式 目标行
            for (int i = sectionStartIndex; i < sectionEndIndex; i++) {
                int s = editor.getOffsetOfLine(i);
                int e = editor.getEndOffsetOfLine(i);
                if (!SpanUtils.isEmptyRange(s, e)) {
                    editable.setSpan(new AlignmentSpan.Standard(alignment), s, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // The last line regains its own former alignment through the first span that covered
            // it; if it had none, it is left without one.
            if (endAligns == null || endAligns.length == 0) {
                return;
            } else {
                if (!SpanUtils.isEmptyRange(startSectionEnd, endSectionEnd)) {
                    editable.setSpan(endAligns[0], startSectionEnd, endSectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }


    /**
     * Acts only on a collapsed cursor (start == end). Section bounds and the section index come
     * from the editor's current section, not from these arguments. start is used later as the
     * caret offset.
     */
    public static void cleanupSectionSpans(MRichEditText editor, Editable editable, int start, int end) {

        if (start != end) return;

        final int sectionStart = editor.getSectionStart();
        final int sectionEnd = editor.getSectionEnd();

        CharSequence editTexts = editable.subSequence(sectionStart, sectionEnd);

        if (editTexts == null) {
            return;
        }
        String mText = editTexts.toString();
        // For an empty section, only zero-length alignment spans and detached ones (getSpanStart
        // returns -1 once a span is removed) are dropped, and the method returns.
        if (TextUtils.isEmpty(mText)) {
            AlignmentSpan.Standard[] aligns = editable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
            if (aligns != null && aligns.length > 0) {
                for (AlignmentSpan.Standard mAlign : aligns) {
                    int spanStart = editable.getSpanStart(mAlign);
                    int spanEnd = editable.getSpanEnd(mAlign);
                    // alignSpan 设置范围不正确
                    if (spanStart == spanEnd || spanStart < 0 || spanEnd < 0) {
                        // 清除脏数据
                        editable.removeSpan(mAlign);
                    }
                }
            }
            return;
        }

        if (mText.length() == 0) {
            return;
        }

        final int sectionStartIndex = editor.getSectionIndex();

        // On any line but the first, a previous-line alignment span whose text includes a newline
        // has spread past that line. It is removed, and the last of those spans is set back over
        // the previous line alone.
        if (sectionStartIndex > 0) {
            // 不是第一行
            final int prevIndex = sectionStartIndex - 1;
            final int prevLineSectionStart = editor.getOffsetOfLine(prevIndex);
            final int prevLineSectionEnd = editor.getEndOffsetOfLine(prevIndex);

            AlignmentSpan.Standard[] prevAlignSpans = editable.getSpans(prevLineSectionStart, prevLineSectionEnd, AlignmentSpan.Standard.class);

            if (prevAlignSpans != null && prevAlignSpans.length > 0) {
                for (AlignmentSpan.Standard span : prevAlignSpans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    CharSequence prevText = editable.subSequence(spanStart, spanEnd);

                    // 存在 无效字符 在 对齐方式 Span 内
                    if (prevText != null && prevText.toString().contains("\n")) {
                        // 移除当前span对齐方式
                        editable.removeSpan(span);
                        // 重新为上一行添加对齐方式
                        if (!SpanUtils.isEmptyRange(prevLineSectionStart, prevLineSectionEnd)) {
                            editable.setSpan(prevAlignSpans[prevAlignSpans.length - 1], prevLineSectionStart, prevLineSectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }

        // 删除无用占位字符
        editor.setEditDelete(true);
        // The editor's edit-delete flag is held true while trailing zero-width spaces are trimmed.
        // Trimming happens only when the section also holds some other character; a section made
        // only of placeholders keeps them.
        if (mText.contains("\u200b")) {
            String zeroText1 = mText.replaceAll("\u200b", "");
            // 当前段落字符个数为0 跳过
            if (zeroText1.length() != 0 && mText.endsWith("\u200b")) {
                // 从后向前 统计占位字符个数
                int count = mText.length();
                String subString;
                while (count >= 0 && count != 0) {
                    subString = mText.substring(count - 1, count);
                    if ("\u200b".equals(subString)) {
                        int spanStart = sectionStart + count;
                        int spanEnd = spanStart - 1;
                        SpanUtils.delete(editable, spanEnd, spanStart);
                        count--;
                    } else {
                        count = -1;
                    }
                }
            }
        }
        // 清除无效span 结束

        final int spStart = editor.getSectionStart();
        final int spEnd = editor.getSectionEnd();
        // The flag is cleared only after the section bounds are re-read for the trimmed text.
        editor.setEditDelete(false);
        AlignmentSpan.Standard[] aligns = editable.getSpans(spStart, spEnd, AlignmentSpan.Standard.class);
        // endAligns holds the alignment spans between the section start and the caret offset
        // start. If there are none, the loop below removes every alignment span in the section;
        // otherwise it removes only zero-length or detached ones.
        final int replaceEnd = start;
        // 范围内的锁数据
        final AlignmentSpan.Standard[] endAligns = editable.getSpans(spStart, replaceEnd, AlignmentSpan.Standard.class);
        if (aligns != null && aligns.length > 0) {
            for (AlignmentSpan.Standard mAlign : aligns) {
                int spanStart = editable.getSpanStart(mAlign);
                int spanEnd = editable.getSpanEnd(mAlign);
                if (spanStart == spanEnd ||
                        endAligns == null || endAligns.length == 0 ||
                        spanStart < 0 || spanEnd < 0
                ) {
                    // 清除脏数据
                    editable.removeSpan(mAlign);
                }
            }
        }
        // Of the spans before the caret, only zero-length or detached ones are removed.
        if (endAligns != null && endAligns.length != 0) {
            for (AlignmentSpan.Standard endAlign : endAligns) {
                int spanStart = editable.getSpanStart(endAlign);
                int spanEnd = editable.getSpanEnd(endAlign);
                if (spanStart == spanEnd || spanStart < 0 || spanEnd < 0) {
                    // 清除脏数据
                    editable.removeSpan(endAlign);
                }
            }
        }


        // Same clean-up as in reformatRange: the next line keeps only the last alignment span
        // returned by getSpans, and failures here are printed, not thrown.
        try {
            // 下一段落
            int nextLine = editor.getSectionIndex() + 1;
            int nextLineSectionStart = editor.getOffsetOfLine(nextLine);
            int nextLineSectionEnd = editor.getEndOffsetOfLine(nextLine);
            if (nextLineSectionStart <= nextLineSectionEnd) {
                AlignmentSpan.Standard[] nextAlignmentSpans = editable.getSpans(nextLineSectionStart, nextLineSectionEnd, AlignmentSpan.Standard.class);
                if (nextAlignmentSpans != null && nextAlignmentSpans.length > 1) {
                    for (int j = 0; j < nextAlignmentSpans.length - 1; j++) {
                        editable.removeSpan(nextAlignmentSpans[j]);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Applies this formatter's span to the caret's section. An empty section first receives a
     * zero-width space so the span has a character to cover. A trailing newline is excluded from
     * the span, and no span is added where SpanUtils.isEmptyRange finds no room for one.
     */
    protected void applySpan(MRichEditText editor) {
        int sectionStart = sectionStart(editor);
        int sectionEnd = sectionEnd(editor);

        Editable editable = editor.getEditableText();

        if (sectionStart == sectionEnd) {
            // Mask cannot be applied to empty lines, so we insert a placeholder space character.
            editable.insert(sectionStart, "\u200b");
            // Bounds are re-read from the editor after the insert, so the section now includes the
            // placeholder character.
            sectionStart = sectionStart(editor);
            sectionEnd = sectionEnd(editor);
        }
        if (sectionEnd < 1) return;

        if (SpanUtils.charAt(editable, sectionEnd - 1) == '\n') sectionEnd--;

        // A fresh span from createSpan is made on every call. With SPAN_EXCLUSIVE_INCLUSIVE, text
        // typed at the section end joins the span, but text typed at its start does not.
        ParcelableSpan span = createSpan();
        if (!SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
            editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Same steps as applySpan, but for a given line index, with bounds from getOffsetOfLine and
     * getEndOffsetOfLine instead of the caret's section. If the line's end offset falls just after
     * a newline, the span stops before that newline.
     */
    protected void applySpanAt(MRichEditText editor, int line) {
        int sectionStart = editor.getOffsetOfLine(line);
        int sectionEnd = editor.getEndOffsetOfLine(line);

        Editable editable = editor.getEditableText();

        if (sectionStart == sectionEnd) {
            // Mask cannot be applied to empty lines, so we insert a placeholder space character.
            editable.insert(sectionStart, "\u200b");
            sectionStart = editor.getOffsetOfLine(line);
            sectionEnd = editor.getEndOffsetOfLine(line);
        }
        // A sectionEnd below 1 leaves no character at sectionEnd - 1 to inspect, so nothing is
        // applied.
        if (sectionEnd < 1) return;

        if (SpanUtils.charAt(editable, sectionEnd - 1) == '\n') sectionEnd--;

        ParcelableSpan span = createSpan();
        if (!SpanUtils.isEmptyRange(sectionStart, sectionEnd)) {
            editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }


    /**
     * True for any ordered pair of non-negative offsets, empty ranges included: (3, 3) passes,
     * while (4, 3) and (-1, 2) fail.
     */
    protected static boolean isValidRange(int a, int b) {
        return a >= 0 && b >= 0 && a <= b;
    }

    protected static int sectionStart(MRichEditText editor) {
        return editor.getSectionStart();
    }

    protected static int sectionEnd(MRichEditText editor) {
        return editor.getSectionEnd();
    }

    protected boolean isSingleChar(CharSequence charSequence) {
        return charSequence.length() == 1;
    }

    /**
     * Return a new object on each call. A span object can be attached to a Spannable only once,
     * and calling setSpan with an already attached span moves it rather than adding a second copy.
     */
    protected abstract ParcelableSpan createSpan();

}

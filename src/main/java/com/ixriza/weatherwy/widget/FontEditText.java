/*
 * Extends the AppCompat EditText to apply the app-wide font, letter spacing and a size offset on
 * construction, and edits whole-text styling through spans on its Editable. Bold and italic are
 * single StyleSpans over the entire text. Strike and underline are single spans that start after a
 * two-U+3000 first-line indent when hasIndent reports one. toggleIndent adds or removes that
 * prefix, then runs the clip helpers so the prefix carries no strike or underline span, re-adding
 * the parts of those spans that lie outside it. The has* queries read the same span types back
 * from the whole text.
 */
package com.ixriza.weatherwy.widget;

import span.SpanRange;
import spans.SpanUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixriza.weatherwy.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import font.FontUtils;
import app.util.DensityUtils;
import app.util.AppSettings;

/**
 * 自定义编辑框。
 */
public class FontEditText extends AppCompatEditText {

    /**
     * Read from index 0 of the FontEditText styleable; applyFont copies it to the paint, which
     * then thickens the glyph strokes instead of using a bold typeface.
     */
    private boolean fakeBold;

    /**
     * 构造函数。
     */
    public FontEditText(Context context) {
        this(context, null);
    }

    /**
     * 构造函数。
     */
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // recycle must follow the last read, and applyFont runs last so its size offset is added
        // to the size the superclass already took from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontEditText);
        this.fakeBold = typedArray.getBoolean(0, false);
        typedArray.recycle();
        applyFont();
    }

    /**
     * 移除指定范围内的删除线样式，范围外的部分重新添加。
     *
     * @param editText       编辑框。
     * @param selectionStart 范围起点。
     * @param selectionEnd   范围终点。
     */
    private void clipStrikeSpans(FontEditText editText, int selectionStart, int selectionEnd) {
        // Returns with no change when SpanUtils.isEmptyRange rejects the range; a reversed range
        // is then swapped so the rest can assume start is not after end.
        if (SpanUtils.isEmptyRange(selectionStart, selectionEnd)) {
            return;
        }

        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        Editable editable = editText.getEditableText();
        // Every overlapping strike span is detached first, with its bounds recorded before
        // removeSpan, because a detached span no longer reports its start or end; re-adding waits
        // until all old spans are gone. Example: one span over [0,10) and range [2,5) ends as new
        // spans over [0,2) and [5,10).
        StrikethroughSpan[] strikethroughSpans = editable.getSpans(selectionStart, selectionEnd, StrikethroughSpan.class);
        List<SpanRange> spanRanges = new ArrayList<>();
        for (StrikethroughSpan strikethroughSpan : strikethroughSpans) {
            spanRanges.add(new SpanRange(editable.getSpanStart(strikethroughSpan), editable.getSpanEnd(strikethroughSpan)));
            editable.removeSpan(strikethroughSpan);
        }

        for (SpanRange spanRange : spanRanges) {
            // A range that SpanRange.isValid rejects is not re-added, so that span's styling is
            // dropped entirely.
            if (!spanRange.isValid()) {
                continue;
            }

            // The leading piece [spanStart, selectionStart) is re-added only when it is neither
            // empty nor inverted; the trailing piece also needs the span to extend past
            // selectionEnd.
            if (!SpanUtils.isEmptyOrInverted(spanRange.getStart(), selectionStart)) {
                applyStrikeSpan(editText, spanRange.getStart(), selectionStart);
            }

            if (spanRange.getEnd() > selectionEnd && !SpanUtils.isEmptyOrInverted(selectionEnd, spanRange.getEnd())) {
                applyStrikeSpan(editText, selectionEnd, spanRange.getEnd());
            }
        }
    }

    /**
     * 移除指定范围内的下划线样式，范围外的部分重新添加。
     *
     * @param editText       编辑框。
     * @param selectionStart 范围起点。
     * @param selectionEnd   范围终点。
     */
    private void clipUnderlineSpans(FontEditText editText, int selectionStart, int selectionEnd) {
        // Same clipping as clipStrikeSpans, but the outer pieces are kept by plain position tests:
        // a span over [1,8) with range [0,2) gets no leading piece, since 1 is not below 0, and
        // keeps [2,8).
        if (SpanUtils.isEmptyRange(selectionStart, selectionEnd)) {
            return;
        }

        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        Editable editable = editText.getEditableText();
        UnderlineSpan[] underlineSpans = editable.getSpans(selectionStart, selectionEnd, UnderlineSpan.class);
        List<SpanRange> spanRanges = new ArrayList<>();
        for (UnderlineSpan underlineSpan : underlineSpans) {
            spanRanges.add(new SpanRange(editable.getSpanStart(underlineSpan), editable.getSpanEnd(underlineSpan)));
            editable.removeSpan(underlineSpan);
        }

        for (SpanRange spanRange : spanRanges) {
            if (!spanRange.isValid()) {
                continue;
            }

            if (spanRange.getStart() < selectionStart) {
                applyUnderlineSpan(editText, spanRange.getStart(), selectionStart);
            }
            if (spanRange.getEnd() > selectionEnd) {
                applyUnderlineSpan(editText, selectionEnd, spanRange.getEnd());
            }
        }
    }

    /**
     * 应用当前字体、字间距与字号设置。
     */
    private void applyFont() {
        // Called from the constructor; the last line adds FontUtils.getFontSizeDp, passed through
        // DensityUtils.dpToPx, to the current size instead of setting it, so each further call
        // would add the offset again. Example: if dpToPx returns 4, a 32px size becomes 36px.
        getPaint().setFakeBoldText(fakeBold);
        String fontFile = AppSettings.getInstance().getGlobalFont();
        setTypeface(FontUtils.loadTypeface(fontFile));
        setLetterSpacing(FontUtils.getLetterSpacing(fontFile));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + DensityUtils.dpToPx(getContext(), FontUtils.getFontSizeDp(fontFile)));
    }

    /**
     * 为局部文本添加删除线样式。
     */
    private void applyStrikeSpan(FontEditText editText, int selectionStart, int selectionEnd) {
        // Same empty check and swap as the clip helpers.
        if (SpanUtils.isEmptyRange(selectionStart, selectionEnd)) {
            return;
        }

        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // SPAN_EXCLUSIVE_INCLUSIVE means text typed at the span's end is struck through too, while
        // text inserted at its start is not, so the re-added outer pieces grow when typing
        // continues at their end.
        editText.getEditableText().setSpan(strikethroughSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * 为局部文本添加下划线样式。
     */
    private void applyUnderlineSpan(FontEditText editText, int selectionStart, int selectionEnd) {
        if (SpanUtils.isEmptyRange(selectionStart, selectionEnd)) {
            return;
        }

        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        // Uses the same SPAN_EXCLUSIVE_INCLUSIVE flag as applyStrikeSpan, so typing at the end of
        // an underlined piece extends it.
        editText.getEditableText().setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * 根据设置决定是否禁用获取焦点时弹出的软键盘。
     */
    public void disableSoftInputOnFocus() {
        // Does nothing when AppSettings reports isAutoTokenBackupOn; otherwise it calls
        // setShowSoftInputOnFocus(false) through reflection, so focusing the field does not raise
        // the soft keyboard.
        if (AppSettings.getInstance().isAutoTokenBackupOn()) {
            return;
        }
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (Exception e) {
            // A reflection failure is printed and ignored, leaving the default keyboard behaviour
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * 判断当前文本是否存在删除线。
     */
    public boolean hasStrike() {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return false;
        }
        // True if any strike span lies in the text, however short, so a partially struck text
        // counts as struck.
        StrikethroughSpan[] spans = editable.getSpans(0, editable.length(), StrikethroughSpan.class);
        return spans.length > 0;
    }

    /**
     * 单独更新字体与字间距。
     */
    public void setFontAndSpacing(Typeface typeface, float spacing) {
        // A null typeface falls back to Typeface.DEFAULT; unlike applyFont this leaves the text
        // size and fake bold untouched.
        setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
        setLetterSpacing(spacing);
    }

    /**
     * 获取文本字符串表示。
     */
    public String getTextString() {
        Editable editable = getEditableText();
        return editable == null ? "" : editable.toString();
    }

    /**
     * 获取正文长度。
     */
    @Override
    public int length() {
        Editable editable = getEditableText();
        // Overrides TextView.length to read the Editable directly, giving 0 when there is none.
        return editable == null ? 0 : editable.length();
    }

    /**
     * 通过 span 调整整段文本的加粗样式。
     */
    public void setTextBold(boolean enable) {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return;
        }

        // Only spans whose style is exactly Typeface.BOLD are removed, so italic or BOLD_ITALIC
        // spans survive.
        StyleSpan[] spans = editable.getSpans(0, editable.length(), StyleSpan.class);
        if (spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.BOLD) {
                    editable.removeSpan(span);
                }
            }
        }

        if (enable) {
            // The new span covers [0, length) with SPAN_EXCLUSIVE_EXCLUSIVE, so characters typed
            // later before or after the current text are not bold, while insertions inside it are.
            editable.setSpan(new StyleSpan(Typeface.BOLD), 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        invalidate();
    }

    /**
     * 通过 span 调整整段文本的斜体样式。
     */
    public void setTextItalic(boolean enable) {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return;
        }

        // Mirrors setTextBold with Typeface.ITALIC: exact-ITALIC spans are removed, then one may
        // be added over the whole text.
        StyleSpan[] spans = editable.getSpans(0, editable.length(), StyleSpan.class);
        if (spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.ITALIC) {
                    editable.removeSpan(span);
                }
            }
        }

        if (enable) {
            editable.setSpan(new StyleSpan(Typeface.ITALIC), 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        invalidate();
    }

    /**
     * 调整删除线样式，同时确保不会影响首行缩进标记。
     */
    public void setTextStrike(boolean enable) {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return;
        }

        // Skips the indent prefix when hasIndent is true. Example: a five-character text starting
        // with the two U+3000 characters gets its strike span on [2,5); without the prefix it
        // would be [0,5).
        int start = hasIndent() ? "\u3000\u3000".length() : 0;

        // All strike spans are removed regardless of where they lie, including pieces left by
        // clipStrikeSpans, so at most one span remains afterwards.
        StrikethroughSpan[] strikethroughSpans = editable.getSpans(0, editable.length(), StrikethroughSpan.class);
        if (strikethroughSpans.length > 0) {
            for (StrikethroughSpan strikethroughSpan : strikethroughSpans) {
                editable.removeSpan(strikethroughSpan);
            }
        }

        if (enable) {
            editable.setSpan(new StrikethroughSpan(), start, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        invalidate();
    }

    /**
     * 调整下划线样式，同时确保不会影响首行缩进标记。
     */
    public void setTextUnderline(boolean enable) {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return;
        }

        // Same indent offset and remove-then-add order as setTextStrike, applied to UnderlineSpan.
        int start = hasIndent() ? "\u3000\u3000".length() : 0;

        UnderlineSpan[] underlineSpans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
        if (underlineSpans.length > 0) {
            for (UnderlineSpan underlineSpan : underlineSpans) {
                editable.removeSpan(underlineSpan);
            }
        }

        if (enable) {
            editable.setSpan(new UnderlineSpan(), start, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        invalidate();
    }

    /**
     * 切换当前正文首行固定缩进。
     */
    public void toggleIndent() {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return;
        }

        int length = editable.length();

        // Any AlignmentSpan.Standard whose alignment is not ALIGN_NORMAL makes the toggle a no-op,
        // so centred or opposite-aligned text neither gains nor loses the prefix.
        AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(0, length, AlignmentSpan.Standard.class);
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            for (AlignmentSpan.Standard alignmentSpan : alignmentSpans) {
                if (alignmentSpan.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                    return;
                }
            }
        }

        if (length == 0) {
            try {
                editable.insert(0, "\u3000\u3000");
                clipStrikeSpans(this, 0, "\u3000\u3000".length());
                clipUnderlineSpans(this, 0, "\u3000\u3000".length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only the start of the full text is tested: two U+3000 characters are deleted, a
            // single one is topped up to two, and none gets two inserted.
            CharSequence charSequence = editable.subSequence(0, length);
            if (charSequence == null) {
                return;
            }
            String firstLine = charSequence.toString();
            if (firstLine.startsWith("\u3000\u3000")) {
                // SpanUtils.deleteChars removes the two prefix characters, turning the indent off.
                SpanUtils.deleteChars(editable, 0, "\u3000\u3000".length());
            } else if (firstLine.startsWith("\u3000")) {
                try {
                    editable.insert(0, "\u3000");
                    // After the insert, both clip helpers run over [0,2), so the prefix carries no
                    // strike or underline span; any part of those spans beyond position 2 is
                    // re-added.
                    clipStrikeSpans(this, 0, "\u3000\u3000".length());
                    clipUnderlineSpans(this, 0, "\u3000\u3000".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    editable.insert(0, "\u3000\u3000");
                    // As in the branch above, the newly inserted prefix is cleared of strike and
                    // underline spans.
                    clipStrikeSpans(this, 0, "\u3000\u3000".length());
                    clipUnderlineSpans(this, 0, "\u3000\u3000".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断当前文本是否存在下划线。
     */
    public boolean hasUnderline() {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return false;
        }
        // True if any underline span lies anywhere in the text.
        UnderlineSpan[] spans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
        return spans.length > 0;
    }

    /**
     * 判断当前文本是否存在加粗样式。
     */
    public boolean hasBold() {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return false;
        }

        // Only an exact Typeface.BOLD style counts; a BOLD_ITALIC span does not, which matches
        // what setTextBold removes.
        StyleSpan[] spans = editable.getSpans(0, editable.length(), StyleSpan.class);
        if (spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.BOLD) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前正文是否已经应用首行缩进。
     */
    public boolean hasIndent() {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return false;
        }
        int length = editable.length();
        if (length == 0) {
            return false;
        }
        CharSequence charSequence = editable.subSequence(0, length);
        if (charSequence == null) {
            return false;
        }
        String firstLine = charSequence.toString();
        // Needs both U+3000 characters; a single one does not count as an indent, and that is the
        // state toggleIndent tops up to two.
        return !TextUtils.isEmpty(firstLine) && firstLine.startsWith("\u3000\u3000");
    }

    /**
     * 判断当前文本是否存在斜体样式。
     */
    public boolean hasItalic() {
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return false;
        }

        StyleSpan[] spans = editable.getSpans(0, editable.length(), StyleSpan.class);
        if (spans.length > 0) {
            for (StyleSpan span : spans) {
                // Only an exact Typeface.ITALIC style counts, matching what setTextItalic removes.
                if (span.getStyle() == Typeface.ITALIC) {
                    return true;
                }
            }
        }
        return false;
    }
}

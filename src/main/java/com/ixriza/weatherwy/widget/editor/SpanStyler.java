/*
 * Holds the pending character style and applies it to a range of an Editable as spans. The style
 * covers color, absolute size and four tri-state flags for bold, italic, underline and strike.
 * Mode 1 adds a span over the range. Mode 2 removes that style from the range by cutting existing
 * spans down to their parts outside it. Mode 0 leaves the text alone. New spans use
 * SPAN_EXCLUSIVE_INCLUSIVE, so text typed at a span's end takes on its style. The autoFormat,
 * modified and spacing values are only stored and returned here; applyStyle does not read them.
 */
package com.ixriza.weatherwy.widget.editor;

import span.SpanRange;
import span.SpanUtils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public final class SpanStyler {
    private int fontColor;    // 0 = 使用 EditText 默认颜色
    private int fontSize;     // 0 = 使用 EditText 默认字号
    private int boldMode, italicMode, underlineMode, strikeMode;   // 0=default,1=on,2=off
    private boolean autoFormat;

    private boolean modified;

    /**
     * Neither spacing value is read by applyStyle or reset by clearStyle.
     */
    private int letterSpacing;

    private int lineSpacing;

    /** 给定区间应用当前样式 */
    public void applyStyle(Editable text, int start, int end) {
        // Returns without change when start is negative or end is past the text. The order of
        // start and end is not checked here.
        if (start < 0)
            return;

        if (text.length() < end)
            return;

        // Any exception from setSpan is caught and printed, so spans already added earlier in this
        // call stay on the text.
        try {
            // Because 0 means "not set", a color whose int value is 0 cannot be applied this way.
            if (fontColor != 0) {
                text.setSpan(new ForegroundColorSpan(fontColor), start, end,
                        android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (fontSize != 0) {
                text.setSpan(new AbsoluteSizeSpan(fontSize), start, end,
                        android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // 粗体
            if (boldMode == 1) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (boldMode == 2) {
                toggleStyleSpan(text, Typeface.BOLD, start, end);
            }

            // 斜体
            if (italicMode == 1) {
                text.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
                        android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (italicMode == 2) {
                toggleStyleSpan(text, Typeface.ITALIC, start, end);
            }

            // 下划线
            if (underlineMode == 1) {
                text.setSpan(new UnderlineSpan(), start, end,
                        android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (underlineMode == 2) {
                toggleUnderlineSpan(text, start, end);
            }

            // 删除线
            if (strikeMode == 1) {
                text.setSpan(new StrikethroughSpan(), start, end,
                        android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (strikeMode == 2) {
                toggleStrikeSpan(text, start, end);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Accepts only BOLD or ITALIC and swaps reversed bounds. Each StyleSpan of exactly that style
     * overlapping the range is removed, then re-added for its parts before start and after end.
     * For example, clearing bold over 4..6 from a bold span on 2..10 leaves bold on 2..4 and
     * 6..10. A BOLD_ITALIC span does not equal either style, so it is left untouched.
     */
    private void toggleStyleSpan(Editable text, int style, int start, int end) {
        if (style != Typeface.BOLD && style != Typeface.ITALIC) return;
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        // The bounds are copied after the swap, so the re-added pieces use the ordered range.
        int selectionStart = start;
        int selectionEnd = end;
        if (SpanUtils.isEmptyRange(selectionStart, selectionEnd)) return;

        StyleSpan[] styleSpans = text.getSpans(start, end, StyleSpan.class);
        List<SpanRange> targetRanges = new ArrayList<>();

        for (StyleSpan styleSpan : styleSpans) {
            if (styleSpan.getStyle() == style) {
                SpanRange spanRange = new SpanRange(text.getSpanStart(styleSpan), text.getSpanEnd(styleSpan));
                targetRanges.add(spanRange);
                text.removeSpan(styleSpan);
            }
        }

        for (SpanRange range : targetRanges) {
            if (!range.isValid()) continue;
            if (!SpanUtils.isEmptyRange(range.getStart(), selectionStart)) {
                text.setSpan(new StyleSpan(style), range.getStart(), selectionStart, android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!SpanUtils.isEmptyRange(selectionEnd, range.getEnd())) {
                text.setSpan(new StyleSpan(style), selectionEnd, range.getEnd(), android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    // 清除选区内的下划线
    protected void toggleUnderlineSpan(Editable text, int start, int end) {
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }

        int selectionStart = start;
        int selectionEnd = end;

        // 如果选择区域空，直接返回
        if (SpanUtils.isEmptyRange(selectionStart, selectionEnd)) return;

        // 查找选择范围内的已有下划线
        UnderlineSpan[] underlineSpans = text.getSpans(start, end, UnderlineSpan.class);
        List<SpanRange> targetRanges = new ArrayList<>();

        // 记录并移除所有已存在的下划线样式
        for (UnderlineSpan underlineSpan : underlineSpans) {
            SpanRange range = new SpanRange(text.getSpanStart(underlineSpan), text.getSpanEnd(underlineSpan));
            targetRanges.add(range);
            text.removeSpan(underlineSpan);
        }

        // 处理已存在的范围，重新设置新的下划线样式
        for (SpanRange range : targetRanges) {
            if (!range.isValid()) continue;  // 如果下划线样式不需要设置，跳过

            // 在选区之外的部分重新设置
            if (!SpanUtils.isEmptyRange(range.getStart(), selectionStart)) {
                text.setSpan(new UnderlineSpan(), range.getStart(), selectionStart, android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!SpanUtils.isEmptyRange(selectionEnd, range.getEnd())) {
                text.setSpan(new UnderlineSpan(), selectionEnd, range.getEnd(), android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    // 清除选区内的删除线
    protected void toggleStrikeSpan(Editable text, int start, int end) {
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }

        // 查找选择范围内的已有删除线
        StrikethroughSpan[] strikethroughSpans = text.getSpans(start, end, StrikethroughSpan.class);
        List<SpanRange> targetRanges = new ArrayList<>();

        // 记录并移除所有已存在的删除线样式
        for (StrikethroughSpan strikethroughSpan : strikethroughSpans) {
            SpanRange range = new SpanRange(text.getSpanStart(strikethroughSpan), text.getSpanEnd(strikethroughSpan));
            targetRanges.add(range);
            text.removeSpan(strikethroughSpan);
        }

        // 处理已存在的范围，重新设置新的删除线样式
        for (SpanRange range : targetRanges) {
            if (!range.isValid()) continue;  // 如果删除线样式不需要设置，跳过
            // 在选区之外的部分重新设置
            if (!SpanUtils.isEmptyRange(range.getStart(), start)) {
                text.setSpan(new StrikethroughSpan(), range.getStart(), start, android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!SpanUtils.isEmptyRange(end, range.getEnd())) {
                text.setSpan(new StrikethroughSpan(), end, range.getEnd(), android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /** 清除当前的颜色、字号和字形状态 */
    public void clearStyle() {
        fontColor = 0;
        fontSize = 0;
        boldMode = 0;
        italicMode = 0;
        underlineMode = 0;
        strikeMode = 0;
    }

    /* ---------- setter / getter ---------- */
    public void setFontColor     (int c){ fontColor=c; }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontSize      (int s){ fontSize=s; }

    public int getFontSize() {
        return fontSize;
    }

    public void setBoldMode      (int b){ boldMode=b; }

    public void setItalicMode    (int i){ italicMode=i; }

    public void setUnderlineMode (int u){ underlineMode=u; }

    public void setStrikeMode    (int s){ strikeMode=s; }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    /**
     * True only for mode 1: modes 0 and 2 both return false. Use getBoldMode and the other getters
     * to tell them apart.
     */
    public boolean isBold() {
        return this.boldMode==1;
    }

    public boolean isItalic(){
        return this.italicMode==1;
    }

    public boolean isUnderline(){
        return this.underlineMode==1;
    }
    public boolean isStrike(){
        return this.strikeMode==1;
    }

    public boolean isAutoFormat() {
        return autoFormat;
    }

    public int getUnderlineMode() {
        return underlineMode;
    }

    public int getStrikeMode() {
        return strikeMode;
    }

    public int getBoldMode() {
        return boldMode;
    }

    public int getItalicMode() {
        return italicMode;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(int letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }


}

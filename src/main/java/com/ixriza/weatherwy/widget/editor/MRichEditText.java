/*
 * An Android rich-text editor field that keeps character styles (color, bold and italic, size,
 * underline, strikethrough) as spans in its Editable and hands paragraph formatting (indent,
 * alignment, bullets) to helper objects. Toolbar actions call the toggle and apply methods. With a
 * range selected, these rewrite spans directly, splitting existing spans so only the selection
 * changes. With a collapsed cursor, they store a pending style in curStyle, which onTextChanged
 * applies to the next inserted text. While attached, the view is its own TextWatcher:
 * beforeTextChanged snapshots the text, onTextChanged records the changed range, and
 * afterTextChanged reformats paragraph spans and pushes the snapshot onto a bounded undo stack.
 * Selection changes and style edits run refreshStyleAt, which reports the style at the cursor to
 * the EditorStyleListener; content moves in and out as HTML through HtmlCompat and HtmlConverter.
 */
package com.ixriza.weatherwy.widget.editor;

import span.SpanRange;
import span.SpanUtils;

import app.editor.html.EmptyImageGetter;
import app.editor.html.HtmlCompat;
import app.editor.html.HtmlConverter;
import app.editor.html.SpanTagHandler;
import app.editor.span.AlignmentFormatter;
import app.editor.span.AlignmentSpanEditor;
import app.editor.span.BulletSpanFormatter;
import app.editor.span.BulletSpanHandler;
import app.editor.span.InlineSpanUtils;
import app.editor.span.ParagraphIndent;
import app.editor.span.QuoteFormatter;
import app.editor.span.SpanFormatter;
import app.editor.span.SpanStyleReader;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.editor.span.RichBulletSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

/**
 * Acts as its own OnKeyListener (registered in initFromAttributes) and its own TextWatcher
 * (registered in onAttachedToWindow, removed in onDetachedFromWindow), so the watcher callbacks
 * below run only while the view is attached.
 */
public class MRichEditText extends AppCompatEditText implements View.OnKeyListener, TextWatcher {

    /**
     * Optional callbacks, either of which may be null; onTextChanged calls them after every text
     * change with the new length and the current undo and redo availability.
     */
    TextLengthListener lengthListener;
    UndoStateListener undoListener;
    /**
     * Shared compiled pattern for counting line breaks; each match is one newline character.
     */
    private static Pattern newlinePattern = Pattern.compile("\n");
    /**
     * Values read from the view's styled attributes in initFromAttributes, which overwrites these
     * initial values; historySize, for example, becomes 200 when the attribute is absent, not 50.
     */
    private int quoteColor = 0;
    private int quoteStripeGap = 0;
    private int quoteStripeWidth = 0;
    /**
     * When false, beforeTextChanged and afterTextChanged take no snapshots, and canUndo and
     * canRedo both report false.
     */
    private boolean historyEnabled = true;
    private int historySize = 50;
    private int highlightColor = 0;
    private boolean autoFormatEnabled = true;
    private int bulletColor = 0;
    private int bulletIndent = 0;
    private int listIndent = 0;

    /**
     * Receives the cursor's style from refreshStyleAt and the align and indent methods; when it is
     * null, refreshStyleAt returns at once.
     */
    private EditorStyleListener styleListener;
    /**
     * Pending style for the next insertion while its autoFormat flag is set; SpanStyleReader also
     * fills it from the selection. The toggle and apply methods dereference it directly, so
     * getCurStyle, onTextChanged or onSelectionChanged must have created it first.
     */
    private SpanStyler curStyle;
    /**
     * Second pending style, applied by onTextChanged to inserted text in the same way as curStyle
     * when its autoFormat flag is set; created lazily by getEnterStyle.
     */
    private SpanStyler enterStyle;
    private boolean fromUpdate = false;
    /**
     * Set by the delete key and by cut, so the next onSelectionChanged only collects styles and
     * skips the toolbar refresh; that call or a touch clears it.
     */
    private boolean skipStyleUpdate;
    private boolean richMode;
    /**
     * True when the cursor was last moved by touch, arrow keys or delete; onSelectionChanged then
     * reads styles from the text instead of discarding them, and onTextChanged resets the flag.
     */
    private boolean selectionByUser;
    /**
     * Style of the text's last character, captured by getPreEditLastStyle or injected through
     * setPreEditLastStyle, and replayed by applyPreEditStyle.
     */
    private SpanStyler preEditLastStyle;
    /**
     * Parent editor, assigned on attach; onKey, onKeyDown and onTouchEvent fall back to default
     * handling while it is null.
     */
    private EditorView editorView;
    /**
     * Snapshots of the text and cursor taken before each change, oldest first, capped at
     * historySize by dropping the oldest. After an edit, historyIndex equals the stack size, and
     * the text now shown lives in latestEditable, not in the stack.
     */
    private List<HistoryText> historyStack = new LinkedList<HistoryText>();
    /**
     * True only inside undo and redo, so the setText they call is not snapshotted by
     * beforeTextChanged or afterTextChanged.
     */
    private boolean restoringHistory = false;
    private int historyIndex = 0;
    /**
     * Captured in beforeTextChanged and pushed together as one HistoryText in afterTextChanged
     * when the text really changed.
     */
    private int selectionBeforeChange;
    private SpannableStringBuilder textBeforeChange;
    /**
     * While true, afterTextChanged skips both reformatting and history, and onSelectionChanged
     * returns before touching curStyle; undo and redo set it, and so does setInit.
     */
    private boolean suppressHistory = false;
    /**
     * Copy of the text, with the cursor position in latestSelection, taken after the latest
     * recorded change; redo restores it when it reaches the top of the stack.
     */
    private Editable latestEditable;
    private int latestSelection;

    private BulletSpanFormatter spanHelper = new BulletSpanFormatter();

    /**
     * Paragraph-level helpers: afterTextChanged tells each of them about every edited range, and
     * the indent and align methods below call them.
     */
    private ParagraphIndent indentHelper = new ParagraphIndent();
    private BulletSpanHandler leftAlignHelper = new BulletSpanHandler();
    private AlignmentFormatter centerAlignHelper = new AlignmentFormatter();
    private AlignmentSpanEditor rightAlignHelper = new AlignmentSpanEditor();

    private QuoteFormatter fontHelper = new QuoteFormatter();


    /**
     * 记录变动开始的index
     */
    private int changeStart = 0;
    /**
     * 记录变动结束的index
     */
    private int changeEnd = 0;
    /**
     * 是否是删除操作，
     */
    private boolean editDelete = false;

    /**
     * Every constructor ends in initFromAttributes, so all three get the same styling, listeners,
     * filters and history settings.
     */
    public MRichEditText(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public MRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public MRichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }


    /**
     * Replaces the cursor drawable by writing TextView's hidden mCursorDrawableRes field through
     * reflection. From Android P on it always picks darwin_cursor; below that, night mode selects
     * darwin_cursor2. Any reflection failure is printed and ignored, and the default cursor stays.
     */
    private void updateCursorDrawable() {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                f.set(this, R.drawable.darwin_cursor);
            } else {
                if (AppSettings.getInstance().isNightMode()) {
                    f.set(this, R.drawable.darwin_cursor2);
                } else {
                    f.set(this, R.drawable.darwin_cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits every color, style, size, underline and strikethrough span that touches offset into
     * separate spans on each side of it, then refreshes the toolbar for the current cursor.
     * getSpans with equal start and end returns the spans that contain or touch that point.
     */
    private void fixSpansAt(int offset) {
        Editable editable = getEditableText();

        ForegroundColorSpan[] foreSpans = editable.getSpans(offset, offset, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = editable.getSpans(offset, offset, StyleSpan.class);
        UnderlineSpan[] underlineSpans = editable.getSpans(offset, offset, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = editable.getSpans(offset, offset, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(offset, offset, AbsoluteSizeSpan.class);

        // Split any ForegroundColorSpans at the offset
        if (foreSpans != null && foreSpans.length > 0) {
            splitColorSpans(editable, foreSpans, offset);
        }

        // Split any StyleSpans (bold/italic) at the offset
        if (styleSpans != null && styleSpans.length > 0) {
            splitStyleSpans(editable, styleSpans, offset);
        }

        if (sizeSpans != null && sizeSpans.length > 0) {
            splitSizeSpans(editable, sizeSpans, offset);
        }
        if (underlineSpans != null && underlineSpans.length > 0) {
            splitUnderlineSpans(editable, underlineSpans, offset);
        }

        if (strikeSpans != null && strikeSpans.length > 0) {
            splitStrikeSpans(editable, strikeSpans, offset);
        }

        // Reports the style at the cursor, not at offset, because the toolbar reflects the current
        // selection.
        refreshStyleAt(getSelectionStart());
    }

    /**
     * Counts the newline characters in text; for example, "a\nb\n" gives 2, which is the
     * zero-based index of the line that follows the last break.
     */
    private static int countNewlines(String text) {
        Matcher m = newlinePattern.matcher(text);
        int count = 0;
        while (m.find()) count++;
        return count;
    }

    /**
     * Splits the ForegroundColorSpans at the given offset.
     */
    private void splitColorSpans(Editable editable, ForegroundColorSpan[] spans, int offset) {
        List<SpanRange> ranges = new ArrayList<>();
        int i = 0;

        // All ranges are recorded and the spans removed before anything is re-added, so the new
        // spans set below are never among the ones being split.
        for (ForegroundColorSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            ranges.add(new SpanRange(start, end));
            editable.removeSpan(span);
        }

        for (SpanRange range : ranges) {
            // spans[i] pairs each recorded range with the span it came from; both lists are in the
            // same order because every span adds exactly one range.
            ForegroundColorSpan original = spans[i];

            if (!SpanUtils.isEmptyRange(range.getStart(), offset)) {
                ForegroundColorSpan left = new ForegroundColorSpan(original.getForegroundColor());
                editable.setSpan(left, range.getStart(), offset, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (!SpanUtils.isEmptyRange(offset, range.getEnd())) {
                ForegroundColorSpan right = new ForegroundColorSpan(original.getForegroundColor());
                editable.setSpan(right, offset, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            i++;
        }
    }

    /**
     * InputFilter body: it copies the incoming text with its spans and removes the first
     * UnderlineSpan found. Returning the copy makes the editor insert it instead; any further
     * underline spans in the same input stay.
     */
    private static CharSequence filterUnderline(CharSequence source, int start, int end,
                                                Spanned dest, int dstart, int dend) {

        SpannableString incoming = new SpannableString(source);

        for (Object span : incoming.getSpans(0, incoming.length(), Object.class)) {
            if (span instanceof UnderlineSpan) {
                // Strip the first underline found and use the stripped copy
                incoming.removeSpan(span);
                return incoming;
            }
        }

        return null; // null means “accept it as is”
    }

    /**
     * Reads attributes, applies theme-dependent colors and spacing, installs the key listener and
     * the input filter, and validates the history size. It runs from every constructor, before the
     * view is attached.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Attribute indexes 0 to 9 fill the fields below; the second argument of each getter is
        // the fallback used when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.哪些);
        // Read XML attrs once here
        quoteColor = a.getColor(0, 0xFFE6E6E6);
        quoteStripeGap = a.getDimensionPixelSize(2, 8);
        quoteStripeWidth = a.getDimensionPixelSize(1, 12);
        historyEnabled = a.getBoolean(3, true);
        historySize = a.getInt(4, 200);
        highlightColor = a.getColor(5, ColorUtils.getColorValue(R.color.color_gray2));
        autoFormatEnabled = a.getBoolean(6, true);
        bulletColor = a.getColor(8, 0x00000000);
        bulletIndent = a.getDimensionPixelSize(9, 0);
        listIndent = a.getDimensionPixelSize(7, 0);
        // The TypedArray must be recycled once its values are read; the fields keep copies of
        // them.
        a.recycle();
        // Extra line spacing comes from the app setting converted from dp to pixels, with a
        // multiplier of 1.0, so only the added gap changes.
        setLineSpacing(DensityUtils.dpToPx(context, AppSettings.getInstance().getDiaryLineSpacing()), 1.0f);
        updateCursorDrawable();

        if (AppSettings.getInstance().isNightMode()) {
            setTextColor(ColorUtils.getColorValue(R.color.color_white));
            setHintTextColor(ColorUtils.getColorValue(R.color.color_999999));
        } else {
            setTextColor(ColorUtils.getColorValue(R.color.color_black));
            setHintTextColor(ColorUtils.getColorValue(R.color.color_cccccc));
        }
        setIncludeFontPadding(false);
        setGravity(Gravity.TOP);

        // Fully transparent background, which removes the default EditText underline drawable.
        setBackgroundColor(0x00000000);
        updateCursorDrawable();
        setOnKeyListener(this);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // default 16sp
        // The soft keyboard is kept from opening on focus only when this setting is off, and
        // disableSoftInputOnFocus adds its own check of EditorView.autoOpenKeyboard.
        if (!AppSettings.getInstance().isAutoTokenBackupOn()) {
            disableSoftInputOnFocus();
        }

        // Thrown during construction, so a layout that enables history with a size of 0 or less
        // fails to inflate instead of failing later in afterTextChanged.
        if (historyEnabled && historySize <= 0) {
            throw new IllegalArgumentException("historySize must > 0");
        }

        setLetterSpacing(0.05f);

        // Replaces any filters set earlier, including ones from XML, with this single underline
        // filter.
        setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> filterUnderline(source, start, end, dest, dstart, dend)
        });

    }

    /**
     * After a range edit, reports the style of the first selected character. Passing start+1 makes
     * refreshStyleAt inspect [start, start+1]; for example, a selection [4,9] is reported from
     * window [4,5].
     */
    private void advanceCursorStyle() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }
        if (start > end) {
            start = end;
        }
        refreshStyleAt(start + 1);
    }

    /**
     * Sends the toolbar the style at a cursor offset. A pending curStyle value takes precedence;
     * otherwise the last span of each kind in a one-character window is used. It does nothing
     * without a styleListener.
     */
    private void refreshStyleAt(int start) {
        if (styleListener == null) {
            return;
        }

        int end;
        int editLength = getEditableText().length();

        // determine start and end
        if (start == 0) {
            end = (editLength > 0) ? start + 1 : start;
        } else if (start <= editLength - 1) {
            end = start;
            start = start - 1;
        } else {
            end = start;
        }

        // gather styles anywhere within [start, end]
        Spanned text = getEditableText();
        ForegroundColorSpan[] colorSpans = text.getSpans(start, end, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = text.getSpans(start, end, StyleSpan.class);
        UnderlineSpan[] underlineSpans = text.getSpans(start, end, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = text.getSpans(start, end, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = text.getSpans(start, end, AbsoluteSizeSpan.class);
        AlignmentSpan.Standard[] alignmentSpans = text.getSpans(start, end, AlignmentSpan.Standard.class);
        RichBulletSpan[] bulletSpans = text.getSpans(start, end, RichBulletSpan.class);

        // A pending color is used only when non-zero, because 0 means no color is pending in
        // SpanStyler.
        if (curStyle.isAutoFormat() && curStyle.getFontColor() != 0) {
            styleListener.onFontFamilyChanged(ColorUtils.toRgbHex(curStyle.getFontColor()));
        } else if (colorSpans != null && colorSpans.length > 0) {
            // get last color span
            ForegroundColorSpan last = colorSpans[colorSpans.length - 1];
            // A zero-length color span is reported as "-1" rather than as a color.
            if (text.getSpanStart(last) == text.getSpanEnd(last)) {
                styleListener.onFontFamilyChanged("-1");
            } else {
                int color = last.getForegroundColor();
                styleListener.onFontFamilyChanged(ColorUtils.toRgbHex(color));
            }
        } else {
            styleListener.onFontFamilyChanged(ColorUtils.toRgbHex(curStyle.getFontColor()));
        }

        // style
        if (curStyle.isAutoFormat()) {
            if (curStyle.isBold()) {
                styleListener.onBoldChanged(true);
            } else if (curStyle.getBoldMode() == 2) {
                styleListener.onBoldChanged(false);
            } else if (styleSpans != null && styleSpans.length > 0) {
                boolean bold = false;
                for (StyleSpan span : styleSpans) {
                    if (span.getStyle() == Typeface.BOLD) bold = true;
                }
                styleListener.onBoldChanged(bold);
            } else {
                styleListener.onBoldChanged(false);
            }

            if (curStyle.isItalic()) {
                styleListener.onItalicChanged(true);
            } else if (curStyle.getItalicMode() == 2) {
                styleListener.onItalicChanged(false);
            } else if (styleSpans != null && styleSpans.length > 0) {
                boolean italic = false;
                for (StyleSpan span : styleSpans) {
                    if (span.getStyle() == Typeface.ITALIC) {
                        italic = true;
                    }
                }
                styleListener.onItalicChanged(italic);
            } else {
                styleListener.onItalicChanged(false);
            }
        } else {
            if (styleSpans != null && styleSpans.length > 0) {
                boolean isBold = false;
                boolean isItalic = false;
                for (StyleSpan span : styleSpans) {
                    if (span.getStyle() == Typeface.BOLD) {
                        isBold = true;
                    } else if (span.getStyle() == Typeface.ITALIC) {
                        isItalic = true;
                    }
                }

                styleListener.onBoldChanged(isBold);
                styleListener.onItalicChanged(isItalic);
            } else {
                styleListener.onBoldChanged(false);
                styleListener.onItalicChanged(false);
            }
        }

        // sizes
        if (curStyle.isAutoFormat() && curStyle.getFontSize() != 0) {
            // Pending sizes are stored in pixels (setFontSize converts dp to px), so they are
            // converted back before reporting; 16 is reported when nothing applies, matching the
            // 16sp set in initFromAttributes.
            int sp = (int) DensityUtils.pxToDp(this.getContext(), curStyle.getFontSize());
            styleListener.onFontSizeChanged(sp);
        } else if (sizeSpans != null && sizeSpans.length > 0) {
            int sp = (int) DensityUtils.pxToDp(this.getContext(), sizeSpans[sizeSpans.length - 1].getSize());
            styleListener.onFontSizeChanged(sp);
        } else {
            styleListener.onFontSizeChanged(16);
        }

        // underline/strike
        if (curStyle.isAutoFormat()) {
            if (curStyle.getUnderlineMode() == 1) {
                styleListener.onStrikeChanged(true);
            } else if (curStyle.getUnderlineMode() == 2) {
                styleListener.onStrikeChanged(false);
            } else {
                styleListener.onStrikeChanged(underlineSpans != null && underlineSpans.length > 0 && text.getSpanStart(underlineSpans[underlineSpans.length - 1]) != text.getSpanEnd(underlineSpans[underlineSpans.length - 1]));
            }
        } else {
            styleListener.onStrikeChanged(underlineSpans != null && underlineSpans.length > 0 &&
                    text.getSpanStart(underlineSpans[underlineSpans.length - 1]) != text.getSpanEnd(underlineSpans[underlineSpans.length - 1]));
        }

        // Strikethrough state is sent through onModifiedChanged, with the same 1, 2 and
        // span-length rules as underline.
        if (curStyle.isAutoFormat()) {
            if (curStyle.getStrikeMode() == 1) {
                styleListener.onModifiedChanged(true);
            } else if (curStyle.getStrikeMode() == 2) {
                styleListener.onModifiedChanged(false);
            } else {
                styleListener.onModifiedChanged(strikeSpans != null && strikeSpans.length > 0 &&
                        text.getSpanStart(strikeSpans[strikeSpans.length - 1]) != text.getSpanEnd(strikeSpans[strikeSpans.length - 1]));
            }
        } else {
            styleListener.onModifiedChanged(strikeSpans != null && strikeSpans.length > 0 && text.getSpanStart(strikeSpans[strikeSpans.length - 1]) != text.getSpanEnd(strikeSpans[strikeSpans.length - 1]));
        }


        //alignment
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            if (alignmentSpans[alignmentSpans.length - 1].getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                styleListener.onColorChanged(1);
            } else {
                styleListener.onColorChanged(2);
            }
        } else {
            styleListener.onColorChanged(0);
        }

        // Bullet
        if (bulletSpans != null && bulletSpans.length > 0) {
            styleListener.onUnderlineChanged(true);
        } else {
            styleListener.onUnderlineChanged(false);
        }

        // Indent / quote
        if (indentHelper != null && indentHelper.isSectionIndented(this)) {
            styleListener.onAutoFormatChanged(true);
        } else {
            styleListener.onAutoFormatChanged(false);
        }
    }


    /**
     * Skipped when EditorView.autoOpenKeyboard is set.
     */
    private void disableSoftInputOnFocus() {
        if (EditorView.autoOpenKeyboard) {
            return;
        }
        try {
            Method m = android.widget.EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            m.setAccessible(true);
            m.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds one StrikethroughSpan over the normalized range. SPAN_EXCLUSIVE_INCLUSIVE makes text
     * typed at the end inherit it, while text typed at the start does not.
     */
    protected void addStrikethrough(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        StrikethroughSpan span = new StrikethroughSpan();
        getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public int getEndOffsetOfLine(int lineIndex) {
        String text = getTextString();
        String[] lines = text.split("\n", -1); // -1 keeps trailing empty lines
        if (lineIndex == 0) {
            return lines[0].length();
        }
        if (lineIndex >= lines.length) {
            return text.length();
        }
        int offset = 0;
        for (int i = 0; i <= lineIndex; i++) {
            offset += lines[i].length() + 1;
            if (i == lineIndex) {
                offset--; // no newline after the requested line's end
            }
        }
        return offset;
    }

    /**
     * Steps back one snapshot. With edits A, then B, then C, the stack is [A, B], the index is 2
     * and latestEditable is C: one undo shows B at index 1, a second shows A at index 0. The
     * cursor is clamped to the new length.
     */
    public void undo() {
        if (!canUndo()) return;
        // Both flags are raised before setText so the watcher callbacks it triggers neither
        // snapshot nor reformat the restored text; they are lowered once the cursor is placed.
        suppressHistory = true;
        restoringHistory = true;
        historyIndex--;
        final HistoryText history = historyStack.get(historyIndex);
        Editable e = history.getEditable();
        setText(e);


        int maxSelection = getLength();
        int historySelection = history.getSelection();
        int newSelection = Math.min(historySelection, maxSelection);

        setSelection(newSelection);
        suppressHistory = false;
        restoringHistory = false;
    }

    /**
     * Redo is possible below the top of the stack, or at the top whenever latestEditable holds a
     * copy of the latest text.
     */
    public boolean canRedo() {
        if (!historyEnabled || historySize <= 0 || historyStack.size() <= 0 || restoringHistory) {
            return false;
        }
        return historyIndex < historyStack.size() - 1 || (historyIndex >= historyStack.size() - 1 && latestEditable != null);
    }

    /**
     * With a collapsed cursor, marks underline as pending (mode 1 applies it, mode 2 removes it)
     * for the next typed text; with a selection, edits underline spans over it. Returns the
     * requested state.
     */
    public boolean toggleUnderline(boolean isApply) {
        if (isApply) {
            if (isCursorCollapsed()) {
                // Clearing only when nothing is pending drops values that SpanStyleReader
                // collected from the text, so the pending style carries just the toggled
                // attributes and any set by earlier toggles at the same cursor.
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                // Mark underline to be applied on upcoming text
                curStyle.setAutoFormat(true);
                // Stores the cursor offset in curStyle through setLineSpacing, alongside the
                // pending attributes.
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setUnderlineMode(1);
                refreshStyleAt(getSelectionStart());
                return true;
            } else {

                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                addUnderline(start, end);
                endStyleEdit();
                advanceCursorStyle();
                return true;
            }
        } else {
            if (isCursorCollapsed()) {
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                // Mark underline to be removed on upcoming text
                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setUnderlineMode(2);
                refreshStyleAt(getSelectionStart());
                return false;
            } else {

                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                removeUnderline(start, end);
                endStyleEdit();
                advanceCursorStyle();
                return false;
            }
        }
    }

    /**
     * Adds one UnderlineSpan over the normalized range, expanding with text typed at its end.
     */
    protected void addUnderline(int start, int end) {

        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        UnderlineSpan span = new UnderlineSpan();
        getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Recolors the selection. It removes every color span overlapping it, re-adds the parts
     * outside it in their old colors, then sets the new color across the selection. For example,
     * red [0,10] recolored over [3,6] becomes red [0,3], the new color [3,6] and red [6,10].
     */
    protected void applyColor(String color) {
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }


        Editable editable = getEditableText();

        // Find overlapping spans
        ForegroundColorSpan[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);

        List<SpanRange> ranges = new ArrayList<>();
        int i = 0;
        for (ForegroundColorSpan span : spans) {
            int s = editable.getSpanStart(span);
            int e = editable.getSpanEnd(span);
            SpanRange range = new SpanRange(s, e);
            range.setColor(span.getForegroundColor());
            // A range equal to one already collected, as SpanRange defines equality, is not added
            // twice, although its span is still removed.
            if (!ranges.contains(range)) {
                ranges.add(range);
            }
            editable.removeSpan(span);
        }

        for (SpanRange range : ranges) {
            ForegroundColorSpan st = spans[i];
            if (range.getStart() < start) {
                getEditableText().setSpan(new ForegroundColorSpan(st.getForegroundColor()), range.getStart(), start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (range.getEnd() > end) {
                getEditableText().setSpan(new ForegroundColorSpan(st.getForegroundColor()), end, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }

        // The hex string is parsed by ColorUtils.parseColorSafe, which supplies the int color for
        // the span.
        int colorValue = ColorUtils.parseColorSafe(color);
        getEditableText().setSpan(new ForegroundColorSpan(colorValue), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * For a collapsed cursor, true only when link spans cover the characters on both sides of it,
     * so a cursor at the start or end of the text is never inside a link. For a range, true only
     * when every character carries a URLSpan.
     */
    protected boolean isLinkRange(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return false;
        }

        if (start > end) {
            return false;
        }
        if (start == end) {
            if (start - 1 < 0 || start + 1 > getEditableText().length()) {
                return false;
            }
            URLSpan[] spans = getEditableText().getSpans(start - 1, start, URLSpan.class);
            URLSpan[] spans2 = getEditableText().getSpans(start, start + 1, URLSpan.class);
            if (spans.length > 0 && spans2.length > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                URLSpan[] spans = getEditableText().getSpans(i, i + 1, URLSpan.class);
                if (spans.length > 0) {
                    sb.append(getEditableText().subSequence(i, i + 1).toString());
                }

            }
            // The string of covered characters equals the selected text only when no character was
            // skipped; for "abc" with a link over "ab", "ab" does not equal "abc".
            if (getEditableText().subSequence(start, end).toString().equals(sb.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pending-or-apply pattern as toggleUnderline, using bold mode 1 or 2 for a collapsed
     * cursor and applyStyleSpan or removeStyleSpan with Typeface.BOLD for a selection.
     */
    public boolean toggleBold(boolean isApply) {
        if (isApply) {
            if (isCursorCollapsed()) {
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setBoldMode(1);
                refreshStyleAt(getSelectionStart());
                return true;
            } else {
                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                applyStyleSpan(Typeface.BOLD, start, end);
                endStyleEdit();
                advanceCursorStyle();
                return true;
            }
        } else {
            if (isCursorCollapsed()) {

                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }

                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setBoldMode(2);
                refreshStyleAt(getSelectionStart());
                return false;
            } else {

                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                removeStyleSpan(Typeface.BOLD, start, end);



                endStyleEdit();
                advanceCursorStyle();
                return false;
            }
        }
    }

    /**
     * Same pattern as toggleBold, with italic mode and Typeface.ITALIC.
     */
    public boolean toggleItalic(boolean isApply) {
        if (isApply) {


            if (isCursorCollapsed()) {
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setItalicMode(1);
                refreshStyleAt(getSelectionStart());
                return true;
            } else {

                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                applyStyleSpan(Typeface.ITALIC, start, end);

                endStyleEdit();
                advanceCursorStyle();
                return true;
            }
        } else {


            if (isCursorCollapsed()) {
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setItalicMode(2);
                refreshStyleAt(getSelectionStart());
                return false;
            } else {

                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                removeStyleSpan(Typeface.ITALIC, start, end);
                endStyleEdit();
                advanceCursorStyle();
                return false;
            }
        }
    }

    /**
     * Splits size spans at offset the way splitColorSpans splits colors, keeping each piece's
     * original pixel size.
     */
    protected void splitSizeSpans(Editable editable, AbsoluteSizeSpan[] spans, int offset) {
        List<SpanRange> ranges = new ArrayList<>();
        int i = 0;
        for (AbsoluteSizeSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            ranges.add(new SpanRange(start, end));
            editable.removeSpan(span);
        }
        for (SpanRange range : ranges) {
            AbsoluteSizeSpan st = spans[i];
            if (!SpanUtils.isEmptyRange(range.getStart(), offset)) {
                getEditableText().setSpan(new AbsoluteSizeSpan(st.getSize()), range.getStart(), offset, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!SpanUtils.isEmptyRange(offset, range.getEnd())) {
                getEditableText().setSpan(new AbsoluteSizeSpan(st.getSize()), offset, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
    }

    /**
     * Removes one style from a range while keeping it outside the range: bold [0,10] with [3,6]
     * removed becomes bold [0,3] and bold [6,10]. Only spans whose style equals the argument
     * exactly are touched, so a BOLD_ITALIC span survives the removal of BOLD.
     */
    protected void removeStyleSpan(int style, int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        // 適用對象限制
        if (style != Typeface.BOLD && style != Typeface.ITALIC &&
                style != Typeface.NORMAL && style != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        Editable editable = getEditableText();

        // 找出跟選取範圍有交集的 StyleSpan
        StyleSpan[] spans = editable.getSpans(start, end, StyleSpan.class);
        List<SpanRange> ranges = new ArrayList<>();

        for (StyleSpan span : spans) {
            if (span.getStyle() == style) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                ranges.add(new SpanRange(spanStart, spanEnd));
                editable.removeSpan(span);
            }
        }

        // 若有保留部分，將其重新套回
        for (SpanRange range : ranges) {
            if (range.isNonEmpty()) {
                // 左側未覆蓋
                if (range.getStart() < start) {
                    addStyleSpan(style, range.getStart(), start);
                }
                // 右側未覆蓋
                if (range.getEnd() > end) {
                    addStyleSpan(style, end, range.getEnd());
                }
            }
        }
    }

    /**
     * 恢復所有style
     */
    public void applyPreEditStyle() {
        if (preEditLastStyle == null) {
            return;
        }
        if (preEditLastStyle.isModified()) {
            toggleIndent();
        }

        if (preEditLastStyle.getLetterSpacing() == 0) {
            alignLeft();
        } else if (preEditLastStyle.getLetterSpacing() == 1) {
            alignCenter();
        } else {
            alignRight();
        }

        if (preEditLastStyle.isBold()) {
            toggleBold(true);
        }
        if (preEditLastStyle.isItalic()) {
            toggleItalic(true);
        }

        if (preEditLastStyle.isStrike()) {
            toggleStrikethrough(true);
        }

        if (preEditLastStyle.isUnderline()) {
            toggleUnderline(true);
        }


        // The captured size is already in dp, which is what setFontSize expects, and a value of 0
        // means no size was captured.
        if (preEditLastStyle.getFontSize() != 0) {
            setFontSize(preEditLastStyle.getFontSize());
        }
        if (preEditLastStyle.getFontColor() != 0) {
            applyTextColor(ColorUtils.toRgbHex(preEditLastStyle.getFontColor()));
        }
    }


    /**
     * Replaces the content with parsed HTML. HtmlCompat.hostContext is a static field, so the
     * context set here is shared by every caller of HtmlCompat. Images go through
     * EmptyImageGetter, and custom tags go through SpanTagHandler with the given maximum image
     * width in dp.
     */
    public void setRichText(String html, int imageMaxWidthDp, boolean richMode) {
        this.richMode = richMode;
        html = HtmlConverter.normalizeHtml(html);
        HtmlCompat.hostContext = getContext();
        Spanned spanned = HtmlCompat.fromHtml(html, 1, new EmptyImageGetter(), new SpanTagHandler(imageMaxWidthDp), true);
        setText(spanned);
    }

    /**
     * Removes underline from a range and re-adds underline to the uncovered ends of each removed
     * span; removed spans of zero length are not re-added.
     */
    protected void removeUnderline(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        Editable editable = getEditableText();
        UnderlineSpan[] spans = editable.getSpans(start, end, UnderlineSpan.class);

        List<SpanRange> ranges = new ArrayList<>();
        for (UnderlineSpan span : spans) {
            int s = editable.getSpanStart(span);
            int e = editable.getSpanEnd(span);
            ranges.add(new SpanRange(s, e));
            editable.removeSpan(span);
        }

        // Reapply outer segments of removed span
        for (SpanRange range : ranges) {
            if (!range.isNonEmpty()) continue;

            if (range.getStart() < start) {
                applyUnderline(range.getStart(), start);
            }
            if (range.getEnd() > end) {
                applyUnderline(end, range.getEnd());
            }
        }

    }

    /**
     * Records the range of every given strikethrough span and removes it before re-adding
     * anything; ranges with no length are dropped.
     */
    protected void splitStrikeSpans(Editable editable, StrikethroughSpan[] spans, int offset) {
        List<SpanRange> ranges = new ArrayList<>();
        for (StrikethroughSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            ranges.add(new SpanRange(start, end));
            editable.removeSpan(span);
        }

        for (SpanRange range : ranges) {
            if (!range.isNonEmpty()) continue;
            StrikethroughSpan st = new StrikethroughSpan();

            if (!SpanUtils.isEmptyRange(range.getStart(), offset)) {
                editable.setSpan(st, range.getStart(), offset, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (!SpanUtils.isEmptyRange(offset, range.getEnd())) {
                editable.setSpan(st, offset, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Adds one UnderlineSpan over the normalized range; removeUnderline uses it for the kept ends.
     */
    protected void applyUnderline(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        getEditableText().setSpan(
                new UnderlineSpan(),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Same rules as isLinkRange, but for ForegroundColorSpan: a collapsed cursor needs color on
     * both neighbors, and a range needs color on every character.
     */
    protected boolean isColorRange(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return false;
        }
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        if (start == end) {
            if (start - 1 < 0 || start + 1 > getEditableText().length()) return false;
            ForegroundColorSpan[] spans = getEditableText().getSpans(start - 1, start, ForegroundColorSpan.class);
            ForegroundColorSpan[] spans2 = getEditableText().getSpans(start, start + 1, ForegroundColorSpan.class);
            if (spans.length > 0 && spans2.length > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                ForegroundColorSpan[] spans = getEditableText().getSpans(i, i + 1, ForegroundColorSpan.class);
                if (spans.length > 0) {
                    sb.append(getEditableText().subSequence(i, i + 1).toString());
                }
            }
            if (getEditableText().subSequence(start, end).toString().equals(sb.toString())) {
                return true;
            }
        }
        return false;
    }

    protected boolean isQuoteLine(int lineNumber) {
        String text = getEditableText().toString();
        String[] lines = TextUtils.split(text, "\n");

        if (lineNumber < 0 || lineNumber >= lines.length) return false;

        // Calculate line start offset
        int start = 0;
        for (int i = 0; i < lineNumber; i++) {
            start += lines[i].length() + 1; // +1 for newline
        }
        int end = start + lines[lineNumber].length();

        if (start >= end) return false; // empty line

        // Check if any QuoteSpan overlaps the line range
        QuoteSpan[] quoteSpans = getEditableText().getSpans(start, end, QuoteSpan.class);
        return quoteSpans.length > 0;
    }

    public int getOffsetOfLine(int lineIndex) {
        if (lineIndex == 0) {
            return 0; // first line always starts at 0
        }
        String text = getTextString();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        String[] lines = text.split("\n", -1); // -1 keeps trailing empty lines

        if (lineIndex >= lines.length) {
            lineIndex = lines.length; // clamp to line count
        }

        int offset = 0;
        for (int i = 0; i < lineIndex; i++) {
            offset += lines[i].length() + 1; // +1 for newline
        }
        return offset;
    }

    /**
     * For a collapsed cursor with no pending style and non-empty text, true if a strikethrough
     * span of non-zero length touches the cursor; otherwise it returns the pending strike flag.
     * For a range, true only when every character is struck.
     */
    protected boolean isStrikethroughRange(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return false;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        Editable text = getEditableText();


        if (start == end) {
            int editLength = text.length();

            if (!curStyle.isAutoFormat() && editLength != 0) {
                StrikethroughSpan[] spans = text.getSpans(start, end, StrikethroughSpan.class);
                if (spans != null && spans.length != 0) {
                    for (StrikethroughSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        if (spanEnd != spanStart) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return curStyle.isStrike();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                StrikethroughSpan[] spans = text.getSpans(i, i + 1, StrikethroughSpan.class);
                if (spans.length > 0) {
                    sb.append(text.subSequence(i, i + 1).toString());
                }
            }
            return text.subSequence(start, end).toString().equals(sb.toString());
        }
    }

    /**
     * Runs after every change while attached. Unless the change was marked as a deletion, it
     * cleans up and reformats paragraph spans over [changeStart, changeEnd) recorded by
     * onTextChanged and tells the indent and alignment helpers; it then records history.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (suppressHistory) {
            return;
        }
        // Each formatting step is wrapped in its own try block, so a failure in cleanup still lets
        // reformatting run, and neither can stop the history step below.
        if (!editDelete) {
            try {
                SpanFormatter.cleanupSectionSpans(this, getEditableText(), changeStart, changeEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SpanFormatter.reformatRange(this, getEditableText(), changeStart, changeEnd);
                // Notify the section-based formatters about the edit
                indentHelper.onTextEdited(this, s, changeStart, changeEnd);
                leftAlignHelper.onTextEdited(this, s, changeStart, changeEnd);
                centerAlignHelper.onAlignmentEdited(this, s, changeStart, changeEnd);
                rightAlignHelper.updateAlignment(this, s, changeStart, changeEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A snapshot is pushed only when the characters differ from those before the change; a
        // replacement that leaves the string identical is not recorded. historyIndex is then set
        // to the stack size, which discards the redo position.
        if (historyEnabled && !restoringHistory) {
            latestEditable = new SpannableStringBuilder(s);
            latestSelection = getSelectionStart();
            if (s == null || !s.toString().equals(textBeforeChange.toString())) {
                // At capacity, the oldest snapshot is dropped first, so the stack never grows
                // beyond historySize.
                if (historyStack.size() >= historySize) {
                    historyStack.remove(0);
                }
                historyStack.add(new HistoryText(selectionBeforeChange, textBeforeChange));
                historyIndex = historyStack.size();
            }
        }
    }

    /**
     * Copies the whole text, spans included, and the cursor before each change, so undo can
     * restore formatting as well as characters.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        if (historyEnabled && !restoringHistory) {
            textBeforeChange = new SpannableStringBuilder(s);
            selectionBeforeChange = getSelectionStart();
        }

    }


    /**
     * Alignment code at the selection: 1 when the last alignment span is centered, 2 for any other
     * alignment span, and 0 when there is none or the range is invalid.
     */
    public int getAlign() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (SpanUtils.isInvalidRange(start, end)) {
            return 0;
        }
        Editable editable = getEditableText();
        if (editable == null) {
            return 0;
        }
        AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        if (spans != null && spans.length > 0) {
            Layout.Alignment alignment = spans[spans.length - 1].getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }


    /**
     * Creates the pending style on first use, so callers always get a non-null SpanStyler.
     */
    public SpanStyler getCurStyle() {
        if (curStyle == null) {
            curStyle = new SpanStyler();
        }
        return curStyle;
    }

    /**
     * Number of newline characters, which is one less than the number of lines; empty text gives
     * 0.
     */
    public int getEditSectionCount() {
        String text = getTextString();
        Matcher m = newlinePattern.matcher(text);
        int count = 0;
        while (m.find()) count++;
        return count;
    }


    public SpanStyler getEnterStyle() {
        if (enterStyle == null) {
            enterStyle = new SpanStyler();
        }
        return enterStyle;
    }

    /**
     * Reads the style of the last character, window [length-1, length], into the shared
     * preEditLastStyle and returns it. Each field is written only when a matching span is found,
     * except alignment, which is always set, so values from an earlier call can persist in the
     * others.
     */
    public SpanStyler getPreEditLastStyle() {
        if (preEditLastStyle == null) {
            preEditLastStyle = new SpanStyler();
        }
        int editLength = getEditableText().length();
        int end = editLength;
        int start = end - 1;
        if (start <= 0) {
            start = 0;
        }

        // gather styles anywhere within [start, end]
        Spanned text = getEditableText();

        ForegroundColorSpan[] colorSpans = text.getSpans(start, end, ForegroundColorSpan.class);
        StyleSpan[] styleSpans = text.getSpans(start, end, StyleSpan.class);
        UnderlineSpan[] underlineSpans = text.getSpans(start, end, UnderlineSpan.class);
        StrikethroughSpan[] strikeSpans = text.getSpans(start, end, StrikethroughSpan.class);
        AbsoluteSizeSpan[] sizeSpans = text.getSpans(start, end, AbsoluteSizeSpan.class);
        AlignmentSpan.Standard[] alignmentSpans = text.getSpans(start, end, AlignmentSpan.Standard.class);
        RichBulletSpan[] bulletSpans = text.getSpans(start, end, RichBulletSpan.class);

        if (colorSpans != null && colorSpans.length > 0) {
            ForegroundColorSpan last = colorSpans[colorSpans.length - 1];
            int color = last.getForegroundColor();
            preEditLastStyle.setFontColor(color);
        }


        // style
        if (styleSpans != null && styleSpans.length > 0) {
            int isBold = 0;
            int isItalic = 0;
            for (StyleSpan span : styleSpans) {
                if (span.getStyle() == Typeface.BOLD) {
                    isBold = 1;
                } else if (span.getStyle() == Typeface.ITALIC) {
                    isItalic = 1;
                }
            }

            // Modes are 1 when a matching StyleSpan exists and 0 otherwise; applyPreEditStyle only
            // checks isBold and isItalic.
            preEditLastStyle.setBoldMode(isBold);
            preEditLastStyle.setItalicMode(isItalic);
        }

        // sizes
        if (sizeSpans != null && sizeSpans.length > 0) {
            // The stored size is in dp, converted from the span's pixels, so it can be passed
            // straight back to setFontSize.
            int sp = (int) DensityUtils.pxToDp(this.getContext(), sizeSpans[sizeSpans.length - 1].getSize());
            preEditLastStyle.setFontSize(sp);
        }

        // underline/strike
        if (underlineSpans != null && underlineSpans.length > 0) {
            preEditLastStyle.setUnderlineMode(1);
        }

        if (strikeSpans != null && strikeSpans.length > 0) {
            preEditLastStyle.setStrikeMode(1);
        }

        //alignment
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            Layout.Alignment alignment = alignmentSpans[alignmentSpans.length - 1].getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                preEditLastStyle.setLetterSpacing(1);
            } else {
                preEditLastStyle.setLetterSpacing(2);
            }
        } else {
            preEditLastStyle.setLetterSpacing(0);
        }

        // Indent / quote
        if (indentHelper != null && indentHelper.isSectionIndented(this)) {
            preEditLastStyle.setModified(true);
        }
        return preEditLastStyle;
    }

    /**
     * End offset of the cursor's line, excluding its newline; same arithmetic as
     * getEndOffsetOfLine, applied to getSectionIndex.
     */
    public int getSectionEnd() {
        String text = getTextString();
        int sectionIndex = getSectionIndex();
        String[] lines = text.split("\n", -1); // -1 keeps trailing empty lines
        if (sectionIndex == 0) {
            return lines[0].length();
        }
        int offset = 0;
        for (int i = 0; i <= sectionIndex; i++) {
            offset += lines[i].length() + 1;
            if (i == sectionIndex) {
                offset--; // no newline after the current section's end
            }
        }
        return offset;
    }

    /**
     * Zero-based line index of the selection start. For "ab\ncde", a cursor at 3 is past the first
     * line's length of 2, so it counts the one newline in "ab\n" and gives 1. A cursor at 2,
     * before the newline, gives 0; at or past the end, it gives the last line.
     */
    public int getSectionIndex() {
        String text = getTextString();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int selectionStart = getSelectionStart();
        String[] lines = text.split("\n", -1);
        int firstLineLength = lines[0].length();
        if (text.length() <= selectionStart) {
            return lines.length - 1;
        }
        if (lines.length != 1 && firstLineLength < selectionStart) {
            return countNewlines(text.substring(0, selectionStart));
        }
        return 0;
    }

    /**
     * Start offset of the cursor's line: the lengths of all earlier lines, each plus one for its
     * newline.
     */
    public int getSectionStart() {
        int sectionIndex = getSectionIndex();
        if (sectionIndex == 0) {
            return 0;
        }
        String text = getTextString();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String[] lines = text.split("\n", -1);
        lines[0].length();
        int offset = 0;
        for (int i = 0; i < sectionIndex; i++) {
            offset += lines[i].length() + 1; // +1 for newline
        }
        return offset;
    }

    /**
     * Adds one StrikethroughSpan over the normalized range; toggleStrikethrough uses it for
     * selections.
     */
    protected void addStrikethroughSpan(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        StrikethroughSpan span = new StrikethroughSpan();
        getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Returns true if every non-empty line touched by the selection is quoted.
     */
    protected boolean isSelectionQuoted() {
        String[] lines = TextUtils.split(getEditableText().toString(), "\n");
        List<Integer> selectedLines = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            int start = 0;
            for (int j = 0; j < i; j++) {
                start = start + lines[j].length() + 1;
            }
            int end = lines[i].length() + start;
            if (start < end) {
                if (start <= getSelectionStart() && getSelectionEnd() <= end) {
                    selectedLines.add(i);
                } else if (getSelectionStart() <= start && end <= getSelectionEnd()) {
                    selectedLines.add(i);
                }
            }
        }
        for (Integer line : selectedLines) {
            if (!isQuoteLine(line)) {
                return false;
            }
        }
        return true;
    }

    public void moveCursorToEnd() {
        setSelection(getLength());
    }

    public void moveCursorToStart() {
        setSelection(0);
    }

    /**
     * Whether a paragraph split off into this field starts indented (the default-indent setting).
     */
    public boolean isIndentEnabled() {
        return AppSettings.getInstance().isDiaryIndentEnabled();
    }

    /**
     * Text length, treating a missing Editable as empty.
     */
    public int getLength() {
        return getEditableText() == null ? 0 : getEditableText().length();
    }

    /**
     * Clamps the -1 that TextView returns when there is no selection to 0, so every caller in this
     * class treats no selection as a cursor at the start.
     */
    @Override
    public int getSelectionEnd() {
        int selectionEnd = super.getSelectionEnd();
        return selectionEnd < 0 ? 0 : selectionEnd;
    }

    @Override
    public int getSelectionStart() {
        int selectionStart = super.getSelectionStart();
        return selectionStart < 0 ? 0 : selectionStart;
    }

    /**
     * Records the changed range [start, start+count) for afterTextChanged and applies any pending
     * curStyle or enterStyle to the inserted text. It then notifies the length and undo listeners.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Any saved selection is forgotten, so toggleSectionSelection and selectAll never restore
        // a position from before an edit.
        savedSelection = -1;
        changeStart = start;
        changeEnd = start + count;

        if (curStyle == null) {
            curStyle = new SpanStyler();
        }
        // The autoFormat flag is cleared before applying, so a pending style is used for one
        // insertion only; later typing inherits from the spans themselves.
        if (curStyle.isAutoFormat()) {
            curStyle.setAutoFormat(false);
            curStyle.applyStyle(getEditableText(), start, start + count);
        }
        if (enterStyle != null && enterStyle.isAutoFormat()) {
            enterStyle.setAutoFormat(false);
            enterStyle.applyStyle(getEditableText(), start, start + count);
        }

        inputInProgress = true;
        selectionByUser = false;

        if (lengthListener != null) {
            lengthListener.onLengthChanged(getEditableText().length());
        }

        if (undoListener != null) {
            undoListener.onUndoChanged(canUndo());
            // The redo callback receives canRedo.
            undoListener.onRedoChanged(canRedo());
        }

    }


    /**
     * The parent must be an EditorView; the cast throws ClassCastException otherwise. The text
     * watcher is added here rather than in the constructor, so text set before attachment is
     * neither snapshotted nor reformatted.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        editorView = (EditorView) getParent();
        this.addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeTextChangedListener(this);
    }


    /**
     * If drawing throws, usually because of inconsistent spans, the content is rebuilt from its
     * own HTML and the cursor is put back when it still fits inside the new text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            int position = getSelectionStart();
            setRichTextWithCallback(getHtml(), 0, richMode);
            if (position < getEditableText().length()) {
                setSelection(position);
            }
        }
    }

    /**
     * Marks key-driven cursor moves as user selections and throttles repeated deletes on long
     * texts. It returns true only when a delete is dropped, so all other keys continue to the
     * default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (editorView == null) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL: {
                selectionByUser = true;
                inputInProgress = true;
                if (getLength() == 0) {
                    return false;
                }


                // Throttle repeated deletes on long texts
                int editLength = getEditableText().length();
                long time = System.currentTimeMillis();
                // Minimum gap between deletes: over 2500 characters 100 ms, over 1500 characters
                // 50 ms, over 1000 characters 20 ms. For example, with 2000 characters, a delete
                // 30 ms after the last accepted one is dropped by the 50 ms rule.
                if (editLength > 1000) {
                    if (editLength > 2500 && time - lastKeyTime < 100) {
                        return true;
                    } else if (editLength > 1500 && time - lastKeyTime < 50) {
                        return true;
                    } else if (time - lastKeyTime < 20) {
                        return true;
                    }
                }

                // Updated only for accepted deletes, so the gap is measured from the last delete
                // that went through.
                lastKeyTime = time;
                skipStyleUpdate = true;
                break;
            }

            case KeyEvent.KEYCODE_DPAD_UP:
                selectionByUser = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                selectionByUser = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                selectionByUser = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                selectionByUser = true;
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Time of the last accepted delete key, used by the throttle in onKey.
     */
    private long lastKeyTime = System.currentTimeMillis();


    /**
     * Set to true on text changes and delete keys, and to false on touch.
     */
    private boolean inputInProgress;


    /**
     * A delete with the cursor at offset 0 is handed to the parent editor through registerEditText
     * and consumed, since there is nothing before it in this field to delete.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (editorView == null) {
            return super.onKeyDown(keyCode, event);
        }

        // First, check if the backspace key was pressed
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            // Get the selection start & end points
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();

            // The selection start & end points will both be 0 if we're at the beginning of this EditText
            // and the backspace key was pressed
            if (selectionStart == 0 && selectionEnd == 0) {
                // Let the editor view handle backspace at the start of this field
                editorView.registerEditText(this);

                // We return true here because we've handled the backspace
                // key event and there's no more work to be done
                return true;
            }
        }

        // If the backspace key wasn't pressed or the selection start & end points are different,
        // we want the system to default handle this key event
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Keeps curStyle in step with the cursor. After a delete or cut it only collects styles from
     * the text; for a range it collects them; for a collapsed cursor it collects them when the
     * user moved it and otherwise resets the pending style, then refreshes the toolbar.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (curStyle == null) {
            curStyle = new SpanStyler();
        }
        // During undo, redo or setInit, the style state is left as it is.
        if (suppressHistory) {
            return;
        }
        if (skipStyleUpdate) {
            SpanStyleReader.collectStyles(this, curStyle, selStart, selEnd);
            skipStyleUpdate = false;
            return;
        }
        skipStyleUpdate = false;

        if (selStart != selEnd) {
            SpanStyleReader.collectStyles(this, curStyle, selStart, selEnd);
        } else {
            if (selectionByUser) {
                SpanStyleReader.collectStyles(this, curStyle, selStart, selEnd);
            } else {
                curStyle.setAutoFormat(false);
                curStyle.clearStyle();
            }

            refreshStyleAt(selStart);
        }
    }


    public String getTextString() {
        return getEditableText() == null ? "" : getEditableText().toString();
    }


    public String getHtml() {
        return HtmlConverter.toHtml(getEditableText());
    }


    /**
     * Paste inserts the clip's plain text, after SpanUtils.stripSourceSpans is applied to it, at
     * the selection or in place of it. It returns true so the default paste does not run as well.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {

            ClipboardManager clipboard =
                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard == null) return super.onTextContextMenuItem(id);

            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip == null) return super.onTextContextMenuItem(id);

                // Only the first item of the clip is pasted.
                ClipData.Item itemAt = clip.getItemAt(0);
                if (itemAt == null) return super.onTextContextMenuItem(id);

                Editable editable = getEditableText();
                CharSequence raw = itemAt.coerceToText(getContext());

                SpanUtils.stripSourceSpans(editable, raw);

                int start = getSelectionStart();
                int end = getSelectionEnd();

                if (SpanUtils.isInvalidRange(start, end)) {
                    return false;
                }

                if (editable == null) {
                    return false;
                }

                if (start > end) {
                    int t = start;
                    start = end;
                    end = t;
                }

                if (start == end) {
                    editable.insert(start, raw);
                } else {
                    editable.replace(start, end, raw);
                }

                return true;
            }
        }

        // Cut is left to the default handling, but the flag makes the following selection change
        // only collect styles.
        if (id == android.R.id.cut) {
            skipStyleUpdate = true;
        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * 用戶手動點擊輸入框獲取焦點時的回調函數
     * 當輸入框獲得焦點時，重置相關狀態並將當前實例設為焦點編輯框
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        inputInProgress = false;
        selectionByUser = true;
        skipStyleUpdate = false;

        // Without a parent editor, the touch is reported as unhandled and is not passed to the
        // default handling, so it cannot move the cursor.
        if (editorView == null) {
            return false;
        }
        editorView.setFocusedEditText(this);
        return super.onTouchEvent(event);
    }


    /**
     * True when any BulletSpan overlaps the cursor's line, from getSectionStart to getSectionEnd.
     */
    protected boolean isBulletSection() {
        int start = getSectionStart();
        int end = getSectionEnd();
        BulletSpan[] spans = getEditableText().getSpans(start, end, BulletSpan.class);
        return spans != null && spans.length > 0;
    }

    /**
     * Same pending-or-apply pattern as toggleUnderline, using strike mode 1 or 2 for a collapsed
     * cursor and addStrikethroughSpan or removeStrikethrough for a selection.
     */
    public boolean toggleStrikethrough(boolean isApply) {
        if (isApply) {
            if (isCursorCollapsed()) {
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setStrikeMode(1);
                refreshStyleAt(getSelectionStart());
                return true;
            } else {
                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                addStrikethroughSpan(start, end);
                endStyleEdit();
                advanceCursorStyle();
                return true;
            }
        } else {
            if (isCursorCollapsed()) {
                if (!curStyle.isAutoFormat()) {
                    curStyle.clearStyle();
                }
                curStyle.setAutoFormat(true);
                curStyle.setLineSpacing(getSelectionStart());
                curStyle.setStrikeMode(2);                // mark removal mode
                refreshStyleAt(getSelectionStart());
                return false;
            } else {
                beginStyleEdit();
                int start = getSelectionStart();
                int end = getSelectionEnd();
                removeStrikethrough(start, end);
                endStyleEdit();
                advanceCursorStyle();
                return false;
            }
        }
    }

    /**
     * Toggles selection of the current section/paragraph range.
     */
    public void toggleSectionSelection() {
        if (getEditableText() == null || getEditableText().length() == 0) {
            return;
        }

        int sectionStart = getSectionStart();
        int sectionEnd = getSectionEnd();
        int currentStart = getSelectionStart();
        int currentEnd = getSelectionEnd();
        if (SpanUtils.isInvalidSection(sectionStart, sectionEnd)) {
            return;
        }

        // The line counts as selected only when the selection matches its bounds exactly; a
        // collapsed cursor on an empty line never does.
        boolean isSelected = currentStart != currentEnd
                && currentStart == sectionStart
                && currentEnd == sectionEnd;
        if (isSelected) {
            // Restore previous selection if valid, otherwise collapse to section end
            if (savedSelection >= 0 && savedSelection <= getLength()) {
                setSelection(savedSelection);
            } else {
                setSelection(sectionEnd);
            }
        } else {
            // Save current position before selecting
            savedSelection = currentStart;
            setSelection(sectionStart, sectionEnd);
        }
    }


    /**
     * Cursor to restore when a section or select-all toggle is undone; -1 means nothing is saved,
     * and onTextChanged resets it to -1.
     */
    private int savedSelection = -1;

    /**
     * Selecting all twice toggles: the second call restores savedSelection when it is still within
     * the text, and otherwise collapses the cursor to the end.
     */
    @Override
    public void selectAll() {
        if (getEditableText() == null || getEditableText().length() == 0) {
            return;
        }
        int currentStart = getSelectionStart();
        int currentEnd = getSelectionEnd();
        int docLen = getLength();
        if (docLen <= 0) {
            return;
        }
        boolean isSelectAll = (currentStart == 0 && docLen == currentEnd);
        if (isSelectAll) {
            // Restore previous selection if valid, otherwise collapse to full length
            if (savedSelection >= 0 && savedSelection <= getLength()) {
                setSelection(savedSelection);
            } else {
                setSelection(currentEnd);
            }
        } else {
            if (savedSelection >= 0 && savedSelection <= getLength()) {
                setSelection(savedSelection);
            }
            setSelection(0, docLen);
        }
    }

    /**
     * Takes a size in dp. For a collapsed cursor, it stores the pixel value as pending; for a
     * selection, applySizeSpan rewrites the size spans. A pending size of 0 is treated as none by
     * refreshStyleAt.
     */
    public void setFontSize(int sizeDp) {
        if (isCursorCollapsed()) {
            if (!curStyle.isAutoFormat()) {
                curStyle.setAutoFormat(true);
                curStyle.clearStyle();
            }

            curStyle.setLineSpacing(getSelectionStart());
            curStyle.setFontSize(DensityUtils.dpToPx(this.getContext(), sizeDp));
            refreshStyleAt(getSelectionStart());
        } else {
            beginStyleEdit();
            applySizeSpan(sizeDp);
            endStyleEdit();
            advanceCursorStyle();
        }
    }

    /**
     * Undo needs history enabled, a positive size, no restore in progress and at least one
     * snapshot before historyIndex.
     */
    public boolean canUndo() {
        return !(!historyEnabled || historySize <= 0 || restoringHistory || historyStack.size() <= 0 || historyIndex <= 0);
    }

    /**
     * Same pending-or-apply pattern as the toggles, with the color parsed from a hex string; a
     * parsed value of 0 is treated by refreshStyleAt as no pending color.
     */
    public void applyTextColor(String hexColor) {
        if (isCursorCollapsed()) {
            if (!curStyle.isAutoFormat()) {
                curStyle.clearStyle();
            }
            curStyle.setAutoFormat(true);
            int color = ColorUtils.parseColorSafe(hexColor);
            curStyle.setFontColor(color);
            curStyle.setLineSpacing(getSelectionStart());
            refreshStyleAt(getSelectionStart());
        } else {
            beginStyleEdit();
            applyColor(hexColor);
            endStyleEdit();
            advanceCursorStyle();
        }
    }


    /**
     * Loads HTML, then posts a span split at the end of the text to run after the current message.
     * Re-setting those spans with SPAN_EXCLUSIVE_INCLUSIVE lets text typed at the end inherit the
     * loaded formatting.
     */
    public void setRichTextWithCallback(String html, int imageMaxWidthDp, boolean richMode) {
        this.richMode = richMode;
        setRichText(html, imageMaxWidthDp, richMode);
        post(this::fixSpansAtEnd);
    }


    /**
     * Splits spans at the text length; each span touching the end is re-added over its whole range
     * with the flags splitColorSpans and its sibling methods use.
     */
    private void fixSpansAtEnd() {
        Editable editable = getEditableText();
        int end = editable.length();
        fixSpansAt(end);
    }

    private void beginStyleEdit() {

    }

    private boolean isCursorCollapsed() {
        return getSelectionStart() == getSelectionEnd();
    }

    private void endStyleEdit() {
    }


    /**
     * Asks the indent helper about the cursor's section; an invalid selection range counts as not
     * indented.
     */
    public boolean isIndented() {
        if (SpanUtils.isInvalidRange(getSelectionStart(), getSelectionEnd())) {
            return false;
        }
        return indentHelper.isSectionIndented(this);
    }

    /**
     * For a collapsed cursor with a pending style or empty text, bold and italic come from
     * curStyle; otherwise the character before the cursor decides. For a range, every character
     * must carry a StyleSpan of exactly this style.
     */
    protected boolean isStyleActive(int style, int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return false;
        }

        if (style != Typeface.BOLD && style != Typeface.ITALIC && style != Typeface.NORMAL && style != Typeface.BOLD_ITALIC) {
            return false;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        Editable editable = getEditableText();

        if (start == end) {
            int editLength = editable.length();
            // NORMAL and BOLD_ITALIC have no pending flag, so for them this branch falls through
            // to the span check.
            if (curStyle.isAutoFormat() || editLength == 0) {
                if (style == Typeface.BOLD) {
                    return curStyle.isBold();
                } else if (style == Typeface.ITALIC) {
                    return curStyle.isItalic();
                }
            }

            // 前一個字元
            StyleSpan[] spanBefore = editable.getSpans(start - 1, start, StyleSpan.class);

            if (spanBefore != null && spanBefore.length != 0) {
                for (StyleSpan span : spanBefore) {
                    if (span.getStyle() == style) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                StyleSpan[] spans = editable.getSpans(i, i + 1, StyleSpan.class);

                for (StyleSpan span : spans) {
                    if (span.getStyle() == style) {
                        sb.append(editable.subSequence(i, i + 1).toString());
                        break;
                    }
                }
            }
            return editable.subSequence(start, end).toString().equals(sb.toString());
        }
    }


    /**
     * @param offset position in text
     * @return index of the line containing offset; the last line if offset is at or past the end
     */
    public int getLineIndex(int offset) {
        String text = getTextString();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String[] arr = text.split("\n", -1);

        int w = arr[0].length();
        if (text.length() <= offset) {
            return arr.length - 1;
        }
        if (arr.length == 1) {
            return 0;
        }
        // Counts the newlines before offset; for "ab\ncde", offset 4 gives 1 and offset 2 gives 0,
        // and an offset at or past the end gives the last line.
        if (w < offset) {
            String cc = text.substring(0, offset);
            return countNewlines(cc);
        } else {
            return 0;
        }
    }

    /**
     * Toggles centered alignment: once for a cursor or a selection within one line, or line by
     * line across a multi-line selection. It then reports alignment code 1 to the listener.
     */
    public void alignCenter() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (SpanUtils.isInvalidRange(selectionStart, selectionEnd)) {
            return;
        }
        if (selectionStart > selectionEnd) {
            int swap = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = swap;
        }
        if (selectionStart == selectionEnd) {
            centerAlignHelper.toggleAlignmentAtSelection(this);
        } else {
            int beginLine = getLineIndex(selectionStart);
            int endLine = getLineIndex(selectionEnd);
            if (beginLine == endLine) {
                centerAlignHelper.toggleAlignmentAtSelection(this);
            } else {
                while (beginLine <= endLine) {
                    centerAlignHelper.toggleAlignment(this, beginLine);
                    beginLine++;
                }
            }
        }

        if (styleListener != null) {
            styleListener.onColorChanged(1);
        }

    }


    /**
     * For a collapsed cursor with no pending style and non-empty text, true if an underline span
     * of non-zero length covers the character before it; otherwise it returns the pending
     * underline flag. For a range, every character must be underlined.
     */
    protected boolean isUnderlineRange(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return false;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        Editable text = getEditableText();


        if (start == end) {
            int editLength = text.length();

            if (!curStyle.isAutoFormat() && editLength != 0) {
                // 前一個字元
                UnderlineSpan[] spanBefore = text.getSpans(start - 1, start, UnderlineSpan.class);
                if (spanBefore != null && spanBefore.length != 0) {
                    for (UnderlineSpan span : spanBefore) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        if (spanEnd != spanStart) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return curStyle.isUnderline();

        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                UnderlineSpan[] spans = text.getSpans(i, i + 1, UnderlineSpan.class);
                if (spans.length > 0) {
                    sb.append(text.subSequence(i, i + 1).toString());
                }
            }
            return text.subSequence(start, end).toString().equals(sb.toString());
        }
    }

    /**
     * apply or remove indent
     *
     * @return is true if indent is applied
     */
    public boolean toggleIndent() {
        int beginSelect = this.getSelectionStart();
        int endSelect = this.getSelectionEnd();
        if (SpanUtils.isInvalidRange(beginSelect, endSelect)) {
            return false;
        }
        boolean isIndent = false;
        if (beginSelect > endSelect) {
            int swap = beginSelect;
            beginSelect = endSelect;
            endSelect = swap;
        }
        // A cursor or a selection within one line toggles the current section; a multi-line
        // selection toggles each line, and the value returned is the one from the last line.
        if (beginSelect == endSelect) {
            isIndent = indentHelper.toggleIndent(this);
        } else {
            int beginLine = getLineIndex(beginSelect);
            int endLine = getLineIndex(endSelect);
            if (beginLine == endLine) {
                isIndent = indentHelper.toggleIndent(this);
            } else {
                while (beginLine <= endLine) {
                    isIndent = indentHelper.toggleIndentAt(this, beginLine);
                    beginLine++;
                }
            }
        }
        if (styleListener != null) {
            styleListener.onAutoFormatChanged(isIndent);
        }

        return isIndent;
    }


    /**
     * Same collect-then-remove pattern as splitColorSpans; the piece left of the offset gets a new
     * StyleSpan with the original's style, paired with its range through spans[i].
     */
    protected void splitStyleSpans(Editable editable, StyleSpan[] spans, int offset) {
        List<SpanRange> ranges = new ArrayList<>();
        int i = 0;

        for (StyleSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            ranges.add(new SpanRange(start, end));
            editable.removeSpan(span);
        }

        for (SpanRange range : ranges) {
            StyleSpan original = spans[i];

            if (!SpanUtils.isEmptyRange(range.getStart(), offset)) {
                StyleSpan left = new StyleSpan(original.getStyle());
                editable.setSpan(left, range.getStart(), offset, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            if (!SpanUtils.isEmptyRange(offset, range.getEnd())) {
                ForegroundColorSpan right = new ForegroundColorSpan(original.getStyle());
                editable.setSpan(right, offset, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            i++;
        }
    }

    /**
     * bold, italic, bold italic, or normal
     *
     * @param typeface use Typeface.BOLD, Typeface.ITALIC, or Typeface.NORMAL
     */
    protected void applyStyleSpan(int typeface, int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        // Any style code other than these four Typeface constants is ignored.
        if (typeface != Typeface.BOLD && typeface != Typeface.ITALIC && typeface != Typeface.NORMAL && typeface != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        StyleSpan span = new StyleSpan(typeface);
        getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Removes strikethrough from a range and re-adds it to the parts of each removed span that lie
     * outside the range, for example struck [0,10] with [3,6] removed leaves [0,3] and [6,10].
     */
    protected void removeStrikethrough(int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        Editable editable = getEditableText();
        StrikethroughSpan[] spans = editable.getSpans(start, end, StrikethroughSpan.class);

        List<SpanRange> ranges = new ArrayList<>();
        for (StrikethroughSpan span : spans) {
            ranges.add(new SpanRange(editable.getSpanStart(span), editable.getSpanEnd(span)));
            editable.removeSpan(span);
        }

        // Apply back the non-overlapping sections
        for (SpanRange range : ranges) {
            if (range.isNonEmpty()) {
                if (!SpanUtils.isEmptyRange(range.getStart(), start)) {
                    addStrikethrough(range.getStart(), start);
                }
                if (range.getEnd() > end && !SpanUtils.isEmptyRange(end, range.getEnd())) {
                    addStrikethrough(end, range.getEnd());
                }
            }
        }
    }

    protected void splitUnderlineSpans(Editable editable, UnderlineSpan[] spans, int offset) {
        List<SpanRange> ranges = new ArrayList<>();
        int i = 0;

        // Collect old ranges and remove spans
        for (UnderlineSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            ranges.add(new SpanRange(start, end));
            editable.removeSpan(span);
        }

        // Apply new split spans
        for (SpanRange range : ranges) {
            if (range.isNonEmpty()) {
                UnderlineSpan st = spans[i];

                if (!SpanUtils.isEmptyRange(range.getStart(), offset)) {
                    editable.setSpan(st, range.getStart(), offset, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                if (!SpanUtils.isEmptyRange(offset, range.getEnd())) {
                    editable.setSpan(st, offset, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // i advances even for skipped empty ranges, so spans[i] stays paired with the range
            // recorded from it.
            i++;
        }
    }

    /**
     * Delegates to leftAlignHelper exactly as alignCenter does with its helper, through
     * toggleBulletList or toggleBulletAt per line, and then reports alignment code 0.
     */
    public void alignLeft() {
        int beginSelect = this.getSelectionStart();
        int endSelect = this.getSelectionEnd();
        if (SpanUtils.isInvalidRange(beginSelect, endSelect)) {
            return;
        }
        if (beginSelect > endSelect) {
            int swap = beginSelect;
            beginSelect = endSelect;
            endSelect = swap;
        }
        if (beginSelect == endSelect) {
            leftAlignHelper.toggleBulletList(this);
        } else {
            int beginLine = getLineIndex(beginSelect);
            int endLine = getLineIndex(endSelect);
            if (beginLine == endLine) {
                leftAlignHelper.toggleBulletList(this);
            } else {
                while (beginLine <= endLine) {
                    leftAlignHelper.toggleBulletAt(this, beginLine);
                    beginLine++;
                }
            }
        }

        if (styleListener != null) {
            styleListener.onColorChanged(0);
        }

    }

    /**
     * Same split-and-replace steps as applyColor for AbsoluteSizeSpan: the parts of old size spans
     * outside the selection keep their pixel size, and the selection gets the new size.
     */
    protected void applySizeSpan(int sizeDp) {
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }


        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        Editable editable = getEditableText();
        AbsoluteSizeSpan[] spans = editable.getSpans(start, end, AbsoluteSizeSpan.class);

        List<SpanRange> ranges = new ArrayList<>();
        int i = 0;
        for (AbsoluteSizeSpan span : spans) {
            int s = editable.getSpanStart(span);
            int e = editable.getSpanEnd(span);
            ranges.add(new SpanRange(s, e));
            editable.removeSpan(span);
        }

        for (SpanRange range : ranges) {
            AbsoluteSizeSpan st = spans[i];
            if (range.getStart() < start) {
                getEditableText().setSpan(new AbsoluteSizeSpan(st.getSize()), range.getStart(), start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (range.getEnd() > end) {
                getEditableText().setSpan(new AbsoluteSizeSpan(st.getSize()), end, range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }

        // The argument is in dp and the span stores pixels, which is why refreshStyleAt converts
        // back with pxToDp.
        getEditableText().setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(this.getContext(), sizeDp)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Delegates to rightAlignHelper through clearSectionSpans or clearSpansAt per line, following
     * the same selection rules as alignCenter, and then reports alignment code 2.
     */
    public void alignRight() {
        int beginSelect = this.getSelectionStart();
        int endSelect = this.getSelectionEnd();
        if (SpanUtils.isInvalidRange(beginSelect, endSelect)) {
            return;
        }
        if (beginSelect > endSelect) {
            int swap = beginSelect;
            beginSelect = endSelect;
            endSelect = swap;
        }

        if (beginSelect == endSelect) {
            rightAlignHelper.clearSectionSpans(this);
        } else {
            int beginLine = getLineIndex(beginSelect);
            int endLine = getLineIndex(endSelect);
            if (beginLine == endLine) {
                rightAlignHelper.clearSectionSpans(this);
            } else {
                while (beginLine <= endLine) {
                    rightAlignHelper.clearSpansAt(this, beginLine);
                    beginLine++;
                }
            }
        }
        if (styleListener != null) {
            styleListener.onColorChanged(2);
        }

    }

    /**
     * Action codes: 1 bold, 2 italic, 3 underline, 4 strikethrough, 5 bullet line, 6 quoted
     * selection, 7 link, 8 color; any other code returns false.
     */
    public boolean isFormatApplied(int action) {
        switch (action) {
            case 1:
                return isStyleActive(Typeface.BOLD, getSelectionStart(), getSelectionEnd());
            case 2:
                return isStyleActive(Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
            case 3:
                return isUnderlineRange(getSelectionStart(), getSelectionEnd());
            case 4:
                return isStrikethroughRange(getSelectionStart(), getSelectionEnd());
            case 5:
                return isBulletSection();
            case 6:
                return isSelectionQuoted();
            case 7:
                return isLinkRange(getSelectionStart(), getSelectionEnd());
            case 8:
                return isColorRange(getSelectionStart(), getSelectionEnd());
            default:
                return false;
        }
    }

    /**
     * Adds a StyleSpan of one of the four Typeface styles over the normalized range;
     * removeStyleSpan uses it to restore the uncovered ends.
     */
    protected void addStyleSpan(int typeface, int start, int end) {
        if (SpanUtils.isInvalidRange(start, end)) {
            return;
        }

        if (typeface != Typeface.BOLD && typeface != Typeface.ITALIC && typeface != Typeface.NORMAL && typeface != Typeface.BOLD_ITALIC) {
            return;
        }

        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }

        StyleSpan span = new StyleSpan(typeface);

        getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }


    /**
     * Moves forward one snapshot. Continuing the undo example with stack [A, B]: from index 0,
     * redo shows B at index 1; from index 1, which is the top entry, it sets the index to 2 and
     * restores latestEditable, C.
     */
    public void redo() {
        if (!canRedo()) return;
        suppressHistory = true;
        restoringHistory = true;
        // The clamp uses the length before setText, so a cursor position longer than the restored
        // text is still capped by setSelection's own bounds.
        int maxSelection = getLength();

        if (historyIndex >= historyStack.size() - 1) {
            historyIndex = historyStack.size();
            setText(latestEditable);
            setSelection(Math.min(latestSelection, maxSelection));
        } else {
            historyIndex += 1;
            final HistoryText history = historyStack.get(historyIndex);
            Editable e = history.getEditable();
            setText(e);
            int historySelection = history.getSelection();
            int newSelection = Math.min(historySelection, maxSelection);
            setSelection(newSelection);
        }

        suppressHistory = false;
        restoringHistory = false;
    }


    /**
     * Implemented by the owner of the field; onTextChanged calls both methods after every change
     * with the results of canUndo and canRedo.
     */
    interface UndoStateListener {
        void onUndoChanged(boolean canUndo);

        void onRedoChanged(boolean canRedo);
    }

    interface TextLengthListener {
        void onLengthChanged(int length);
    }

    public boolean isReadOnly() {
        return false;
    }


    /**
     * Delegates the clearing of inline styles to InlineSpanUtils.
     */
    public void resetRichState() {
        InlineSpanUtils.clearInlineStyles(this);

    }

    public void setFromUpdate(boolean fromUpdate) {
        this.fromUpdate = fromUpdate;
    }

    /**
     * True suspends reformatting and history in afterTextChanged and freezes style tracking in
     * onSelectionChanged; pass false afterwards to resume both.
     */
    public void setInit(boolean edit) {
        suppressHistory = edit;
    }

    /**
     * True makes afterTextChanged skip span cleanup and reformatting, while history is still
     * recorded.
     */
    public void setEditDelete(boolean edit) {
        this.editDelete = edit;
    }

    public void setPreEditLastStyle(SpanStyler style) {
        this.preEditLastStyle = style;
    }

    public void setSpannableChangeListener(EditorStyleListener listener) {
        this.styleListener = listener;
    }

    /**
     * Inserts at the selection start without replacing a selection. It clears suppressHistory
     * first, so the insertion is recorded for undo even after setInit(true).
     */
    public void insertText(String text) {
        if (TextUtils.isEmpty(text) || getEditableText() == null) return;
        suppressHistory = false;
        int cursorPos = getSelectionStart();
        getEditableText().insert(cursorPos, text);
    }
}

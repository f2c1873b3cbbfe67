/*
 * Lays out a diary section's rich text on a Canvas one character at a time, adding a fixed amount
 * of spacing after each glyph, and keeps whatever did not fit for a later call. The constructor
 * parses the section's HTML into spans and prepares the paints. draw then picks left, centered or
 * right layout from the first AlignmentSpan.Standard that getSpans returns. Each drawing loop
 * calls measureLineHeight whenever a line starts, to push the baseline down. The centered path
 * calls measureLine, and the right path calls measureRightLine, to find the x where each line must
 * begin. When a baseline passes the bottom limit, the undrawn tail becomes both overflow and the
 * new text, so the next draw resumes there.
 */
package app.editor.cover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.widget.editor.TextSection;

import app.editor.html.HtmlConverter;
import font.FontUtils;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.AppSettings;
import background.BackgroundUtils;

/**
 * One instance serves one section and keeps state between draw calls: text shrinks to the undrawn
 * remainder whenever a draw runs out of room. The caller can therefore draw the same instance
 * again on a new canvas, for example a next page, until draw stops returning 0.
 */
public class DiaryLayoutDrawer {
    //文字对象
    private TextSection section;
    //日记对象
    private Diary diary;
    //画paint
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * boldPaint is only touched in resetPaint, which sets it back to grey at the base size, with
     * no fake bold, underline or strikethrough, every time the paint passed to a draw loop is
     * reset.
     */
    private Paint boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //测规矩的view
    private TextView measureView = new TextView(WeatherApplication.getInstance());
    //自已写的文字
    private SpannableStringBuilder text;
    //排不下写的文字
    private SpannableStringBuilder overflow;
    //视图尺寸、行距和字号
    private int viewWidth, viewHeight, lineSpacing, textSize;
    //字间距
    private int charSpacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 4f);
    //线偏移
    private int decorOffset = DensityUtils.dpToPx(WeatherApplication.getInstance(), 2f);
    //线画笔
    private Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean autoWrap;

    /**
     * Result of measureLine or measureRightLine for one line. offsetX is the x where drawing must
     * start so that the line ends up centered or flush with the right margin, and start is the
     * first index measured. measureLine stores the last index reached in length, while
     * measureRightLine stores a count there. canWrap starts true and is cleared only by
     * measureRightLine when the rest of the text fits on one line. drawRightAligned reads it to
     * stop wrapping on that final line.
     */
    private static class LineFit {
        private boolean canWrap = true;
        private int offsetX, length, start;
    }

    /**
     * Truncates a pixel size to a multiple of ten by integer division: 42 gives 40 and 49 also
     * gives 40, anything below 10 gives 0, and negative values move toward zero (-27 gives -20).
     * The base size and every AbsoluteSizeSpan size pass through here, so the measuring and
     * drawing code always work with the same rounded sizes.
     */
    private int roundToTen(int px) {
        int t = px / 10;
        int s = t * 10;
        return s;
    }

    /**
     * Height comes before width in the parameter list. Everything the draw loops read is built
     * here through setupText, so the section must already hold its final HTML when the drawer is
     * created; later changes to the section's text are not picked up.
     */
    public DiaryLayoutDrawer(Diary diary, TextSection section, int viewHeight, int viewWidth) {
        this.section = section;
        this.diary = diary;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;

        setupText();
    }

    /**
     * Order matters here: colors first, then the HTML is normalized and parsed into spans, then
     * the sizes are set, then the typeface. The spans and textSize must exist before any draw
     * call, because resetPaint and all the measurers read them.
     */
    private void setupText() {
        Background bg = BackgroundUtils.getCachedBackground(diary.getBackgroundId());
        // The background's colors are used only when EditorDimens.enabled is set, the cached
        // background and its content model exist, and both fromColors and toColor are non-empty.
        // Only toColor is then applied, to the plain text and to the decoration lines. If any of
        // these checks fails, for example when no background is cached for the id, both paints
        // fall back to the grey resource.
        if (EditorDimens.enabled && bg != null && bg.getContentModel() != null && !TextUtils.isEmpty(bg.getContentModel().getFromColors()) && !TextUtils.isEmpty(bg.getContentModel().getToColor())) {
            String color = bg.getContentModel().getToColor();
            textPaint.setColor(ColorUtils.parseColorSafe(color));
            decorPaint.setColor(ColorUtils.parseColorSafe(color));
        } else {
            textPaint.setColor(ColorUtils.getColorValue(R.color.md_md_grey_800));
            decorPaint.setColor(ColorUtils.getColorValue(R.color.md_md_grey_800));
        }

        String text = section.getText();
        if (!TextUtils.isEmpty(text)) {
            // When the HTML has a closing paragraph tag but does not begin with an opening one,
            // tag-free text in front of an opening <p ...> is moved inside that paragraph. For
            // example, "Hi<p style=x>there</p>" becomes "<p style=x>Hithere</p>". The second group
            // needs at least one character after "p", so a bare <p> is left as it is. The
            // rewritten string is stored back in the section.
            if (text.contains("</p>") && !text.startsWith("<p")) {
                text = text.replaceAll("([^<]+)<p([^>]+)>([^<]*)</p>", "<p$2>$1$3</p>");
                section.setText(text);
            }
        }
        // Parsing reads section.getText() again rather than the local copy, so the rewritten HTML
        // is the one that gets parsed. The font name parsed from the diary is handed to the
        // converter along with it.
        this.text = HtmlConverter.toSpannableBuilder(section.getText(), 0, FontUtils.parseFontName(diary.getFont()));

        // The line gap comes from the user setting in dp, converted to pixels. It is added between
        // lines and once more after the last line in the value each draw method returns.
        this.lineSpacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), AppSettings.getInstance().getDiaryLineSpacing());
        // The base size is 16dp rounded down to a multiple of ten: on a screen where 16dp comes to
        // 48px, the text is drawn and measured at 40px. measureLine, measureRightLine and
        // measureLineHeight all start from this size through textPaint.
        this.textSize = roundToTen(DensityUtils.dpToPx(WeatherApplication.getInstance(), 16f));
        textPaint.setTextSize(textSize);

        // decorPaint only strokes the strikethrough and underline lines, 0.5dp thick. Its color is
        // overwritten from the current paint just before each line is drawn.
        decorPaint.setStyle(Paint.Style.STROKE);
        decorPaint.setStrokeWidth(DensityUtils.dpToPx(WeatherApplication.getInstance(), 0.5f));

        // The same typeface goes on textPaint and decorPaint. Glyph bounds measured with textPaint
        // therefore match what is drawn with it.
        Typeface font = FontUtils.loadTypeface(diary.getFont());
        textPaint.setTypeface(font);
        decorPaint.setTypeface(font);

        // The view is measured here with unspecified size, so it reports its natural size for its
        // content at this moment.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measureView.measure(widthSpec, heightSpec);
    }

    /**
     * Called at the top of every character step in the three draw loops, so a color, size, bold or
     * decoration span on one character does not carry over to the next. The paint goes back to the
     * grey resource, not to the background-derived color that textPaint may hold. That background
     * color reaches only characters without spans, which are drawn with textPaint.
     */
    private void resetPaint(Paint paint) {
        paint.setColor(ColorUtils.getColorValue(R.color.md_md_grey_800));
        paint.setFakeBoldText(false);
        paint.setTextSize(textSize);
        paint.setUnderlineText(false);
        paint.setStrikeThruText(false);

        boldPaint.setColor(ColorUtils.getColorValue(R.color.md_md_grey_800));
        boldPaint.setFakeBoldText(false);
        boldPaint.setTextSize(textSize);
        boldPaint.setUnderlineText(false);
        boldPaint.setStrikeThruText(false);
    }

    /**
     * Draws the text flush left from the horizontal margin and returns the y below the last line,
     * or 0 once a baseline passes viewHeight - topInset. Each step draws one character, or a
     * two-char unit. It then estimates the next character's width to decide whether to wrap, and
     * whenever x returns to the margin, measureLineHeight adds the height of the coming line to y.
     */
    private int drawLeftAligned(Canvas canvas, Paint paint, int y) {
        int textLength = text.length();
        // offsetX starts at the margin, so the first character also counts as the start of a line
        // and triggers measureLineHeight. bounds starts empty with width 0, so the wrap check at
        // the top of the first step cannot fire.
        int start, end, offsetX = EditorDimens.horizontalMargin;

        Rect bounds = new Rect();

        // start drawing from here

        for (start = 0; start < textLength; start = end) {
            // Resetting here, before spans are applied, keeps the caller's paint at the base look
            // for every character that lacks a span of its own.
            resetPaint(paint);
            end = start + 1;
            ///开始画字
            if (offsetX + bounds.width() > viewWidth - EditorDimens.horizontalMargin) {
                //如果x坐标大于边界
                // draw from next line
                if (start != textLength - 1) {
                    //如果文字没画完，y坐标增加
                    y += lineSpacing;
                }
                // bounds still holds the width from the look-ahead of the previous step, so this
                // catches a wrap that the end-of-step check did not make.
                offsetX = EditorDimens.horizontalMargin;
            }

            // x equal to the margin marks the start of a line, both for the first character and
            // after any wrap. y then moves down by the tallest single-character height measured
            // for the coming line, which turns the previous line's position into this line's
            // baseline.
            if (offsetX == EditorDimens.horizontalMargin) {
                //x坐标回到边界起始位置
                //y坐标后移一行
                y += measureLineHeight(paint, bounds, start);
                // The bottom limit is viewHeight - topInset: with a view height of 1200 and a
                // topInset of 60, a baseline below 1140 stops drawing before this line is painted.
                if (y > viewHeight - EditorDimens.topInset) {
                    //超出视图高度，切分文字到超出文字
                    if (start < textLength - 1) {
                        // The undrawn tail, starting with the current character, becomes overflow
                        // and also replaces text, so the next draw starts at this character. When
                        // start is already the last index, both fields are set to null instead,
                        // and a later draw returns through its empty-text branch.
                        overflow = new SpannableStringBuilder(text.subSequence(start, textLength));
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    // 0 tells the caller that the text did not fit; the remainder is then
                    // available from getOverflow.
                    return 0;
                }
            }

            //检测一些特殊字符
            CharSequence cs = text.subSequence(start, end);
            // When isInvalidXmlChar holds for the character, it and the character after it are
            // handled as one unit. The indices move forward by one so that the loop step `start =
            // end` skips both, and the spans are read from the second character.
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(cs.charAt(0));
            boolean isIdeographicSpace = TextRenderHelper.isIdeographicSpace(cs.charAt(0));
            String currentChar = cs.toString();
            boolean isOpeningBracket = TextRenderHelper.isOpeningBracket(currentChar);
            boolean isOpeningQuote = TextRenderHelper.isAnyQuote(currentChar);
            boolean isClosingPunctuation = TextRenderHelper.isClosingPunct(currentChar);

            if (isSurrogate) {
                cs = text.subSequence(start, start + 2);
                start++;
                end++;
            }

            // Check if the current character has any spans
            //检测span类型
            CharacterStyle[] styles = text.getSpans(start, end, CharacterStyle.class);
            // Characters with any CharacterStyle span are drawn with the caller's paint, adjusted
            // by those spans. Plain characters use textPaint, which keeps the background-derived
            // or grey color from setupText.
            boolean hasStyles = (styles != null && styles.length != 0);
            if (hasStyles) {
                boolean strikeThru = false;
                boolean underline = false;

                for (CharacterStyle characterStyle : styles) {
                    // Spans are applied in the order getSpans returns them, so if two spans of the
                    // same kind cover this character, the last one in that order decides the
                    // value.
                    if (characterStyle instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) characterStyle).getForegroundColor());
                    }
                    // Span sizes are rounded down like the base size: a 55px span draws at 50px.
                    if (characterStyle instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan size = (AbsoluteSizeSpan) characterStyle;
                        int textSize = size.getSize();
                        textSize = roundToTen(textSize);
                        paint.setTextSize(textSize);
                    }
                    if (characterStyle instanceof StyleSpan) {
                        StyleSpan span = (StyleSpan) characterStyle;
                        // Only Typeface.BOLD turns on fake bold. A StyleSpan with BOLD_ITALIC or
                        // ITALIC leaves the weight and slant unchanged, since no skew is set here.
                        if (span.getStyle() == Typeface.BOLD) {
                            paint.setFakeBoldText(true);
                        }
                    }
                    // Underline and strikethrough are not set on the paint. They are remembered
                    // here and drawn afterwards as separate lines with decorPaint, which lets a
                    // line bridge the spacing to the next character.
                    if (characterStyle instanceof UnderlineSpan) {
                        underline = true;
                    }
                    if (characterStyle instanceof StrikethroughSpan) {
                        strikeThru = true;
                    }
                }

                // Only the first char of cs is measured. For a two-char unit the advance comes
                // from the bitmap width instead.
                paint.getTextBounds(cs.toString(), 0, 1, bounds);

                // The decoration lines for this character start here, at its left edge before any
                // of the glyph offsets below.
                int charStartX = offsetX;
                if (isSurrogate) {
                    // The unit is rendered into a bitmap at the paint's size and drawn so that its
                    // bottom edge sits at y plus half of getBaselineOffset. x advances by the
                    // bitmap width plus one spacing. The bitmap is recycled straight away because
                    // it is created anew for every such unit.
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(cs, paint.getTextSize());
                    canvas.drawBitmap(bitmap, offsetX,
                            y + (TextRenderHelper.getBaselineOffset(paint) / 2) -
                                    bitmap.getHeight(), paint);
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    // An opening bracket is drawn half its width to the left of x and then takes
                    // its width plus three spacings. With a width of 30 and a spacing of 8, it is
                    // drawn at x - 15 and the next character starts at x + 54.
                    canvas.drawText(currentChar, offsetX - bounds.width() / 2, y, paint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    // For a diary font that isKnownFont accepts, opening quotes and curly quotes
                    // are pulled left by amounts from TextRenderHelper that depend on the font.
                    // Other quotes are pushed right by one spacing. Every quote advances by its
                    // width plus two spacings.
                    if (TextRenderHelper.isOpeningQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontVerticalShift(diary.getFont(), charSpacing), y, paint);
                    } else if (TextRenderHelper.isCurlyQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontTopOffset(diary.getFont(), charSpacing), y, paint);
                    } else {
                        canvas.drawText(currentChar, offsetX + charSpacing, y, paint);
                    }
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    // Closing punctuation is drawn at x but reserves three spacings after it, the
                    // same as an opening bracket.
                    canvas.drawText(currentChar, offsetX, y, paint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    // Any other character takes its glyph width plus one spacing: a 30px glyph
                    // with an 8px spacing moves x by 38.
                    canvas.drawText(currentChar, offsetX, y, paint);
                    offsetX += bounds.width() + charSpacing;
                }

                // lookAheadX estimates the width of the next character to decide whether it still
                // fits on this line. When the next character has a size span, it is measured at
                // that rounded size. Otherwise the width of this character is reused, and that is
                // also the case on the last index, where the estimate stays 0.
                int lookAheadX = 0;
                boolean nextWordLineThrough = false;
                boolean nextWordUnderline = false;
                if (start < textLength - 1) {
                    CharSequence nextChar = text.subSequence(end, end + 1);
                    // Setting the next character's size changes the paint's text size for the rest
                    // of this step. Drawing is already done, and resetPaint restores the size at
                    // the top of the next step.
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();

                    } else {
                        lookAheadX = bounds.width();
                    }
                    // Whether the next character is also struck through or underlined decides
                    // below whether this character's line runs on across the spacing to join the
                    // next one.
                    StrikethroughSpan[] strikethroughSpans = text.getSpans(end, end + 1, StrikethroughSpan.class);
                    nextWordLineThrough = strikethroughSpans != null && strikethroughSpans.length > 0;
                    UnderlineSpan[] underlineSpans = text.getSpans(end, end + 1, UnderlineSpan.class);
                    nextWordUnderline = underlineSpans != null && underlineSpans.length > 0;
                }

                // Decoration lines sit at fixed distances from the baseline. With decorOffset at
                // 4px, the strikethrough is 12px above the baseline and the underline 8px below
                // it, whatever the span size.
                int strikethroughLineY = y - (decorOffset * 3);
                int underlineLineY = y + decorOffset * 2;
                int nextX = offsetX;
                // When the next character would pass the right limit, y moves down by lineSpacing
                // and the next x becomes the margin. x itself is only replaced after the
                // decorations, which still need the x where this character ended. Because x is
                // then back at the margin, the next step also adds measureLineHeight, so the gap
                // between baselines is lineSpacing plus the next line's height.
                if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin) {
                    // the next char doesn't fit, continue on the next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                    nextX = EditorDimens.horizontalMargin;
                }

                // 判断要不要画删除线和下划线
                if (strikeThru) {
                    decorPaint.setColor(paint.getColor());
                    // The decoration ends at x, covering the trailing spacing, when the next
                    // character carries the same decoration, which gives one continuous line.
                    // Otherwise it stops one spacing short. With the glyph starting at 100, a 30px
                    // glyph and an 8px spacing, the line runs from 100 to 138 when joined and to
                    // 130 when not.
                    int endLinePosition = offsetX - (nextWordLineThrough ? 0 : charSpacing);
                    drawDecorLine(canvas, charStartX, endLinePosition, strikethroughLineY);
                }
                if (underline) {
                    decorPaint.setColor(paint.getColor());
                    int endLinePosition = offsetX - (nextWordUnderline ? 0 : charSpacing);
                    drawDecorLine(canvas, charStartX, endLinePosition, underlineLineY);
                }

                // This check runs after the character has been drawn, so the kept tail starts at
                // end, the next character.
                if (y > viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        // keep the text that didn't fit as the overflow and the remaining text
                        CharSequence nextChar = text.subSequence(end, textLength);
                        overflow = new SpannableStringBuilder(nextChar);
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
                offsetX = nextX;
            } else {
                // no styles
                textPaint.getTextBounds(currentChar, 0, 1, bounds);
                if (isSurrogate) {
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(cs, textPaint.getTextSize());
                    // The bitmap is drawn with textPaint, while the vertical offset is read from
                    // the caller's paint.
                    canvas.drawBitmap(bitmap, offsetX,
                            y + (TextRenderHelper.getBaselineOffset(paint) / 2) -
                                    bitmap.getHeight(), textPaint);
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    canvas.drawText(currentChar, offsetX - bounds.width() / 2, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    if (TextRenderHelper.isOpeningQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontVerticalShift(diary.getFont(), charSpacing), y, textPaint);
                    } else if (TextRenderHelper.isCurlyQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontTopOffset(diary.getFont(), charSpacing), y, textPaint);
                    } else {
                        canvas.drawText(currentChar, offsetX + charSpacing, y, textPaint);
                    }
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    canvas.drawText(currentChar, offsetX, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    canvas.drawText(currentChar, offsetX, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                }

                int lookAheadX = 0;

                if (start < textLength - 1) {
                    CharSequence nextChar = text.subSequence(end, end + 1);
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        // The next character's size span is applied to the caller's paint and not
                        // to textPaint, so textPaint keeps the base size for later plain
                        // characters.
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }

                // Without decorations there is nothing to draw at the old x, so x is reset to the
                // margin right away.
                if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin) {
                    // the next char doesn't fit, continue on the next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                    offsetX = EditorDimens.horizontalMargin;
                }


                // Here a baseline exactly on the limit already counts as overflow, while the
                // styled branch stops only once the baseline is past the limit.
                if (y >= viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        // keep the text that didn't fit as the overflow and the remaining text
                        CharSequence nextChar = text.subSequence(end, textLength);
                        overflow = new SpannableStringBuilder(nextChar);
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
            }
        }
        // When everything fit, one extra lineSpacing is added below the last baseline. With a last
        // baseline at 900 and a spacing of 20, the caller gets 920 as the top for whatever
        // follows.
        return y + lineSpacing;
    }

    /**
     * Returns the height of the tallest character from start up to the point where the line is
     * expected to wrap. Each character is set alone into measureView, which is then measured
     * unconstrained. The result is only an estimate of the drawn line: widths here are glyph width
     * plus one spacing, and the wrap test uses >=. measureView must not have been released, or the
     * first call here fails.
     */
    private int measureLineHeight(Paint paint, Rect bounds, int start) {
        int textLength = text.length();
        int offsetX = EditorDimens.horizontalMargin;
        // The scan starts at the base size. A size span met later stays in force on paint and
        // measureView for the rest of the scan, including plain characters that follow it, because
        // nothing resets them inside the loop.
        paint.setTextSize(textPaint.getTextSize());
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        // With font padding off, the measured height follows the font's own ascent and descent and
        // has no extra padding above or below.
        measureView.setIncludeFontPadding(false);
        paint.setTextSkewX(0);
        int maxHeight = 0;

        for (int end = start; end < textLength; ) {
            int lookAheadX = 0;
            // Get the current char (sequence), using offsets with start and end
            CharSequence nextChar = text.subSequence(end, ++end);
            // Check if the char (sequence) has any spans
            CharacterStyle[] styles = text.getSpans(end - 1, end, CharacterStyle.class);
            boolean hasStyles = (styles != null && styles.length != 0);
            if (hasStyles) {
                // If it contains styles, check for its sizes
                for (CharacterStyle characterStyle : styles) {
                    if (characterStyle instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan size = (AbsoluteSizeSpan) characterStyle;
                        int textSize = size.getSize();
                        paint.setTextSize(roundToTen(textSize));
                        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
                    }
                }

                paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                measureView.setText(nextChar);
                // Every character advances by its width plus one spacing here. The extra spacing
                // that the drawing code adds for brackets, quotes, closing punctuation and
                // ideographic spaces is not counted.
                offsetX += (bounds.width() + charSpacing);
                // The height is read from measureView after measuring it with this character and
                // its size.
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measureViewHeight = measureView.getMeasuredHeight();
                if (measureViewHeight > maxHeight) {
                    maxHeight = measureViewHeight;
                }

                // Holds when the next character exists and is not the last one. In that case a
                // size span on it gives its real width; otherwise the current width is reused, and
                // on the last two indices the estimate stays 0.
                if (end - 1 < textLength - 2) {
                    CharSequence nextNextChar = text.subSequence(end, end + 1);
                    // Same process on the next char (sequence)
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextNextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }
                // Stops at the first character after which the next one would not fit. The height
                // of that character is already included, so the result covers the characters up to
                // and including it.
                if (offsetX + lookAheadX >= viewWidth - EditorDimens.horizontalMargin) {
                    break;
                }
            } else {
                // A plain character is measured by measureView at whatever size was last set
                // during this scan, which is the base size unless an earlier size span changed it.
                textPaint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                offsetX += (bounds.width() + charSpacing);
                measureView.setText(nextChar);
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measureViewHeight = measureView.getMeasuredHeight();
                if (measureViewHeight > maxHeight) {
                    maxHeight = measureViewHeight;
                }

                if (end - 1 < textLength - 2) {
                    CharSequence nextNextChar = text.subSequence(end, end + 1);
                    // Same process on the next char (sequence)
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextNextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }

                if (offsetX + lookAheadX >= viewWidth - EditorDimens.horizontalMargin) {
                    break;
                }
            }
        }

        return maxHeight;
    }

    /**
     * Measures the line that begins at start with the same advances the drawing code uses and
     * returns the x that centers it. With a view width of 1080, a margin of 40 and a scan ending
     * at x = 760, the text is 720 wide and drawing starts at (1080 - 720) / 2 = 180, so the line
     * spans 180 to 900. If the rest of the text fits, the same formula centers the whole tail.
     */
    private LineFit measureLine(Paint paint, Rect bounds, int start) {
        LineFit lineFit = new LineFit();

        int textLength = text.length();
        int offsetX = EditorDimens.horizontalMargin;
        // The paint starts at the base size and carries forward any size span found during the
        // scan, as in measureLineHeight.
        paint.setTextSize(textPaint.getTextSize());
        paint.setTextSkewX(0);
        int maxHeight = 0;

        // loop through each char and measure the total char space the line can hold from the start index
        for (int end = start; end < textLength; ) {
            int lookAheadX = 0;
            // Get the current char (sequence), using offsets with start and end
            CharSequence nextChar = text.subSequence(end, ++end);
            String currentChar = nextChar.toString();
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(nextChar.charAt(0));
            boolean isIdeographicSpace = TextRenderHelper.isIdeographicSpace(nextChar.charAt(0));
            boolean isOpeningBracket = TextRenderHelper.isOpeningBracket(currentChar);
            boolean isOpeningQuote = TextRenderHelper.isAnyQuote(currentChar);
            boolean isClosingPunctuation = TextRenderHelper.isClosingPunct(currentChar);

            // A unit for which isInvalidXmlChar holds spans two chars, and end skips past its
            // second char. getSpans below then reads the styles of that second char.
            if (isSurrogate) {
                nextChar = text.subSequence(end - 1, end + 1);
                end++;
            }

            // Check if the char (sequence) has any spans
            CharacterStyle[] styles = text.getSpans(end - 1, end, CharacterStyle.class);
            boolean hasStyles = (styles != null && styles.length != 0);
            if (hasStyles) {
                // If it contains styles, check for its sizes
                for (CharacterStyle characterStyle : styles) {
                    if (characterStyle instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan size = (AbsoluteSizeSpan) characterStyle;
                        int textSize = size.getSize();
                        paint.setTextSize(roundToTen(textSize));
                    }
                }

                paint.getTextBounds(nextChar.toString(), 0, 1, bounds);

                if (isSurrogate) {
                    // The width of a two-char unit comes from a bitmap rendered at textPaint's
                    // base size, even when the character has a size span.
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(nextChar, textPaint.getTextSize());
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    offsetX += bounds.width() + charSpacing;
                }


                // After the final character of the whole text, the trailing spacing is taken off
                // again. The amounts match trailingSpacing for each kind of character, so the
                // measured width ends exactly at the last glyph.
                if (end - 1 == textLength - 1) {
                    //最后一个字符不留间距
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }
                }

                if (bounds.height() > maxHeight) {
                    maxHeight = bounds.height();
                }

                if (end - 1 < textLength - 2) {
                    CharSequence nextNextChar = text.subSequence(end, end + 1);
                    // Same process on the next char (sequence)
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextNextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }
                // The line counts as full with >= here, while drawCentered wraps only when the
                // estimate is strictly greater. That difference decides which of the two notices
                // the edge first when a character ends exactly on the limit.
                if (offsetX + lookAheadX >= viewWidth - EditorDimens.horizontalMargin) {
                    // the line is full: drop the trailing spacing, center it and record where it ends

                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }

                    int totalSpaceToText = offsetX - EditorDimens.horizontalMargin;
                    // Integer division rounds down, so an odd leftover width puts the line half a
                    // pixel left of exact center: 1080 - 721 = 359 gives 179.
                    lineFit.offsetX = (viewWidth - totalSpaceToText) / 2;
                    // length records end - 1, the index of the last character that fits on this
                    // line.
                    lineFit.length = end - 1;
                    lineFit.start = start;
                    return lineFit;
                }
            } else {
                // if char does not have custom styles
                textPaint.getTextBounds(currentChar, 0, 1, bounds);
                if (isSurrogate) {
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(nextChar, textPaint.getTextSize());
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    offsetX += bounds.width() + charSpacing;
                }

                if (end - 1 == textLength - 1) {
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }
                }

                if (bounds.height() > maxHeight) {
                    maxHeight = bounds.height();
                }
                if (end - 1 < textLength - 2) {
                    CharSequence nextNextChar = text.subSequence(end, end + 1);
                    // Same process on the next char (sequence)
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextNextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }

                if (offsetX + lookAheadX >= viewWidth - EditorDimens.horizontalMargin) {
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }

                    int totalSpaceToText = offsetX - EditorDimens.horizontalMargin;
                    lineFit.offsetX = (viewWidth - totalSpaceToText) / 2;
                    lineFit.length = end - 1;
                    lineFit.start = start;
                    return lineFit;
                }
            }
        }

        // the rest of the text fits on this line
        int totalSpaceToText = offsetX - EditorDimens.horizontalMargin;
        // Reached when the scan ends without filling the line; the whole tail is centered, and
        // canWrap stays true.
        lineFit.offsetX = ((viewWidth - totalSpaceToText) / 2);
        lineFit.start = start;
        lineFit.length = textLength - start;
        return lineFit;
    }

    // draws center-aligned text
    private int drawCentered(Canvas canvas, Paint paint, int y) {
        // Draws each line centered. measureLine is called before the first line and again each
        // time a wrap is decided, and its offsetX becomes the line's starting x. Like the
        // left-aligned loop, it returns the y after the last line plus lineSpacing, or 0 with the
        // tail kept as overflow.
        int textLength = text.length();
        Rect bounds = new Rect();

        // offset that centers the first line
        LineFit lineFit = measureLine(paint, bounds, 0);
        int offsetX = lineFit.offsetX;
        // Centered lines do not begin at the margin, so this flag, rather than a comparison with
        // the margin, tells the loop to add measureLineHeight at the start of a line.
        boolean newLine = true;

        int start, end;
        for (start = 0; start < textLength; start = end) {
            resetPaint(paint);

            end = start + 1;
            ///开始画字
            if (offsetX + bounds.width() > viewWidth - EditorDimens.horizontalMargin) {
                //x坐标大于边界，y坐标后移一行
                // draw from next line
                lineFit = measureLine(paint, bounds, start);
                // A wrap caught at the top of the step re-measures from the current character, so
                // the new line is centered on the text it will actually hold.
                offsetX = lineFit.offsetX;
                if (start != textLength - 1) {
                    y += lineSpacing;
                }
                newLine = true;
            }

            if (newLine) {
                //y坐标后移一行
                y += measureLineHeight(paint, bounds, start);
                if (y > viewHeight - EditorDimens.topInset) {
                    //超出视图高度，切分文字到超出文字
                    if (start < textLength - 1) {
                        overflow = new SpannableStringBuilder(text.subSequence(start, textLength));
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
            }

            //检测一些特殊字符
            CharSequence cs = text.subSequence(start, end);
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(cs.charAt(0));
            boolean isIdeographicSpace = TextRenderHelper.isIdeographicSpace(cs.charAt(0));
            String currentChar = cs.toString();
            boolean isOpeningBracket = TextRenderHelper.isOpeningBracket(currentChar);
            boolean isOpeningQuote = TextRenderHelper.isAnyQuote(currentChar);
            boolean isClosingPunctuation = TextRenderHelper.isClosingPunct(currentChar);

            if (isSurrogate) {
                cs = text.subSequence(start, start + 2);
                start++;
                end++;
            }

            // Check if the current character has any spans
            //检测span类型
            CharacterStyle[] styles = text.getSpans(start, end, CharacterStyle.class);
            boolean hasStyles = (styles != null && styles.length != 0);
            if (hasStyles) {
                boolean strikeThru = false;
                boolean underline = false;

                for (CharacterStyle characterStyle : styles) {
                    if (characterStyle instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) characterStyle).getForegroundColor());
                    }
                    if (characterStyle instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan size = (AbsoluteSizeSpan) characterStyle;
                        int textSize = size.getSize();
                        textSize = roundToTen(textSize);
                        paint.setTextSize(textSize);
                    }
                    if (characterStyle instanceof StyleSpan) {
                        StyleSpan span = (StyleSpan) characterStyle;
                        if (span.getStyle() == Typeface.BOLD) {
                            paint.setFakeBoldText(true);
                        }
                    }
                    if (characterStyle instanceof UnderlineSpan) {
                        underline = true;
                    }
                    if (characterStyle instanceof StrikethroughSpan) {
                        strikeThru = true;
                    }
                }

                paint.getTextBounds(currentChar, 0, 1, bounds);

                int charStartX = offsetX;
                if (isSurrogate) {
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(cs, paint.getTextSize());
                    canvas.drawBitmap(bitmap, offsetX,
                            y + (TextRenderHelper.getBaselineOffset(paint) / 2) -
                                    bitmap.getHeight(), paint);
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    canvas.drawText(currentChar, offsetX - bounds.width() / 2, y, paint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    if (TextRenderHelper.isOpeningQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontVerticalShift(diary.getFont(), charSpacing), y, paint);
                    } else if (TextRenderHelper.isCurlyQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontTopOffset(diary.getFont(), charSpacing), y, paint);
                    } else {
                        canvas.drawText(currentChar, offsetX + charSpacing, y, paint);
                    }
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    canvas.drawText(currentChar, offsetX, y, paint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    canvas.drawText(currentChar, offsetX, y, paint);
                    offsetX += bounds.width() + charSpacing;
                }

                // After the final character, the trailing spacing is removed from x, so a
                // decoration on it ends at the glyph and not after the spacing.
                if (end - 1 == textLength - 1) {
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }
                }

                int lookAheadX = 0;
                boolean nextWordLineThrough = false;
                boolean nextWordUnderline = false;
                if (start < textLength - 1) {
                    CharSequence nextChar = text.subSequence(end, end + 1);
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();

                    } else {
                        lookAheadX = bounds.width();
                    }
                    StrikethroughSpan[] strikethroughSpans = text.getSpans(end, end + 1, StrikethroughSpan.class);
                    nextWordLineThrough = strikethroughSpans != null && strikethroughSpans.length > 0;
                    UnderlineSpan[] underlineSpans = text.getSpans(end, end + 1, UnderlineSpan.class);
                    nextWordUnderline = underlineSpans != null && underlineSpans.length > 0;
                }

                int strikethroughLineY = y - (decorOffset * 3);
                int underlineLineY = y + decorOffset * 2;
                int nextX;
                // On a wrap, the next line is measured from end, the next character, and its
                // centered start x is kept in nextX until the decorations of this character have
                // been drawn at the old x.
                if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin) {
                    lineFit = measureLine(paint, bounds, end);
                    nextX = lineFit.offsetX;
                    newLine = true;
                    // the next char doesn't fit, continue on the next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                } else {
                    // no line wrap
                    nextX = offsetX;
                    newLine = false;
                }

                // 判断要不要画删除线和下划线
                if (strikeThru) {
                    decorPaint.setColor(paint.getColor());
                    int endLinePosition = offsetX - (nextWordLineThrough ? 0 : charSpacing);
                    drawDecorLine(canvas, charStartX, endLinePosition, strikethroughLineY);
                }
                if (underline) {
                    decorPaint.setColor(paint.getColor());
                    int endLinePosition = offsetX - (nextWordUnderline ? 0 : charSpacing);
                    drawDecorLine(canvas, charStartX, endLinePosition, underlineLineY);
                }

                // Unlike the check at the top of the step, this one runs after the character has
                // been drawn, so the kept tail starts with the next character.
                if (y > viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        // keep the text that didn't fit as the overflow and the remaining text
                        CharSequence nextChar = text.subSequence(end, textLength);
                        overflow = new SpannableStringBuilder(nextChar);
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
                offsetX = nextX;
            } else {
                // no styles
                textPaint.getTextBounds(cs.toString(), 0, 1, bounds);
                if (isSurrogate) {
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(cs, textPaint.getTextSize());
                    canvas.drawBitmap(bitmap, offsetX,
                            y + (TextRenderHelper.getBaselineOffset(paint) / 2) -
                                    bitmap.getHeight(), textPaint);
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    canvas.drawText(currentChar, offsetX - bounds.width() / 2, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    if (TextRenderHelper.isOpeningQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontVerticalShift(diary.getFont(), charSpacing), y, textPaint);
                    } else if (TextRenderHelper.isCurlyQuote(currentChar) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(currentChar, offsetX - TextRenderHelper.getFontTopOffset(diary.getFont(), charSpacing), y, textPaint);
                    } else {
                        canvas.drawText(currentChar, offsetX + charSpacing, y, textPaint);
                    }
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    canvas.drawText(currentChar, offsetX, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    canvas.drawText(currentChar, offsetX, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                }

                if ((end - 1) == textLength - 1) {
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }
                }

                int lookAheadX = 0;

                if (start < textLength - 1) {
                    CharSequence nextChar = text.subSequence(end, end + 1);
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }

                // x becomes the new line's centered start right away, since no decoration needs
                // the old value.
                if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin) {
                    lineFit = measureLine(paint, bounds, end);
                    offsetX = lineFit.offsetX;
                    // the next char doesn't fit, continue on the next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                    newLine = true;
                } else {
                    newLine = false;
                }


                // Reaching the limit exactly counts as overflow in this branch, as in the
                // left-aligned loop.
                if (y >= viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        // keep the text that didn't fit as the overflow and the remaining text
                        CharSequence nextChar = text.subSequence(end, textLength);
                        overflow = new SpannableStringBuilder(nextChar);
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
            }
        }
        // The return value is the same as in drawLeftAligned: one lineSpacing below the last
        // baseline.
        return y + lineSpacing;
    }

    // draws right-aligned text
    private int drawRightAligned(Canvas canvas, Paint paint, int y) {
        // Draws each line flush with the right margin. measureRightLine gives each line's starting
        // x so that the line ends at viewWidth minus the margin. Once it reports that the rest of
        // the text fits, its canWrap flag turns off all further wrapping, so the final line is
        // drawn without any more measuring. The return value works as in the other two loops.
        int textLength = text.length();
        int start, end, offsetX;

        Rect bounds = new Rect();

        LineFit lineFit = measureRightLine(paint, bounds, 0);
        offsetX = lineFit.offsetX;
        boolean newLine = true;

        for (start = 0; start < textLength; start = end) {
            resetPaint(paint);
            end = start + 1;

            // Because bounds is empty at first, this check cannot fire on the first step. Later it
            // only runs while canWrap is still true.
            if (offsetX + bounds.width() > viewWidth - EditorDimens.horizontalMargin) {
                // When the previous measurement already covered the rest of the text, canWrap is
                // false and the line is not re-measured here, even if the estimated width says it
                // would overflow.
                if (lineFit.canWrap) {
                    lineFit = measureRightLine(paint, bounds, start);
                    offsetX = lineFit.offsetX;

                    // draw from next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                    newLine = true;
                }
            }

            if (newLine) {
                // The tallest character of the coming line moves the baseline down before anything
                // on it is drawn.
                y += measureLineHeight(paint, bounds, start);
                if (y > viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        overflow = new SpannableStringBuilder(text.subSequence(start, textLength));
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
            }

            CharSequence cs = text.subSequence(start, end);
            String cString = cs.toString();
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(cs.charAt(0));
            boolean isIdeographicSpace = TextRenderHelper.isIdeographicSpace(cs.charAt(0));
            boolean isOpeningBracket = TextRenderHelper.isOpeningBracket(cString);
            boolean isOpeningQuote = TextRenderHelper.isAnyQuote(cString);
            boolean isClosingPunctuation = TextRenderHelper.isClosingPunct(cString);

            // The pair is handled as one unit: indices move forward by one, and getSpans reads the
            // styles of the second char.
            if (isSurrogate) {
                cs = text.subSequence(start, start + 2);
                start++;
                end++;
            }

            CharacterStyle[] styles = text.getSpans(start, end, CharacterStyle.class);
            boolean hasStyles = (styles != null && styles.length != 0);
            if (hasStyles) {
                boolean strikeThru = false;
                boolean underline = false;

                for (CharacterStyle characterStyle : styles) {
                    if (characterStyle instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) characterStyle).getForegroundColor());
                    }
                    if (characterStyle instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan size = (AbsoluteSizeSpan) characterStyle;
                        int textSize = size.getSize();
                        // Sizes are rounded down to multiples of ten, the same as the size
                        // measureRightLine used for this character.
                        paint.setTextSize(roundToTen(textSize));
                    }
                    if (characterStyle instanceof StyleSpan) {
                        StyleSpan span = (StyleSpan) characterStyle;
                        if (span.getStyle() == Typeface.BOLD) {
                            paint.setFakeBoldText(true);
                        }
                    }
                    if (characterStyle instanceof UnderlineSpan) {
                        underline = true;
                    }
                    if (characterStyle instanceof StrikethroughSpan) {
                        strikeThru = true;
                    }
                }

                paint.getTextBounds(cs.toString(), 0, 1, bounds);

                int charStartX = offsetX;
                if (isSurrogate) {
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(cs, paint.getTextSize());
                    canvas.drawBitmap(bitmap, offsetX,
                            y + (TextRenderHelper.getBaselineOffset(paint) / 2) -
                                    bitmap.getHeight(), paint);
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    canvas.drawText(cString, offsetX - bounds.width() / 2, y, paint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    if (TextRenderHelper.isOpeningQuote(cString) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(cString, offsetX - TextRenderHelper.getFontVerticalShift(diary.getFont(), charSpacing), y, paint);
                    } else if (TextRenderHelper.isCurlyQuote(cString) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(cString, offsetX - TextRenderHelper.getFontTopOffset(diary.getFont(), charSpacing), y, paint);
                    } else {
                        canvas.drawText(cString, offsetX + charSpacing, y, paint);
                    }
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    canvas.drawText(cString, offsetX, y, paint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    canvas.drawText(cString, offsetX, y, paint);
                    offsetX += bounds.width() + charSpacing;
                }

                // x loses the trailing spacing after the final character, so a decoration on the
                // last glyph stops at the glyph.
                if ((end - 1) == textLength - 1) {
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }
                }

                int lookAheadX = 0;
                boolean nextWordLineThrough = false;
                boolean nextWordUnderline = false;
                if (start < textLength - 1) {
                    CharSequence nextChar = text.subSequence(end, end + 1);
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();

                    } else {
                        lookAheadX = bounds.width();
                    }
                    StrikethroughSpan[] strikethroughSpans = text.getSpans(end, end + 1, StrikethroughSpan.class);
                    nextWordLineThrough = strikethroughSpans != null && strikethroughSpans.length > 0;
                    UnderlineSpan[] underlineSpans = text.getSpans(end, end + 1, UnderlineSpan.class);
                    nextWordUnderline = underlineSpans != null && underlineSpans.length > 0;
                }

                int strikethroughLineY = y - (decorOffset * 3);
                int underlineLineY = y + decorOffset * 2;
                int nextX;
                // A wrap needs both conditions: the next character does not fit, and
                // measureRightLine did not report that this line holds the rest of the text. On
                // the last line the estimate can pass the limit without a new line starting.
                if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin && lineFit.canWrap) {
                    // The next line is measured from the next character; its flush-right start
                    // waits in nextX while the decorations use the old x.
                    lineFit = measureRightLine(paint, bounds, end);
                    nextX = lineFit.offsetX;
                    // the next char doesn't fit, continue on the next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                    newLine = true;
                } else {
                    // no line wrap
                    nextX = offsetX;
                    newLine = false;
                }

                if (strikeThru) {
                    decorPaint.setColor(paint.getColor());
                    int endLinePosition = offsetX - (nextWordLineThrough ? 0 : charSpacing);
                    drawDecorLine(canvas, charStartX, endLinePosition, strikethroughLineY);
                }
                if (underline) {
                    decorPaint.setColor(paint.getColor());
                    int endLinePosition = offsetX - (nextWordUnderline ? 0 : charSpacing);
                    drawDecorLine(canvas, charStartX, endLinePosition, underlineLineY);
                }

                // A baseline past the limit after a wrap keeps the tail from the next character as
                // overflow and returns 0.
                if (y > viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        // keep the text that didn't fit as the overflow and the remaining text
                        CharSequence nextChar = text.subSequence(end, textLength);
                        overflow = new SpannableStringBuilder(nextChar);
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
                offsetX = nextX;
            } else {
                // no styles
                textPaint.getTextBounds(cString, 0, 1, bounds);
                if (isSurrogate) {
                    Bitmap bitmap = TextRenderHelper.createTextBitmap(cs, textPaint.getTextSize());
                    canvas.drawBitmap(bitmap, offsetX,
                            y + (TextRenderHelper.getBaselineOffset(paint) / 2) -
                                    bitmap.getHeight(), textPaint);
                    offsetX += bitmap.getWidth() + charSpacing;
                    bitmap.recycle();
                } else if (isIdeographicSpace) {
                    offsetX += charSpacing;
                    offsetX += charSpacing * 3;
                } else if (isOpeningBracket) {
                    canvas.drawText(cString, offsetX - bounds.width() / 2, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else if (isOpeningQuote) {
                    if (TextRenderHelper.isOpeningQuote(cString) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(cString, offsetX - TextRenderHelper.getFontVerticalShift(diary.getFont(), charSpacing), y, textPaint);
                    } else if (TextRenderHelper.isCurlyQuote(cString) && TextRenderHelper.isKnownFont(diary.getFont())) {
                        canvas.drawText(cString, offsetX - TextRenderHelper.getFontTopOffset(diary.getFont(), charSpacing), y, textPaint);
                    } else {
                        canvas.drawText(cString, offsetX + charSpacing, y, textPaint);
                    }
                    offsetX += bounds.width() + charSpacing * 2;
                } else if (isClosingPunctuation) {
                    canvas.drawText(cString, offsetX, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                    offsetX += charSpacing * 2;
                } else {
                    canvas.drawText(cString, offsetX, y, textPaint);
                    offsetX += bounds.width() + charSpacing;
                }

                if ((end - 1) == textLength - 1) {
                    if (isSurrogate) {
                        offsetX -= charSpacing;
                    } else if (isIdeographicSpace) {
                        offsetX -= charSpacing * 4;
                    } else if (isOpeningBracket) {
                        offsetX -= charSpacing * 3;
                    } else if (isOpeningQuote) {
                        offsetX -= charSpacing * 2;
                    } else if (isClosingPunctuation) {
                        offsetX -= charSpacing * 3;
                    } else {
                        offsetX -= charSpacing;
                    }
                }

                int lookAheadX = 0;

                if (start < textLength - 1) {
                    CharSequence nextChar = text.subSequence(end, end + 1);
                    AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                    if (sizeSpans != null && sizeSpans.length != 0) {
                        AbsoluteSizeSpan size = sizeSpans[0];
                        int nextTextSize = size.getSize();
                        paint.setTextSize(roundToTen(nextTextSize));
                        paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
                        lookAheadX = bounds.width();
                    } else {
                        lookAheadX = bounds.width();
                    }
                }

                // As in the styled branch, a wrap is skipped once canWrap is false, so the final
                // measured line is always drawn whole.
                if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin && lineFit.canWrap) {
                    lineFit = measureRightLine(paint, bounds, end);
                    offsetX = lineFit.offsetX;
                    // the next char doesn't fit, continue on the next line
                    if (start != textLength - 1) {
                        y += lineSpacing;
                    }
                    newLine = true;
                } else {
                    newLine = false;
                }


                // The test here is >=, so a baseline exactly on the limit already stops drawing in
                // this branch.
                if (y >= viewHeight - EditorDimens.topInset) {
                    if (start < textLength - 1) {
                        // keep the text that didn't fit as the overflow and the remaining text
                        CharSequence nextChar = text.subSequence(end, textLength);
                        overflow = new SpannableStringBuilder(nextChar);
                        text = overflow;
                    } else {
                        overflow = null;
                        text = null;
                    }
                    return 0;
                }
            }
        }
        // After the last line, one lineSpacing is added to the final baseline for the caller.
        return y + lineSpacing;
    }

    // measures the line starting at start and returns the offset that aligns it to the right
    private LineFit measureRightLine(Paint paint, Rect bounds, int start) {
        // Measures the line starting at start with the same per-kind advances as the drawing loop
        // and returns the x that makes it end on the right margin. The line counts as full only
        // when the estimate is strictly past the limit, the same test drawRightAligned uses.
        LineFit lineFit = new LineFit();

        int textLength = text.length();
        int offsetX = EditorDimens.horizontalMargin;
        paint.setTextSize(textPaint.getTextSize());
        paint.setTextSkewX(0);
        int maxHeight = 0;

        for (int end = start; end < textLength; ) {
            int lookAheadX = 0;
            CharSequence nextChar = text.subSequence(end, ++end);
            String currentChar = nextChar.toString();
            // Unlike measureLine, a char for which isInvalidXmlChar holds is not joined with the
            // char after it here; the scan visits every index in turn, and each one's bitmap is
            // built from that single char.
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(nextChar.charAt(0));
            boolean isIdeographicSpace = TextRenderHelper.isIdeographicSpace(nextChar.charAt(0));
            boolean isOpeningBracket = TextRenderHelper.isOpeningBracket(currentChar);
            boolean isOpeningQuote = TextRenderHelper.isAnyQuote(currentChar);
            boolean isClosingPunctuation = TextRenderHelper.isClosingPunct(currentChar);

            // A size span met here stays on the paint for the following characters of the scan,
            // because the size is reset only once, at the top of the method.
            CharacterStyle[] styles = text.getSpans(end - 1, end, CharacterStyle.class);
            boolean hasStyles = (styles != null && styles.length != 0);
            if (hasStyles) {
                for (CharacterStyle characterStyle : styles) {
                    if (characterStyle instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan size = (AbsoluteSizeSpan) characterStyle;
                        paint.setTextSize(roundToTen(size.getSize()));
                    }
                }

                paint.getTextBounds(nextChar.toString(), 0, 1, bounds);
            } else {
                textPaint.getTextBounds(nextChar.toString(), 0, 1, bounds);
            }

            // The bitmap is rendered at textPaint's base size, even when the character has a size
            // span, and is recycled as soon as its width has been read.
            if (isSurrogate) {
                Bitmap bitmap = TextRenderHelper.createTextBitmap(nextChar, textPaint.getTextSize());
                offsetX += bitmap.getWidth() + charSpacing;
                bitmap.recycle();
            } else if (isIdeographicSpace) {
                // The ideographic space gets its four spacings in one step, the same total as the
                // drawing loop's two steps.
                offsetX += charSpacing * 4;
            } else if (isOpeningBracket) {
                offsetX += bounds.width() + charSpacing;
                offsetX += charSpacing * 2;
            } else if (isOpeningQuote) {
                offsetX += bounds.width() + charSpacing * 2;
            } else if (isClosingPunctuation) {
                offsetX += bounds.width() + charSpacing;
                offsetX += charSpacing * 2;
            } else {
                offsetX += bounds.width() + charSpacing;
            }

            // On the final index the trailing spacing is removed, so the width ends at the last
            // glyph.
            if (end - 1 == textLength - 1) {
                //最后一个字符不留间距
                offsetX -= trailingSpacing(isSurrogate, isIdeographicSpace, isOpeningBracket,
                        isOpeningQuote, isClosingPunctuation);
            }

            if (bounds.height() > maxHeight) {
                maxHeight = bounds.height();
            }

            // A size span on the next character gives its real width for the look-ahead.
            // Otherwise, and on the last two indices, the width of the current character is used.
            if (end - 1 < textLength - 2) {
                CharSequence nextNextChar = text.subSequence(end, end + 1);
                AbsoluteSizeSpan[] sizeSpans = text.getSpans(end, end + 1, AbsoluteSizeSpan.class);
                if (sizeSpans != null && sizeSpans.length != 0) {
                    paint.setTextSize(roundToTen(sizeSpans[0].getSize()));
                    paint.getTextBounds(nextNextChar.toString(), 0, 1, bounds);
                    lookAheadX = bounds.width();
                } else {
                    lookAheadX = bounds.width();
                }
            }

            if (offsetX + lookAheadX > viewWidth - EditorDimens.horizontalMargin) {
                // the line is full: drop the trailing spacing and record where it ends
                int lineEndX = offsetX - trailingSpacing(isSurrogate, isIdeographicSpace, isOpeningBracket,
                        isOpeningQuote, isClosingPunctuation);
                // The line is placed so that it ends at viewWidth minus the margin. With a view
                // width of 1080, a margin of 40 and a line whose glyphs end at 900, drawing starts
                // at 180 and spans 860 pixels to 1040.
                lineFit.offsetX = viewWidth - lineEndX;
                // Here length is the number of characters measured for the line, counted from
                // start.
                lineFit.length = end - start;
                lineFit.start = start;
                return lineFit;
            }
        }

        // the rest of the text fits on this line
        lineFit.offsetX = viewWidth - offsetX;
        lineFit.start = start;
        lineFit.canWrap = false;
        lineFit.length = textLength - start;
        return lineFit;
    }

    // spacing that follows a char of the given kind
    private int trailingSpacing(boolean isSurrogate, boolean isIdeographicSpace, boolean isOpeningBracket,
                                boolean isOpeningQuote, boolean isClosingPunctuation) {
        if (isSurrogate) {
            return charSpacing;
        } else if (isIdeographicSpace) {
            return charSpacing * 4;
        } else if (isOpeningBracket) {
            return charSpacing * 3;
        } else if (isOpeningQuote) {
            return charSpacing * 2;
        } else if (isClosingPunctuation) {
            return charSpacing * 3;
        } else {
            return charSpacing;
        }
    }

    /**
     * Draws the text onto the canvas from the TextSection's text content.
     *
     * @param canvas Canvas for the text to be drawn upon.
     * @param startY The top boundary for the text.
     * @return The y-coordinate below the drawn text, or 0 if the text did not fit into the view.
     */
    public int draw(Canvas canvas, Paint paint, int startY) {
        // With nothing to draw, or with all text already consumed by earlier calls, the caller
        // gets startY plus one and a half line spacings. With a spacing of 20 that is startY + 30;
        // integer division makes a spacing of 25 give startY + 37.
        if (section == null || TextUtils.isEmpty(section.getText()) || text == null) {
            return startY + lineSpacing + lineSpacing / 2;
        }
        // The alignment is read once for the whole remaining text: the first
        // AlignmentSpan.Standard that getSpans returns decides the layout of every line, even if
        // later paragraphs carry different spans.
        AlignmentSpan.Standard[] alignments = text.getSpans(0, text.length(), AlignmentSpan.Standard.class);
        if (alignments == null || alignments.length == 0) {
            // align left
            return drawLeftAligned(canvas, paint, startY);
        } else {
            // Only ALIGN_CENTER chooses centering. Every other alignment, including ALIGN_NORMAL,
            // is drawn flush right.
            Layout.Alignment alignment = alignments[0].getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                // align center
                return drawCentered(canvas, paint, startY);
            } else {
                // align right
                return drawRightAligned(canvas, paint, startY);
            }
        }
    }

    /**
     * Afterwards measureView is null, so draw must not be called again on this instance, since
     * measureLineHeight uses measureView. A second call to release just returns.
     */
    public void release() {
        if (measureView == null) {
            return;
        }
        measureView.destroyDrawingCache();
        measureView = null;
    }

    /**
     * Draws a horizontal stroke from startX to endX at lineY. decorPaint's color has been set from
     * the current paint just before each call.
     */
    private void drawDecorLine(Canvas canvas, int startX, int endX, int lineY) {
        canvas.drawLine(startX, lineY, endX, lineY, decorPaint);
    }

    /**
     * Only the overflow field changes. The text that the next draw works on stays as it is, so
     * this affects what getOverflow returns and not what gets drawn.
     */
    public void setOverflow(SpannableStringBuilder overflow) {
        this.overflow = overflow;
    }

    public void setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
    }

    /**
     * After draw returns 0, this is the same builder as the remaining text, starting with the
     * first character that was not drawn, or null when the overflow came at the final character. A
     * draw that finishes without overflow leaves the field as it was.
     */
    public SpannableStringBuilder getOverflow() {
        return this.overflow;
    }


}

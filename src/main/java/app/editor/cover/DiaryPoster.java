/*
 * Draws a diary's header onto a caller's Canvas one character at a time: a date line, an optional
 * address line with a location icon, an optional weather icon at the right edge, and an optional
 * bold title. The constructor sets up two paints from the diary's font. When EditorDimens.enabled
 * is set and the cached background has a theme color, it recolors both paints. drawContent moves
 * one x/y cursor through each section in order, wrapping address and title lines at limitX minus
 * the horizontal margin. It returns the y just below the last section drawn so the caller can lay
 * out further content beneath it.
 */
package app.editor.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.application.WeatherApplication;
import com.ixriza.weatherwy.bean.Background;
import com.ixriza.weatherwy.bean.Diary;
import com.zxy.tiny.Tiny;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.TimeUtils;
import app.util.WeatherTexts;
import background.BackgroundUtils;
import font.FontUtils;

public class DiaryPoster {

    /**
     * textPaint draws the address and later the title; datePaint draws only the date line.
     */
    private Paint textPaint, datePaint;
    /**
     * limitX is the right edge used for line wrapping and for right-aligning the weather icon;
     * lineHeight is the user's diary line spacing converted from dp to pixels.
     */
    private int width, limitX, lineHeight;
    //字符间距
    private int spacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 3);
    private Diary diary;

    public DiaryPoster(Diary d, int w, int lx){
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        width = w;
        limitX = lx;
        diary = d;

        textPaint.setTextSize(DensityUtils.dpToPx(WeatherApplication.getInstance(), 14));
        textPaint.setFakeBoldText(false);
        textPaint.setTypeface(FontUtils.getTypeface(d.getFont()));
        textPaint.setColor(ColorUtils.getColorValue(R.color.colorAccent));

        datePaint.setTextSize(DensityUtils.dpToPx(WeatherApplication.getInstance(), 14));
        datePaint.setTypeface(FontUtils.getTypeface(d.getFont()));
        datePaint.setFakeBoldText(false);
        datePaint.setColor(ColorUtils.getColorValue(R.color.colorAccent));

        lineHeight = DensityUtils.dpToPx(WeatherApplication.getInstance(), AppSettings.getInstance().getDiaryLineSpacing());
        Typeface typeface = FontUtils.getTypeface(d.getFont());
        if(typeface != null){
            textPaint.setTypeface(typeface);
            datePaint.setTypeface(typeface);
        }

        // Without EditorDimens.enabled both paints keep the accent color set above.
        if(!EditorDimens.enabled) return;
        Background background = BackgroundUtils.getCachedBackground(d.getBackgroundId());
        // Both paints take the theme color only when the background is cached, has a content
        // model, and that model's theme color string is non-empty.
        if(background != null && background.getContentModel() != null && !TextUtils.isEmpty(background.getContentModel().getThemeColor())){
            String themeColor = background.getContentModel().getThemeColor();
            datePaint.setColor(ColorUtils.parseColorSafe(themeColor));
            textPaint.setColor(ColorUtils.parseColorSafe(themeColor));
        }
    }

    /**
     * Decodes a drawable resource through Tiny synchronously at the requested size; any exception
     * is printed and null is returned instead of being thrown.
     */
    private static Bitmap compressBitmap(int resourceId, int targetWidth, int targetHeight) {
        try {
            Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
            options.height = targetHeight;
            options.width = targetWidth;

            return Tiny.getInstance()
                    .source(resourceId)
                    .asBitmap()
                    .withOptions(options)
                    .compressSync()
                    .bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * top is the caller's offset, and the date baseline starts at twice that value plus one glyph
     * height. titlePaint draws brackets, emoji bitmaps and icons, while datePaint and textPaint
     * draw the other characters. textPaint is switched to the title style during the call and not
     * restored, so a second call on the same instance draws the address black, bold and at 20dp.
     */
    public int drawContent(Canvas canvas, Paint titlePaint, int top){
        // Builds year, month-day, hour-minute and Chinese weekday into one string, separated by
        // two spaces and a slash before the weekday.
        String showAt = String.format("%s年%s  %s  /%s", TimeUtils.formatYear(diary.getShowAt()), TimeUtils.formatMonthDay(diary.getShowAt()), TimeUtils.formatHourMinute(diary.getShowAt()), TimeUtils.getChineseWeekdayOf(diary.getShowAt()));
        int startY = top + top;
        int startX = EditorDimens.horizontalMargin;
        int startIndex = 0;
        Rect bound = new Rect();
        String targetString;

        // The height of the sample ideograph '忆' serves as the row height; each line start adds it
        // to startY.
        datePaint.getTextBounds("忆", 0, 1, bound);
        int height = bound.height();
        int number;
        while (startIndex < showAt.length()){
            // startX equals the margin only at a line start, and the date loop never resets it, so
            // the baseline drops by one glyph height exactly once, before the first character.
            if(startX == EditorDimens.horizontalMargin){
                startY = startY + height;
            }

            number = startIndex + 1;
            targetString = showAt.substring(startIndex, number);
            SpannableStringBuilder builder = new SpannableStringBuilder(targetString);
            // Each character is classified, and the first matching branch below decides how it is
            // drawn and how far the cursor advances.
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(builder.charAt(0));
            boolean isWhiteSpace = TextRenderHelper.isIdeographicSpace(builder.charAt(0));

            boolean isBracket = TextRenderHelper.isOpeningBracket(targetString);
            boolean isQuote = TextRenderHelper.isAnyQuote(targetString);
            boolean isClosing = TextRenderHelper.isClosingPunct(targetString);
            datePaint.getTextBounds(targetString, 0, 1, bound);
            // Characters flagged by isInvalidXmlChar are rendered to a bitmap at titlePaint's
            // size, with the bitmap's bottom placed near the baseline. The bitmap is recycled as
            // soon as it is drawn, and the index advances by one char.
            if(isSurrogate){
                Bitmap textBitmap = TextRenderHelper.createTextBitmap(builder, titlePaint.getTextSize());
                startIndex = number;
                canvas.drawBitmap(textBitmap, startX, startY + TextRenderHelper.getBaselineOffset(titlePaint) / 2 - textBitmap.getHeight(), titlePaint);
                startX += textBitmap.getWidth() + spacing;
                textBitmap.recycle();
            } else if(isWhiteSpace){
                startIndex = number;
                startX += spacing * 3 + spacing;
            } else if(isBracket){
                startIndex = number;
                canvas.drawText(targetString, startX - bound.width() / 2, startY, titlePaint);
                startX += bound.width() + spacing + spacing * 2;
            } else if(isQuote){
                startIndex = number;
                boolean isKnownFont = TextRenderHelper.isKnownFont(diary.getFont());
                boolean isOpening = TextRenderHelper.isOpeningQuote(targetString);
                boolean isCurly = TextRenderHelper.isCurlyQuote(targetString);
                if(isOpening && isKnownFont){
                    int verticalShift = TextRenderHelper.getFontVerticalShift(diary.getFont(), spacing);
                    canvas.drawText(targetString, startX - verticalShift, startY, datePaint);
                } else if(isCurly && isKnownFont){
                    int topOffset = TextRenderHelper.getFontTopOffset(diary.getFont(), spacing);
                    canvas.drawText(targetString, startX - topOffset, startY, datePaint);
                } else {
                    canvas.drawText(targetString, startX + spacing, startY, datePaint);
                }

                startX += bound.width() + spacing * 2;
            } else if(isClosing){
                startIndex = number;
                canvas.drawText(targetString, startX, startY, datePaint);
                startX += bound.width() + spacing + spacing * 2;
            } else {
                startIndex = number;
                canvas.drawText(targetString, startX, startY, datePaint);
                startX += bound.width() + spacing;
            }
        }

        // From here on, bound and height come from textPaint at the address size.
        textPaint.getTextBounds("忆", 0, 1, bound);
        height = bound.height();
        // 日期行的基线，用于天气图标的垂直定位
        int headerY = startY;

        if(!TextUtils.isEmpty(diary.getAddress())){ //地址
            startY += bound.height() + lineHeight;      //内容间隔
            startX = EditorDimens.horizontalMargin;

            // The location icon is scaled to about 16.7 by 18dp and drawn with its top at startY.
            // The text baseline then moves down by half the icon's height plus 3dp.
            Bitmap bitmap = compressBitmap(R.drawable.ic_location_small, DensityUtils.dpToPx(WeatherApplication.getInstance(), 16.7f), DensityUtils.dpToPx(WeatherApplication.getInstance(), 18));
            canvas.drawBitmap(bitmap, startX, startY, titlePaint);
            bitmap.recycle();

            // Text starts 10dp right of the icon. Because startX is no longer the margin, the
            // first address character does not add another glyph height.
            startX += bitmap.getWidth() + DensityUtils.dpToPx(WeatherApplication.getInstance(), 10);
            startY += bitmap.getHeight() / 2 + DensityUtils.dpToPx(WeatherApplication.getInstance(), 3);

            startIndex = 0;
            int length = diary.getAddress().length();

            while (startIndex < diary.getAddress().length()){
                // Only after a wrap resets startX to the margin does the baseline drop an extra
                // glyph height, on top of the lineHeight added at the wrap.
                if(startX == EditorDimens.horizontalMargin){
                    startY = startY + height;
                }

                String address = diary.getAddress();
                startIndex ++;
                targetString = address.substring(startIndex - 1, startIndex);

                boolean isBracket = TextRenderHelper.isOpeningBracket(targetString);
                boolean isQuote = TextRenderHelper.isAnyQuote(targetString);
                boolean isClosing = TextRenderHelper.isClosingPunct(targetString);
                // Only the ordinary-character branch re-measures bound, so brackets, quotes and
                // closing marks use the width measured last.
                if(isBracket){
                    canvas.drawText(targetString, startX - bound.width() / 2, startY, titlePaint);
                    startX += bound.width() + spacing + spacing * 2;
                } else if(isQuote){
                    boolean isKnownFont = TextRenderHelper.isKnownFont(diary.getFont());
                    boolean isOpening = TextRenderHelper.isOpeningQuote(targetString);
                    boolean isCurly = TextRenderHelper.isCurlyQuote(targetString);
                    if(isOpening && isKnownFont){
                        int verticalShift = TextRenderHelper.getFontVerticalShift(diary.getFont(), spacing);
                        canvas.drawText(targetString, startX - verticalShift, startY, textPaint);
                    } else if(isCurly && isKnownFont){
                        int topOffset = TextRenderHelper.getFontTopOffset(diary.getFont(), spacing);
                        canvas.drawText(targetString, startX - topOffset, startY, textPaint);
                    } else {
                        canvas.drawText(targetString, startX + spacing, startY, textPaint);
                    }

                    startX += spacing * 2 + bound.width();
                } else if(isClosing){
                    canvas.drawText(targetString, startX, startY, textPaint);
                    startX += bound.width() + spacing + spacing * 2;
                } else {
                    canvas.drawText(targetString, startX, startY, textPaint);
                    textPaint.getTextBounds(targetString, 0, 1, bound);
                    startX += bound.width() + spacing;
                }

                // The wrap test looks ahead by the last measured width, except for the final two
                // characters. startIndex has already advanced, so for those two characters it is
                // not below length - 1. Example: limitX 1080, margin 48, startX 1000 and width 40
                // give 1040 > 1032, so the next character starts a new line lineHeight lower.
                number = startIndex < length - 1 ? bound.width() : 0;
                if(startX + number > limitX - EditorDimens.horizontalMargin){
                    startX = EditorDimens.horizontalMargin;
                    startY += lineHeight;
                }
            }
        }

        // An icon is drawn only for a nonzero weather type, right-aligned at limitX minus the
        // margin.
        if(diary.getWeatherType() != 0){
            int weatherBottom = startY + height + lineHeight / 2;
            if(TextUtils.isEmpty(diary.getAddress())) {
                weatherBottom -= DensityUtils.dpToPx(WeatherApplication.getInstance(), 28);
            }
            startX = limitX - EditorDimens.horizontalMargin;
            Bitmap bitmap = BitmapFactory.decodeResource(WeatherApplication.getInstance().getResources(), WeatherTexts.weatherIconRes(diary.getWeatherType()));
            // The icon top equals headerY + (height + lineHeight / 2 - iconHeight) / 2, with 28dp
            // taken out of that sum when there is no address. Example: height 30, lineHeight 20
            // and icon 60 give (30 + 10 - 60) / 2 = -10, so the icon starts 10px above the date
            // baseline.
            canvas.drawBitmap(bitmap, startX - bitmap.getWidth(), headerY + (weatherBottom - startY - bitmap.getHeight()) / 2, titlePaint);
            bitmap.recycle();
        }

        // Without a title, the method returns one glyph height plus lineHeight below the current
        // baseline.
        if(TextUtils.isEmpty(diary.getTitle())) return startY + height + lineHeight;

        // The title style (black, bold, 20dp) stays on textPaint after this method returns.
        textPaint.setColor(ColorUtils.getColorValue(R.color.black));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(DensityUtils.dpToPx(WeatherApplication.getInstance(), 20));

        textPaint.getTextBounds("忆", 0, 1, bound);
        startY = startY + bound.height() + lineHeight;      //标题间隔
        startX = EditorDimens.horizontalMargin;
        startIndex = 0;
        int length = diary.getTitle().length();

        while (startIndex < length){
            // As with the address, the glyph-height drop happens only at line starts after a wrap.
            if(startX == EditorDimens.horizontalMargin){
                startY = startY + height;
            }

            String title = diary.getTitle();
            startIndex ++;
            targetString = title.substring(startIndex - 1, startIndex);

            boolean isBracket = TextRenderHelper.isOpeningBracket(targetString);
            boolean isQuote = TextRenderHelper.isAnyQuote(targetString);
            boolean isClosing = TextRenderHelper.isClosingPunct(targetString);
            if(isBracket){
                canvas.drawText(targetString, startX - bound.width() / 2, startY, titlePaint);
                startX += bound.width() + spacing + spacing * 2;
            } else if(isQuote){
                boolean isKnownFont = TextRenderHelper.isKnownFont(diary.getFont());
                boolean isOpening = TextRenderHelper.isOpeningQuote(targetString);
                boolean isCurly = TextRenderHelper.isCurlyQuote(targetString);
                if(isOpening && isKnownFont){
                    int verticalShift = TextRenderHelper.getFontVerticalShift(diary.getFont(), spacing);
                    canvas.drawText(targetString, startX - verticalShift, startY, textPaint);
                } else if(isCurly && isKnownFont){
                    int topOffset = TextRenderHelper.getFontTopOffset(diary.getFont(), spacing);
                    canvas.drawText(targetString, startX - topOffset, startY, textPaint);
                } else {
                    canvas.drawText(targetString, startX + spacing, startY, textPaint);
                }

                startX += spacing * 2 + bound.width();
            } else if(isClosing){
                canvas.drawText(targetString, startX, startY, textPaint);
                startX += bound.width() + spacing + spacing * 2;
            } else {
                canvas.drawText(targetString, startX, startY, textPaint);
                textPaint.getTextBounds(targetString, 0, 1, bound);
                startX += bound.width() + spacing;
            }

            number = startIndex < length - 1 ? bound.width() : 0;
            // Title lines wrap by two lineHeights, plus the glyph-height drop when the next
            // character starts the line.
            if(startX + number > limitX - EditorDimens.horizontalMargin){
                startY += lineHeight + lineHeight;
                startX = EditorDimens.horizontalMargin;
            }
        }

        // The result is the last title baseline plus one address-size glyph height.
        return startY + height;
    }
}

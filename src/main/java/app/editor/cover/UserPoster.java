/*
 * Paints a profile card by filling the whole width by height area with the configured edit-text
 * color. It draws a fixed halo image centered at a fifth of the height, then centers the nickname
 * and today's dot-formatted date, one character at a time, on rows measured up from the bottom.
 * Text uses the global font. When the User's nickname is empty, the constructor writes the default
 * nickname into it, changing that object as a side effect. draw changes textPaint's size and color
 * as it goes and does not restore them.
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
import com.ixriza.weatherwy.bean.User;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.TimeUtils;
import font.FontUtils;

public class UserPoster {

    private User user;
    private Paint textPaint;
    private Paint strokePaint;
    private Paint fillPaint;

    //最大內容宽度
    private int width;
    /**
     * Card height; together with width it bounds the background fill and drives the vertical
     * layout.
     */
    private int height;

    //默认昵称
    private String placeholderText = "一刻";
    private int spacing = DensityUtils.dpToPx(WeatherApplication.getInstance(), 3);
    /**
     * The global font name, used both for the typeface and for quote offsets.
     */
    private String fontName;

    public UserPoster(User u, int w, int h){
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        height = h;
        width = w;
        user = u;

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xeed4d4d4);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(WeatherApplication.getInstance(), 0.8f));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorUtils.parseColorSafe(AppSettings.getInstance().getEditTextColor()));

        textPaint.setTextSize(DensityUtils.dpToPx(WeatherApplication.getInstance(), 28));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(ColorUtils.getColorValue(R.color.black));

        fontName = AppSettings.getInstance().getGlobalFont();
        Typeface typeface = FontUtils.getTypeface(fontName);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }

        // TextUtils.isEmpty also treats a null nickname as empty, so draw always has text to lay
        // out.
        if(TextUtils.isEmpty(u.getNickname())){
            //设置了默认昵称
            u.setNickname(placeholderText);
        }
    }

    /**
     * Sums each character's tight bound width with no spacing, e.g. three glyphs 40, 38 and 42
     * wide give 120. Callers add half of length * spacing themselves when centering.
     */
    private int measureWidth(String text, Paint paint){
        int startIndex = 0;
        Rect bound = new Rect();
        int len = 0;
        String targetString;
        while (startIndex < text.length()){
            targetString = text.substring(startIndex, startIndex + 1);
            paint.getTextBounds(targetString,0, 1, bound);
            len += bound.width();
            ++startIndex;
        }
        return len;
    }


    public void draw(Canvas canvas){
        canvas.drawRect(0, 0, width, height, fillPaint);

        // Derived from the status bar: e.g. a 72px bar with 8dp = 24px gives 72 / 3 * 5 - 24 = 96,
        // so the nickname baseline below lands at height - 384.
        int startY = DensityUtils.getStatusBarHeight(WeatherApplication.getInstance()) / 3 * 5 - DensityUtils.dpToPx(WeatherApplication.getInstance(), 8);
        int avatarTop = height / 5;

        Rect bounds = new Rect();
        String targetString;
        textPaint.getTextBounds("忆", 0, 1, bounds);

        Bitmap bitmap = BitmapFactory.decodeResource(WeatherApplication.getInstance().getResources(), R.drawable.haloguang);
        canvas.drawBitmap(bitmap, width / 2 - bitmap.getWidth() / 2, avatarTop, textPaint);
        bitmap.recycle();

        String nickname = user.getNickname();
        avatarTop = height - startY * 4;

        textPaint.setTextSize(DensityUtils.dpToPx(WeatherApplication.getInstance(), 18));
        int remainingWidth = measureWidth(nickname, textPaint);

        int startIndex = 0;
        // Centers the row: e.g. width 1080, measured 120, 4 chars and spacing 9 give 540 - 60 - 18
        // = 462.
        int startX = width / 2 - remainingWidth / 2 - (nickname.length() * spacing) / 2;
        int number = 0;
        Rect bound = new Rect();
        textPaint.getTextBounds("忆", 0, 1, bound);

        while (startIndex < nickname.length()){
            // startX never resets in this loop, so this drop applies only if centering lands
            // exactly on the margin.
            if(startX == EditorDimens.horizontalMargin){
                avatarTop += bound.height();
            }

            number = startIndex + 1;
            targetString = nickname.substring(startIndex, number);
            SpannableStringBuilder builder = new SpannableStringBuilder(targetString);
            boolean isSurrogate = TextRenderHelper.isInvalidXmlChar(builder.charAt(0));
            boolean isWhiteSpace = TextRenderHelper.isIdeographicSpace(builder.charAt(0));

            boolean isBracket = TextRenderHelper.isOpeningBracket(targetString);
            boolean isQuote = TextRenderHelper.isAnyQuote(targetString);
            boolean isClosing = TextRenderHelper.isClosingPunct(targetString);
            // The flagged character and the char after it are rendered together into one bitmap at
            // textPaint's current size, with the bitmap's bottom near the baseline.
            if(isSurrogate){
                Bitmap textBitmap = TextRenderHelper.createTextBitmap(nickname.substring(startIndex, startIndex + 2), textPaint.getTextSize());
                // 该字符占两个 char，一并跳过
                startIndex = number + 1;
                canvas.drawBitmap(textBitmap, startX, avatarTop + TextRenderHelper.getBaselineOffset(textPaint) / 2 - textBitmap.getHeight(), textPaint);
                startX += textBitmap.getWidth() + spacing;
                textBitmap.recycle();
            } else if(isWhiteSpace){
                startIndex = number;
                startX += spacing * 3 + spacing;
            } else if(isBracket){
                startIndex = number;
                canvas.drawText(targetString, startX - bound.width() / 2, avatarTop, textPaint);
                startX += bound.width() + spacing + spacing * 2;
            } else if(isQuote){
                startIndex = number;
                boolean isKnownFont = TextRenderHelper.isKnownFont(fontName);
                boolean isOpening = TextRenderHelper.isOpeningQuote(targetString);
                boolean isCurly = TextRenderHelper.isCurlyQuote(targetString);
                if(isOpening && isKnownFont){
                    int verticalShift = TextRenderHelper.getFontVerticalShift(fontName, spacing);
                    canvas.drawText(targetString, startX - verticalShift, avatarTop, textPaint);
                } else if(isCurly && isKnownFont){
                    int topOffset = TextRenderHelper.getFontTopOffset("", spacing);
                    canvas.drawText(targetString, startX - topOffset, avatarTop, textPaint);
                } else {
                    canvas.drawText(targetString, startX + spacing, avatarTop, textPaint);
                }

                startX += bound.width() + spacing * 2;
            } else if(isClosing){
                startIndex = number;
                canvas.drawText(targetString, startX, avatarTop, textPaint);
                startX += bound.width() + spacing + spacing * 2;
            } else {
                startIndex = number;
                canvas.drawText(targetString, startX, avatarTop, textPaint);
                textPaint.getTextBounds(targetString, 0, 1, bound);
                startX += bound.width() + spacing;
                if(isBracket){
                    startX += spacing * 2 + spacing / 2;
                }
            }
        }

        // The date row sits one 18dp glyph height plus 4dp below the nickname baseline, measured
        // before the paint shrinks to 12dp.
        textPaint.getTextBounds("忆", 0, 1, bound);
        avatarTop += bound.height();
        avatarTop += DensityUtils.dpToPx(WeatherApplication.getInstance(), 4);
        targetString = TimeUtils.formatDotDate(System.currentTimeMillis());

        textPaint.setTextSize(DensityUtils.dpToPx(WeatherApplication.getInstance(), 12));
        textPaint.setColor(ColorUtils.getColorValue(R.color.colorAccent));

        remainingWidth = measureWidth(targetString, textPaint);
        startIndex = 0;
        // Centered the same way as the nickname, using the 12dp accent-colored paint.
        startX = width / 2 - remainingWidth / 2 - (targetString.length() * spacing) / 2;
        textPaint.getTextBounds("忆", 0, 1, bound);

        while (startIndex < targetString.length()){
            if(startX == EditorDimens.horizontalMargin){
                avatarTop += bound.height();
            }

            number = startIndex + 1;
            String dateChar = targetString.substring(startIndex, number);
            canvas.drawText(dateChar, startX, avatarTop, textPaint);
            textPaint.getTextBounds(dateChar, 0, 1, bound);
            startX += bound.width() + spacing;
            startIndex = number;
            // Opening brackets get an extra 2.5 spacings after them; other date characters advance
            // by their width plus one spacing.
            boolean isOpen = TextRenderHelper.isOpeningBracket(dateChar);
            if(isOpen){
                startX += spacing * 2 + spacing / 2;
            }
        }
    }
}

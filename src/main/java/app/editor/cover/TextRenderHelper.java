/*
 * Provides static text-layout helpers for the cover editor: rendering a string to a bitmap through
 * an off-screen TextView, per-font offset tables, and tests that classify a string as a quote,
 * bracket or closing punctuation. The three font helpers share one list of twelve font file names,
 * matched case-insensitively, and return false or 0 for any other, empty or null name. Each
 * punctuation test fills its own static map from a constant array on its first call, then answers
 * by key lookup. These lazily built maps are the only state kept.
 */
package app.editor.cover;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixriza.weatherwy.application.WeatherApplication;

import java.util.HashMap;
import java.util.Map;

import app.util.DensityUtils;

final class TextRenderHelper {
    /**
     * Full-width opening brackets. A string counts only if it equals a whole entry, not if it
     * merely contains one.
     */
    private static final String[] openBrackets = new String[]{"（", "〔", "［", "《", "〈", "『", "【", "「", "〖", "｛"};
    /**
     * Full-width closing brackets together with the full-width colon, semicolon, comma, full stop
     * and enumeration comma.
     */
    private static final String[] closePunct = new String[]{"：", "；", "〕", "）", "］", "》", "〉", "』", "】", "」", "〗", "｝", "，", "。", "、"};
    private static final String[] quotes = new String[]{"“", "”"};
    private static final String[] openQuote = new String[]{"“"};
    private static final String[] closeQuote = new String[]{"”"};
    private static Map<String, String> openBracketCache;
    private static Map<String, String> closePunctCache;
    private static Map<String, String> curlyQuoteCache;
    private static Map<String, String> openQuoteCache;
    private static Map<String, String> anyQuoteCache;

    /**
     * textSize is in pixels. The bitmap is sized to the text's natural one-view layout.
     */
    static Bitmap createTextBitmap(CharSequence text, float textSize) {
        TextView textView = new TextView(WeatherApplication.getInstance());
        textView.setTextColor(-13421773);
        // setTextSize(float) takes scaled-pixel units, so the pixel size is converted back through
        // pxToDp.
        textView.setTextSize(DensityUtils.pxToDp(WeatherApplication.getInstance(), textSize));
        textView.setText(text);
        textView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its natural width and height. layout must follow
        // measure, or the drawing cache would have no size.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap cacheBitmap = textView.getDrawingCache();
        // The copy is made before destroyDrawingCache, so the returned bitmap stays usable after
        // the view's cache is released.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        textView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Accepts exactly the twelve names handled by the two offset methods below. Null or empty
     * input returns false.
     */
    static boolean isKnownFont(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        if (fontName.equalsIgnoreCase("sxt.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("pmzd_cst.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("yrd_zst.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("tw_zkt.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("tw_zst.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("sy_st_medium.otf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("sy_ht_medium.otf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("alibaba_pht_medium.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("zk_wyt.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("zk_klt.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("zk_qkhyt.ttf")) {
            return true;
        }
        if (fontName.equalsIgnoreCase("zk_xiaowei_logo.otf")) {
            return true;
        }
        return false;
    }

    static boolean isOpeningQuote(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Only the first call builds the map, and later calls do just the lookup.
        if (openQuoteCache == null) {
            openQuoteCache = new HashMap();
            String[] s = openQuote;
            for (String str : s) {
                if (!openQuoteCache.containsKey(str)) {
                    openQuoteCache.put(str, str);
                }
            }
        }
        return openQuoteCache.containsKey(text);
    }

    static boolean isCurlyQuote(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Built from the same array as anyQuoteCache, so this method and isAnyQuote always return
        // the same result.
        if (curlyQuoteCache == null) {
            curlyQuoteCache = new HashMap();
            String[] s = quotes;
            for (String str : s) {
                if (!curlyQuoteCache.containsKey(str)) {
                    curlyQuoteCache.put(str, str);
                }
            }
        }
        return curlyQuoteCache.containsKey(text);
    }

    /**
     * Example with textSize 40: 40 for most listed fonts, 20 for pmzd_cst and tw_zkt, -20 for
     * zk_xiaowei_logo, and 0 for any other name. Integer division truncates toward zero, so 41
     * gives 20 and -20.
     */
    static int getFontVerticalShift(String fontName, int textSize) {
        if (TextUtils.isEmpty(fontName)) {
            return 0;
        }
        if (fontName.equalsIgnoreCase("sxt.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("pmzd_cst.ttf")) {
            return textSize / 2;
        }
        if (fontName.equalsIgnoreCase("yrd_zst.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("tw_zkt.ttf")) {
            return textSize / 2;
        }
        if (fontName.equalsIgnoreCase("tw_zst.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("sy_st_medium.otf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("sy_ht_medium.otf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("alibaba_pht_medium.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("zk_wyt.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("zk_klt.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("zk_qkhyt.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("zk_xiaowei_logo.otf")) {
            return -textSize / 2;
        }
        return 0;
    }

    /**
     * Gives the baseline's distance below the vertical centre of the ascent-to-descent box.
     * Example: ascent -30 and descent 10 give yMiddle 20 and a result of 10, so drawing at centre
     * + 10 centres the glyph box on that centre.
     */
    static int getBaselineOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float yMiddle = (fm.descent - fm.ascent) / 2.0f;
        return (int) (yMiddle - fm.descent);
    }

    /**
     * Example with textSize 40: -40 for most listed fonts, -20 for pmzd_cst and yrd_zst, +40 for
     * tw_zkt, and 0 for any other name. Unlike getFontVerticalShift, yrd_zst here gets half the
     * size and tw_zkt gets a positive value.
     */
    static int getFontTopOffset(String fontName, int textSize) {
        if (TextUtils.isEmpty(fontName)) {
            return 0;
        }
        if (fontName.equalsIgnoreCase("sxt.ttf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("pmzd_cst.ttf")) {
            return -textSize / 2;
        }
        if (fontName.equalsIgnoreCase("yrd_zst.ttf")) {
            return -textSize / 2;
        }
        if (fontName.equalsIgnoreCase("tw_zkt.ttf")) {
            return textSize;
        }
        if (fontName.equalsIgnoreCase("tw_zst.ttf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("sy_st_medium.otf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("sy_ht_medium.otf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("alibaba_pht_medium.ttf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("zk_wyt.ttf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("zk_klt.ttf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("zk_qkhyt.ttf")) {
            return -textSize;
        }
        if (fontName.equalsIgnoreCase("zk_xiaowei_logo.otf")) {
            return -textSize;
        }
        return 0;
    }

    /**
     * quotes holds both curly marks, so either the opening or the closing quote matches.
     */
    static boolean isAnyQuote(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (anyQuoteCache == null) {
            anyQuoteCache = new HashMap();
            String[] s = quotes;
            for (String str : s) {
                if (!anyQuoteCache.containsKey(str)) {
                    anyQuoteCache.put(str, str);
                }
            }
        }
        return anyQuoteCache.containsKey(text);
    }

    static boolean isOpeningBracket(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (openBracketCache == null) {
            openBracketCache = new HashMap();
            String[] s = openBrackets;
            for (String str : s) {
                if (!openBracketCache.containsKey(str)) {
                    openBracketCache.put(str, str);
                }
            }
        }
        return openBracketCache.containsKey(text);
    }

    /**
     * The lookup is on the whole string, so several punctuation marks together return false.
     */
    static boolean isClosingPunct(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (closePunctCache == null) {
            closePunctCache = new HashMap();
            String[] s = closePunct;
            for (String str : s) {
                if (!closePunctCache.containsKey(str)) {
                    closePunctCache.put(str, str);
                }
            }
        }
        return closePunctCache.containsKey(text);
    }

    /**
     * Matches only U+3000, the full-width space, so an ASCII space returns false.
     */
    static boolean isIdeographicSpace(char c) {
        return c == '　';
    }

    // True for control characters other than NUL/tab/newline/CR, surrogates and U+FFFE/U+FFFF
    static boolean isInvalidXmlChar(char c) {
        // Examples: U+0001 gives true and 'A' gives false. U+D800 gives true because it lies
        // between 55295 and U+E000, and U+FFFE gives true because it is above 65533.
        if (c != 0 && c != '\t' && c != '\n' && c != '\r') {
            return (c < ' ' || c > 55295) && (c < '\ue000' || c > 65533);
        }
        return false;
    }
}

package font;

import android.app.Application;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixriza.weatherwy.bean.Font;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.tiny.util.AppContextHolder;

/**
 * Typefaces of the fonts kept in the app's files/font/ folder, loaded once per file name, and the
 * font rows (table TF) that say how each font is laid out: letter spacing, text size offset and
 * whether spaces are replaced. A font imported by the user is kept as "custom_font.ttf".
 */
public final class FontUtils {

    /**
     * Typefaces by file name, guarded by the class lock. Entries leave only through refreshFonts
     * or removeFont.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    /** Font rows by file name, registered by prepareFont. */
    private static final Map<String, Font> fonts = new HashMap<>();
    /** Fonts being downloaded, by their position in the font list. */
    private static final Map<Integer, Font> downloading = new HashMap<>();

    private static final String CUSTOM_FONT = "custom_font.ttf";

    private FontUtils() {
    }

    /**
     * Returns null for an empty name and for a font file that is missing or cannot be read, so
     * callers keep their default face.
     */
    public static synchronized Typeface getTypeface(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        Typeface typeface = typefaces.get(fontName);
        if (typeface != null) {
            return typeface;
        }
        // Without an application null is returned and nothing is cached, so a later call tries
        // again.
        Application application = AppContextHolder.getApplication();
        if (application == null) {
            return null;
        }
        File file = new File(application.getFilesDir(), "font/" + fontName);
        // Missing files are not cached either, so a font downloaded later is picked up without
        // refreshFonts.
        if (!file.isFile()) {
            return null;
        }
        try {
            // A corrupt or unreadable font file makes createFromFile throw; that failure is not
            // cached.
            typeface = Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        }
        // Cached only after a successful load, so the map never holds a null face.
        typefaces.put(fontName, typeface);
        return typeface;
    }

    public static Typeface getTypeface(Font font) {
        return font == null ? null : getTypeface(font.getFontName());
    }

    public static Typeface loadTypeface(String fontName) {
        return getTypeface(fontName);
    }

    public static Typeface loadTypeface(Font font) {
        return font == null ? null : getTypeface(font.getFontName());
    }

    public static Typeface createTypeface(String fontName) {
        return getTypeface(fontName);
    }

    /**
     * Registers a font row (from the server list or table TF) so its layout values are known.
     */
    public static synchronized void prepareFont(Font font) {
        if (font == null || TextUtils.isEmpty(font.getFontName())) {
            return;
        }
        // A later row with the same file name replaces the earlier one.
        fonts.put(font.getFontName(), font);
    }

    public static void applyFont(Font font) {
        prepareFont(font);
    }

    /**
     * Drops the loaded typefaces, so font files written since are read again.
     */
    public static synchronized void refreshFonts() {
        typefaces.clear();
    }

    public static void reloadFonts() {
        refreshFonts();
    }

    private static synchronized Font findFont(String fontName) {
        return TextUtils.isEmpty(fontName) ? null : fonts.get(fontName);
    }

    public static float getLetterSpacing(String fontName) {
        Font font = findFont(fontName);
        // An unregistered font gives 0, meaning no extra spacing.
        return font == null ? 0F : font.getLetterSpacing();
    }

    /**
     * Text size offset of the font in dp (added to the normal text size).
     */
    public static int getFontSizeDp(String fontName) {
        Font font = findFont(fontName);
        // Example: an offset of 2 on a 16dp text gives 18dp; an unregistered font gives 0.
        return font == null ? 0 : font.getDiffTextSize();
    }

    public static int getSizeOffset(String fontName) {
        return getFontSizeDp(fontName);
    }

    public static int getFontSize(String fontName) {
        return getFontSizeDp(fontName);
    }

    public static int getTextSize(String fontName) {
        return getFontSizeDp(fontName);
    }

    /**
     * Whether the font wants spaces (and no-break spaces) replaced when text is shown.
     */
    public static boolean isReplaceSpace(String fontName) {
        Font font = findFont(fontName);
        // Only the value 1 counts; any other value, or no registered row, leaves spaces alone.
        return font != null && font.getReplaceSpace() == 1;
    }

    public static boolean isBold(String fontName) {
        return isReplaceSpace(fontName);
    }

    public static boolean shouldReplaceNbsp(String fontName) {
        return isReplaceSpace(fontName);
    }

    public static boolean parseFlag(String fontName) {
        return isReplaceSpace(fontName);
    }

    public static boolean isCustomFont(String fontName) {
        return isReplaceSpace(fontName);
    }

    public static boolean parseFontName(String fontName) {
        return isReplaceSpace(fontName);
    }

    public static String getFontPath(String fontName) {
        Application application = AppContextHolder.getApplication();
        // AppContextHolder.getApplication() must be non-null here; hasFont and removeFont check it
        // before calling.
        return new File(application.getFilesDir(), "font/" + fontName).getAbsolutePath();
    }

    public static boolean hasFont(String fontName) {
        if (TextUtils.isEmpty(fontName) || AppContextHolder.getApplication() == null) {
            return false;
        }
        return new File(getFontPath(fontName)).isFile();
    }

    public static boolean isFontAvailable(String fontName) {
        return hasFont(fontName);
    }

    /**
     * Deletes the font file and forgets its typeface.
     */
    public static synchronized void removeFont(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        // The cached face is dropped first, so a later getTypeface finds the file gone and returns
        // null.
        typefaces.remove(fontName);
        if (AppContextHolder.getApplication() != null) {
            new File(getFontPath(fontName)).delete();
        }
    }

    /**
     * Whether the user has imported a font of their own.
     */
    public static boolean hasCustomFont() {
        return hasFont(CUSTOM_FONT);
    }

    public static boolean isFontReady() {
        return hasCustomFont();
    }

    public static boolean isSystemFontEnabled() {
        return hasCustomFont();
    }

    public static boolean hasDefaultFont() {
        return hasCustomFont();
    }

    public static boolean isGlobalFontEnabled() {
        return hasCustomFont();
    }

    public static boolean isDefault() {
        return !hasCustomFont();
    }

    /**
     * Keyed by list position: a second font at the same position replaces the first.
     */
    public static synchronized void markDownloading(int position, Font font) {
        downloading.put(position, font);
    }

    public static void addDownloading(int position, Font font) {
        markDownloading(position, font);
    }

    public static synchronized void clearDownloading(int position) {
        downloading.remove(position);
    }

    public static void removeDownloading(int position) {
        clearDownloading(position);
    }

    /**
     * Returns the font downloading at that position, or null when there is none.
     */
    public static synchronized Font isDownloading(int position) {
        return downloading.get(position);
    }

    public static Font getDownloadingTask(int position) {
        return isDownloading(position);
    }
}

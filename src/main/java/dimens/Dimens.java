package dimens;

import android.content.res.Resources;

/**
 * Sizes shared by the text spans, in pixels.
 */
public final class Dimens {

    /**
     * Width of the line a StrikeSpan draws in place of its text: 16dp, the width of one glyph at
     * the default text size. The original value is not known.
     */
    public static int strikeWidth = Math.round(16 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Static holder only; never instantiated.
     */
    private Dimens() {
    }
}

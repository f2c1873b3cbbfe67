package app.view2;

import android.text.Spanned;
import android.widget.TextView;

/**
 * Helpers that skip a TextView update when the new text matches the current one.
 */
public class TextViewUtils {
    
    /**
     * Compare two texts char by char, returning true if they differ, without
     * calling CharSequence.toString().
     **/
    private static boolean textDiffers(final CharSequence str1,
            final CharSequence str2) {
        if ((str1 == null) != (str2 == null)) {
            // One or the other is null, so they cannot be the same.
            return true;
        }
        if (str1 == null) {
            // at this point, str2 is also null
            return false;
        }
        final int length1 = str1.length();
        if (length1 != str2.length()) {
            return true;
        }
        // Lengths are equal here, so indexing str2 by i stays in range.
        for (int i = 0; i < length1; i += 1) {
            if (str1.charAt(i) != str2.charAt(i)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only set a text if it is different from the current one.
     **/
    public static void setTextIfChanged(final TextView textView,
            final CharSequence text) {
        final CharSequence current = textView.getText();
        // Same reference: nothing to change, and this also covers both being null.
        if (text == current) {
            return;
        }
        if ((text == null) && (current.length() == 0)) {
            // Setting null on an empty text changes nothing.
            return;
        }
        // Spanned text is compared with equals so that span differences count; plain text is
        // compared by characters only.
        if (text instanceof Spanned) {
            if (text.equals(current)) {
                return;
            }
        } else {
            if (!textDiffers(text, current)) {
                return;
            }
        }
        textView.setText(text);
    }
    
}

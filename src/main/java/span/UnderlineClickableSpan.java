/*
 * Clickable text span that underlines its text; it overrides updateDrawState without calling
 * super, so the base class's link color is not applied.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class UnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
    }
}

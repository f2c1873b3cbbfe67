package app.editor.html;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Image source for stored diary HTML: images are shown by the editor's own views, so an
 * &lt;img&gt; in the text takes no room (an empty, transparent drawable).
 */
public class EmptyImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // An image span takes its size from these bounds, so an img tag occupies no width or
        // height.
        drawable.setBounds(0, 0, 0, 0);
        return drawable;
    }
}

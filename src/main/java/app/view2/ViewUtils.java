/*
 * Static helper that sets a drawable as a view's background.
 */
package app.view2;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
    
}

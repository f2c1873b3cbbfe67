/*
 * Static helper that sets a drawable as an ImageView's image.
 */
package app.view2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUtils {
    public static void setImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}

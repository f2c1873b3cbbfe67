package image;

import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.ixriza.weatherwy.application.WeatherApplication;

import java.io.InputStream;

/**
 * Reads how far a picture must be turned to stand upright, from its EXIF orientation tag.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * Returns 0, 90, 180 or 270 degrees for a file path or a content URI; 0 when the picture has
     * no orientation tag or cannot be read.
     */
    public static int getOrientation(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        try {
            int orientation;
            // Content URIs have no file path, so EXIF is read from the resolver's stream instead.
            if (path.startsWith("content://")) {
                try (InputStream in = WeatherApplication.getInstance().getContentResolver().openInputStream(Uri.parse(path))) {
                    // openInputStream can return null for some providers; that is treated as no
                    // tag.
                    if (in == null) return 0;
                    orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
            } else {
                orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also end here as 0; only pure rotations are
                // reported.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}

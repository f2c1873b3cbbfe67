/*
 * Declares one operation that loads a Bitmap from a content Uri and may fail with package-lookup
 * or I/O errors.
 */
package BriviLix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface BitmapLoader {

  Bitmap loadBitmap(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

}

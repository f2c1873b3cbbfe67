/*
 * Declares a region decoder that reports an image's size from a Uri, decodes a source rectangle at
 * a sample size, and exposes readiness and release.
 */
package BriviLix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface ImageRegionDecoder {

  Point getImageSize(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

  Bitmap decodeRegion(Rect sRect, int sampleSize);

  boolean isReady();

  void recycle();

}

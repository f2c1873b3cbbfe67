/*
 * Declares a cache key that must define equality and hashing and write itself into a digest.
 */
package image.options;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {

    Charset CHARSET = Charset.forName("UTF-8");

    @Override
    boolean equals(@NonNull Object o);

    @Override
    int hashCode();

    void updateDiskCacheKey(@NonNull MessageDigest messageDigest);

}

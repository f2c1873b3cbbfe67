/*
 * Declares a cache Key that turns a resource into one sized for the requested output width and
 * height.
 */
package image.options;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {

    @NonNull
    Resource<T> transform(
            @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);
}

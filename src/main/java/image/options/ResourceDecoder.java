/*
 * Declares decoding a source into a resource of a given width and height under options, which may
 * return null. It also declares a check for whether this decoder handles the source.
 */
package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {

    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
            throws IOException;

    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

}

/*
 * Declares writing data to a file under options, returning whether it succeeded.
 */
package image.options;

import androidx.annotation.NonNull;

import java.io.File;

public interface Encoder<T> {

    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);

}

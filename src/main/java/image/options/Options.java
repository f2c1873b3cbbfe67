/*
 * Holds a map from Option to value and serves as a cache Key built from that map. set stores or
 * replaces the value for an option and returns this for chaining. get falls back to the option's
 * default when no value is stored, so an unset option without a default yields null. Equality and
 * hash come from the map, and updateDiskCacheKey hands each stored pair to its option's updater.
 */
package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(@NonNull Options other) {
        // Entries from other replace any entries here that have an equal option key.
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);

            updateOption(key, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void updateOption(
            @NonNull Option<T> key, @NonNull Object value, @NonNull MessageDigest md) {
        key.update((T) value, md);
    }
}

/*
 * Defines a named, typed option with an optional default and a strategy for writing its value into
 * a cache-key digest. Identity is the key string alone, so Options maps find values by that string
 * whatever the default or updater is. The three factories differ only in what they supply: ofKey
 * gives a null default, ofDefault gives the shared no-op updater, and ofUpdater takes both from
 * the caller. update passes the UTF-8 key bytes, computed once, to the updater along with the
 * value.
 */
package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class Option<T> {
    /**
     * This shared updater does nothing, so an option built with it adds nothing to a disk cache
     * key even when a value is set.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(
                        @NonNull byte[] keyBytes,
                        @NonNull Object value,
                        @NonNull MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
    private final T defaultValue;
    private final CacheKeyUpdater<T> updater;
    private final String key;
    /**
     * Filled lazily by getKeyBytes. It is volatile so other threads see the array once it is
     * written, and a race only recomputes identical bytes.
     */
    private volatile byte[] keyBytes;

    private Option(@NonNull String key, @Nullable T defaultValue, @NonNull CacheKeyUpdater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.defaultValue = defaultValue;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> ofUpdater(
            @NonNull String key, @Nullable T defaultValue, @NonNull CacheKeyUpdater<T> updater) {
        return new Option<>(key, defaultValue, updater);
    }

    @NonNull
    public static <T> Option<T> ofDefault(@NonNull String key, @Nullable T defaultValue) {
        return ofUpdater(key, defaultValue, Option.<T>getEmptyUpdater());
    }

    @NonNull
    private static <T> CacheKeyUpdater<T> getEmptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    @NonNull
    public static <T> Option<T> ofKey(@NonNull String key) {
        return ofDefault(key, null);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    public void update(@NonNull T value, @NonNull MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Nullable
    public T getDefaultValue() {
        return defaultValue;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    public interface CacheKeyUpdater<T> {
        void update(
                @NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}

/*
 * Defines a named option with a default value and a hook that feeds the option's encoded key and a
 * value into a MessageDigest. Identity is by key alone, so two options with equal keys but
 * different defaults or updaters are equal and share one map slot. keyBytes caches the encoded key
 * and is filled lazily by Options.updateDigest.
 */
package app.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class Option2<T> {

    /**
     * This updater leaves the digest unchanged, so options made with of() add nothing to a digest.
     */
    public static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest md) { }
    };

    public final String key;
    @Nullable
    public final T value;
    public final Updater<T> updater;
    /**
     * volatile makes the lazily filled array visible across threads once it is written.
     */
    public volatile byte[] keyBytes;

    public Option2(@NonNull String key, @Nullable T value, @NonNull Updater<T> updater) {
        // Null or empty keys are rejected here, so equals and hashCode can use key without null
        // checks.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    @NonNull
    public static Option2 of(@NonNull Object value, @NonNull String key) {
        return new Option2<>(key, value, EMPTY_UPDATER);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option2) {
            Option2 that = (Option2) o;
            return key.equals(that.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    public interface Updater<T> {

        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest md);
    }
}

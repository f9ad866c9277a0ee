/*
 * Holds option values keyed by Option2 and feeds them into a MessageDigest. Equality and hash
 * follow the map contents, through Glide's CachedHashCodeArrayMap.
 */
package app.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements ImageSource {

    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDigest(@NonNull MessageDigest md) {
        // Walks entries in map index order, and each key's updater hashes that key's encoded bytes
        // together with the stored value.
        for (int i = 0; i < values.size(); i++) {
            Object key = values.keyAt(i);
            Object value = values.valueAt(i);
            Option2 option = (Option2) key;
            Option2.Updater updater = option.updater;
            if (option.keyBytes == null) {
                // Encoding uses ImageSource.CHARSET, and the null check means each Option2
                // instance is encoded once and then reused.
                option.keyBytes = option.key.getBytes(ImageSource.CHARSET);

            }
            updater.update(option.keyBytes, value, md);
        }
    }

    /**
     * This uses containsKey rather than a null check, so a key stored with a null value returns
     * null instead of the option's default.
     */
    @Nullable
    public <T> T get(@NonNull Option2<T> option) {
        //noinspection SuspiciousMethodCalls
        return values.containsKey(option) ? (T) values.get(option) : option.value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options that = (Options) o;
            return values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }
}

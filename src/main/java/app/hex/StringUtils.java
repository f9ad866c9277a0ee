/*
 * String helpers that join sequences with a separator and take substrings with bounds checks,
 * returning a default instead of throwing. A null-to-empty conversion is also included.
 */
package app.hex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * 字符串相关的工具类
 */
public final class StringUtils {

    /**
     * 用str作为分隔符拼接sequences
     */
    @Nullable
    public static String joinArray(@NonNull String str,
                                   @Nullable String defaultValue,
                                   CharSequence... sequences) {
        // Only an empty array returns defaultValue; null elements are appended as "null".
        if (0 == sequences.length) return defaultValue;
        final StringBuilder builder = new StringBuilder();
        // The first element goes in without a separator, so (", ", d, "a", "b") gives "a, b".
        builder.append(sequences[0]);
        for (int i = 1; i < sequences.length; i++) {
            builder.append(str).append(sequences[i]);
        }
        return builder.toString();
    }

    @Nullable
    public static String joinCollection(@NonNull String str, AbstractCollection collection) {
        // An empty collection gives "", not null, and null elements appear as "null".
        final StringBuilder sb = new StringBuilder();
        final Iterator it = collection.iterator();
        if (it.hasNext()) {
            sb.append(it.next());
        }
        while(it.hasNext()) {
            sb.append(str).append(it.next());
        }
        return sb.toString();
    }

    /**
     * 获取源字符串中 [begin, end)的字符串
     *
     * @return 当字符串为空或者不包含[begin, end),返回默认的字符串
     */
    @NonNull
    public static String substringRange(int begin, int end, @Nullable String source, @NonNull String defaultValue) {
        // end - begin < 0 rejects a reversed range, and begin equal to end gives "". An empty or
        // null source returns defaultValue, even for (0, 0).
        if (TextUtils.isEmpty(source) || begin < 0 || end > source.length() || end - begin < 0) {
            return defaultValue;
        }
        return source.substring(begin, end);
    }

    /**
     * 返回从index到末尾的字符串
     *
     * @return 如果超界, 则返回默认的字符串
     */
    @NonNull
    public static String substringFrom(int index, @Nullable String source, @NonNull String defaultValue) {
        // An index equal to the length is allowed and yields "".
        if (TextUtils.isEmpty(source) || index > source.length() || index < 0) {
            return defaultValue;
        }
        return source.substring(index);
    }

    /**
     * The callers' name for substringRange and substringFrom, with the argument orders they use
     * (no nullness annotations, so Kotlin callers may pass and read either).
     */
    public static String subStringSafe(int begin, int end, String source, String defaultValue) {
        return substringRange(begin, end, source, defaultValue);
    }

    public static String subStringSafe(int index, String source, String defaultValue) {
        return substringFrom(index, source, defaultValue);
    }

    /**
     * Same as the previous overload with source and index swapped; Java picks it by argument
     * types.
     */
    public static String subStringSafe(String source, int index, String defaultValue) {
        return substringFrom(index, source, defaultValue);
    }

    /**
     * 把CharSequence转换为String, 如果传入的是null,则返回""
     */
    @NonNull
    public static String toStringOrEmpty(@Nullable CharSequence sequence) {
        if (null == sequence) return "";
        return sequence.toString();
    }
}

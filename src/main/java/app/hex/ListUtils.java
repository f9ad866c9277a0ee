/*
 * Null-handling helpers for lists. One strips null elements and copies only when it has to; the
 * other percent-decodes strings.
 */
package app.hex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * List相关的工具类
 */
public final class ListUtils {

    /**
     * 删除List中为null的元素，
     * 如果传入null,则返回空的List
     * 如果list中的元素都不为null，则直接返回传入的List
     */
    @NonNull
    public static <T> List<T> removeNulls(@Nullable List<T> list) {
        if (null == list) return new ArrayList<>();
        ArrayList<T> result = null;
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (null == item) {
                // The copy starts at the first null: for [a, null, b] it copies [a] at index 1,
                // then adds b, giving [a, b]. A list without nulls is returned as the same
                // instance.
                if (null == result) result = new ArrayList<>(list.subList(0, i));
            } else {
                if (null != result) result.add(item);
            }
        }

        if (null == result) return list;
        return result;
    }

    /**
     * Percent-decodes every element (the server config sends its patterns URL-encoded); a null
     * list stays null.
     */
    @Nullable
    public static List<String> decode(@Nullable List<String> list) {
        if (null == list) return null;
        ArrayList<String> result = new ArrayList<>(list.size());
        for (String item : list) {
            // Null elements stay null, and the result is always a new list.
            result.add(item == null ? null : Uri.decode(item));
        }
        return result;
    }
}

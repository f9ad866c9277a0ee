/*
 * Keeps a process-wide set of blocked class names, read lazily from preferences under the key "bl"
 * as a JSON array of strings. isBlocked loads and caches the set on first use. Nothing shown here
 * reloads it, so later preference changes are not seen.
 */
package com.umeng.message.proguard;

import java.util.HashSet;

import org.json.JSONArray;

public final class BlockListManager {
    public static volatile BlockListManager instance;
    public final PrefsUtils store = new PrefsUtils();
    public volatile HashSet<String> blockSet;

    /**
     * Double-checked locking on the volatile field builds at most one instance.
     */
    public static BlockListManager getInstance() {
        if (instance == null) {
            synchronized(BlockListManager.class) {
                if (instance == null) {
                    instance = new BlockListManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns a fresh set on each call. Any failure, such as a missing or malformed value, yields
     * an empty set rather than an exception.
     */
    public final HashSet<String> loadBlockList() {
        PrefsUtils store = this.store;
        HashSet<String> fallback = new HashSet();
        try {
            String text = PrefsUtils.unwrap(store.get("bl"), "");
            HashSet<String> result = new HashSet();
            JSONArray array = new JSONArray(text);
            int len = array.length();
            if (len > 0) {
                int i = 0;

                while(i < len) {
                    // Duplicate names collapse in the set; optString turns non-string entries into
                    // their text form.
                    result.add(array.optString(i));
                    ++i;
                }
            }

            return result;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    public final boolean isBlocked(Class<?> cls) {
        HashSet<String> set = this.blockSet;
        if (set == null) {
            synchronized(this) {
                set = this.blockSet;
                // Re-reads the field under the lock so that two threads racing here load the list
                // only once.
                if (this.blockSet == null) {
                    set = getInstance().loadBlockList();
                    this.blockSet = set;
                }
            }
        }

        // Matches the class's fully qualified name exactly; for example "a.B" blocks a.B but not
        // a.B$Inner.
        return set != null && set.contains(cls.getName());
    }
}

// Stand-in for React Native (com.facebook.react), which no registry here serves in the API this
// code uses: only the members the app calls, no JavaScript engine behind them.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> map = new HashMap<>();

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(map);
    }

    @Override
    public void putString(String key, String value) {
        map.put(key, value);
    }

    void putAll(Map<String, ?> values) {
        map.putAll(values);
    }
}

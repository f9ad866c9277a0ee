// Stand-in for React Native (com.facebook.react), which no registry here serves in the API this
// code uses: only the members the app calls, no JavaScript engine behind them.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap makeNativeMap(Map<String, ?> values) {
        JavaOnlyMap map = new JavaOnlyMap();
        if (values != null) {
            map.putAll(values);
        }
        return map;
    }

    public static WritableMap makeNativeMap(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        if (bundle != null) {
            Map<String, Object> values = new HashMap<>();
            for (String key : bundle.keySet()) {
                values.put(key, bundle.get(key));
            }
            map.putAll(values);
        }
        return map;
    }
}

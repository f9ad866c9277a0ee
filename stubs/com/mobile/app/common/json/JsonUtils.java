// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.common.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class JsonUtils {
    public static final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonElement toJsonTree(Object value) {
        return value == null ? new JsonObject() : gson.toJsonTree(value);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(JsonObject json) {
        return gson.fromJson(json, Map.class);
    }
}

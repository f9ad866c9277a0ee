// Stand-in for the broker's servers (test use only): small JSON helpers over Gson.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** Builds an object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Adds key, value pairs to an object (null values are left out) and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], v(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray list(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(v(item));
        }
        return a;
    }

    /** An array of the given items (an array argument becomes one nested element). */
    static JsonArray a(Object... items) {
        return list(java.util.Arrays.asList(items));
    }

    static JsonElement v(Object x) {
        if (x == null) {
            return JsonNull.INSTANCE;
        } else if (x instanceof JsonElement) {
            return (JsonElement) x;
        } else if (x instanceof String) {
            return new JsonPrimitive((String) x);
        } else if (x instanceof Number) {
            return new JsonPrimitive((Number) x);
        } else if (x instanceof Boolean) {
            return new JsonPrimitive((Boolean) x);
        } else if (x instanceof Iterable) {
            return list((Iterable<?>) x);
        } else if (x instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) x).entrySet()) {
                o.add(String.valueOf(e.getKey()), v(e.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(x));
    }

    static String s(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key, double def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Picks the "sc", "tc" or "en" text of a names object. */
    static String text(JsonObject names, String lang) {
        return s(names, lang, s(names, "en", ""));
    }

    /** Fixed-point text, as the app's string fields carry numbers: fmt(12.5, 3) is "12.500". */
    static String fmt(double x, int digits) {
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            return "--";
        }
        return BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number rounded for display: num(3.14159, 2) is 3.14. */
    static double num(double x, int digits) {
        return BigDecimal.valueOf(x).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** Reads a classpath resource of this package leniently, so data files may open with // comments. */
    static JsonElement load(String name) {
        try (InputStream in = Json.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource standin/server/data/" + name);
            }
            JsonReader reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            reader.setLenient(true);
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String loadText(String name) {
        try (InputStream in = Json.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource standin/server/data/" + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

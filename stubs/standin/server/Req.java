// Stand-in for the broker's servers (test use only): one parsed HTTP request.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    final Map<String, String> pathParams = new HashMap<>();
    final byte[] body;
    final String contentType;
    JsonElement json;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        java.net.URI uri = exchange.getRequestURI();
        String raw = uri.getRawPath() == null ? "/" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            raw = "/" + uri.getRawAuthority() + raw;
        }
        this.path = raw.replaceAll("/{2,}", "/");
        this.query = parsePairs(exchange.getRequestURI().getRawQuery());
        this.body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        this.contentType = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parsePairs(text));
        } else if (text.startsWith("{") || text.startsWith("[")) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = null;
            }
        }
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
    }

    /** Splits on '&', then on the first '=', then URL-decodes (raw '=' inside a value is kept). */
    static Map<String, String> parsePairs(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key), decode(value));
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The body's "data" object when there is one (the app wraps many bodies so), else the body. */
    JsonElement data() {
        JsonObject o = jsonObject();
        return o.has("data") ? o.get("data") : json;
    }

    /** A parameter from the path, the query, the form or the top level of a JSON body. */
    String p(String name, String def) {
        String v = pathParams.get(name);
        if (v == null) {
            v = query.get(name);
        }
        if (v == null) {
            v = form.get(name);
        }
        if (v == null) {
            v = Json.s(jsonObject(), name, null);
        }
        return v == null ? def : v;
    }

    String p(String name) {
        return p(name, "");
    }

    int pInt(String name, int def) {
        try {
            return Integer.parseInt(p(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** "sc", "tc" or "en", from gLanguage (added to every URL by the app), lang, or Accept-Language. */
    String lang() {
        String l = p("gLanguage", "");
        if (l.isEmpty()) {
            l = p("lang", "");
        }
        if (l.isEmpty()) {
            l = header("Accept-Language");
        }
        l = l.toLowerCase();
        if (l.startsWith("en")) {
            return "en";
        }
        return l.contains("tw") || l.contains("hant") || l.contains("hk") || l.equals("tc") ? "tc" : "sc";
    }
}

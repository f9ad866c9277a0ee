// Stand-in for the broker's servers (test use only): news, commentary and home-page content, with
// the times of news items counted back from the server's clock.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Content {
    final JsonObject data;
    final List<JsonObject> news = new ArrayList<>();
    /** Company notices and research reports ("filings": kind notice or report), newest first. */
    final List<JsonObject> filings = new ArrayList<>();
    final Map<String, Integer> clicks = new HashMap<>();
    final Map<String, Integer> logs = new HashMap<>();
    final List<String> reports = new ArrayList<>();

    Content() {
        data = Json.load("content.json").getAsJsonObject();
        for (JsonElement e : Json.arr(data, "news")) {
            news.add(e.getAsJsonObject());
        }
        news.sort(Comparator.comparingDouble(o -> Json.d(o, "ago", 0)));
        for (JsonElement e : Json.arr(data, "filings")) {
            filings.add(e.getAsJsonObject());
        }
        filings.sort(Comparator.comparingDouble(o -> Json.d(o, "ago", 0)));
    }

    /** Epoch seconds of an item: its "ago" minutes before the server's clock. */
    long time(JsonObject item) {
        return StandInServer.now().toEpochSecond() - (long) Json.d(item, "ago", 0) * 60;
    }

    JsonObject byId(String id) {
        for (JsonObject o : news) {
            if (Json.s(o, "id", "").equals(id)) {
                return o;
            }
        }
        return null;
    }

    JsonObject filing(String id) {
        for (JsonObject o : filings) {
            if (Json.s(o, "id", "").equals(id)) {
                return o;
            }
        }
        return null;
    }

    boolean mentions(JsonObject item, String key) {
        for (JsonElement s : Json.arr(item, "stocks")) {
            if (s.getAsString().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /** The newest item that names the instrument, or null. */
    JsonObject latestFor(String key) {
        for (JsonObject o : news) {
            if (mentions(o, key)) {
                return o;
            }
        }
        return null;
    }

    /** Items of a kind, newest first, after startId (exclusive) when given, at most num. */
    List<JsonObject> page(String kind, String category, String startId, int num) {
        List<JsonObject> out = new ArrayList<>();
        boolean started = startId == null || startId.isEmpty() || byId(startId) == null;
        for (JsonObject o : news) {
            if (!started) {
                started = Json.s(o, "id", "").equals(startId);
                continue;
            }
            if (Json.s(o, "kind", "").equals(kind) && (category == null || category.equals(Json.s(o, "category", "")))
                    && out.size() < num) {
                out.add(o);
            }
        }
        return out;
    }
}

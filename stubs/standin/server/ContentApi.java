// Stand-in for the broker's servers (test use only): the content paths (CMS configuration, news,
// commentary, favourites, recommendations), the log upload, small user settings and the web pages.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ContentApi {
    private static final String CMS = "/v1/cms/";
    private static final String NEWS = "/v1/cms/broker/information/";
    private static final String H5 = "<--h5baseurl-->h5/";
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Content content;
    private final Market market;
    private final Bank bank;

    ContentApi(Content content, Market market, Bank bank) {
        this.content = content;
        this.market = market;
        this.bank = bank;
    }

    void register(StandInServer.Routes r) {
        r.pages = this::page;
        r.on("GET", NEWS + "realtime/category/list", q -> Answer.app(categories(q, "newsCategories")));
        r.on("GET", NEWS + "realtime/{category}/data", q -> Answer.app(items(q, "realtime",
                q.p("category").equals("latest") ? null : q.p("category"))));
        r.on("GET", NEWS + "comment/category/list", q -> Answer.app(categories(q, "commentCategories")));
        r.on("GET", NEWS + "comment/{category}/data", q -> Answer.app(items(q, "comment", q.p("category"))));
        r.on("GET", NEWS + "comment", q -> Answer.app(items(q, "comment", null)));
        r.on("GET", NEWS + "rumor", q -> Answer.app(items(q, "rumor", null)));
        r.on("GET", NEWS + "7times24/{type}", this::flash);
        r.on("GET", CMS + "banner/pic/home", q -> Answer.app(Json.o("list", links(q, "banners"))));
        r.on("GET", CMS + "nav/home/home", q -> Answer.app(Json.o("list", links(q, "homeNav"))));
        r.on("GET", CMS + "nav/market/{marketId}", q -> Answer.app(Json.o("list", links(q, "marketNav"),
                "releaseTime", String.valueOf(StandInServer.now().toLocalDate().atStartOfDay(StandInServer.ZONE).toEpochSecond()))));
        r.on("GET", CMS + "notice/{type}/active", this::notices);
        r.on("GET", CMS + "common/marketclose", this::marketClose);
        r.on("GET", CMS + "majapp/config/android_update", this::upgrade);
        r.on("GET", CMS + "majapp/config/{keylang}", q -> Answer.app(config(q.p("keylang").replace("config_", ""))));
        r.on("GET", "/app/v1/quote/user/query/querycollectednews", this::favorites);
        r.on("GET", "/app/v1/quote/user/update/addcollectednews", q -> favorite(q, true));
        r.on("GET", "/app/v1/quote/user/update/cancelcollectednews", q -> favorite(q, false));
        r.on("GET", "/app/v1/quote/user/query/recommendupdateuserclick", q -> {
            synchronized (content) {
                content.clicks.merge(q.p("news_id", q.p("id")), 1, Integer::sum);
            }
            return Answer.app(Json.o());
        });
        r.on("GET", "/app/v1/quote/user/query/recommend", this::recommend);
        r.on("POST", "/v1/ccba/applog", q -> {
            String oid = "L" + bank.newId(8);
            synchronized (content) {
                content.logs.put(oid, q.body.length);
            }
            return Answer.app(Json.o("oid", oid));
        });
        // Paths for calls that declare none in the app (listed in PATHS.md).
        r.on("*", "/app/v1/information/user/query/portfolionews", this::portfolioNews);
        r.on("GET", "/app/v1/information/user/query/stocknews", this::stockNews);
        r.on("GET", "/app/v1/information/user/query/newsdetail", this::newsDetail);
        r.on("GET", NEWS + "expert/lineup", q -> Answer.app(categories(q, "commentCategories")));
        r.on("POST", "/app/v1/information/user/update/reportnews", q -> {
            synchronized (content) {
                content.reports.add(q.p("news_id", q.p("id")));
            }
            return Answer.app(Json.o());
        });
        r.on("GET", "/app/v1/user/query/messagereminder", q -> reminders(q, false));
        r.on("POST", "/app/v1/user/update/messagereminder", q -> reminders(q, true));
        r.on("GET", "/app/v1/user/query/topsearchesstatus", q -> topStatus(q, false));
        r.on("POST", "/app/v1/user/update/topsearchesstatus", q -> topStatus(q, true));
    }

    private static String base(Req q) {
        return "http://" + q.header("Host") + "/h5/";
    }

    private JsonArray categories(Req q, String field) {
        JsonArray out = new JsonArray();
        String lang = q.lang();
        for (JsonElement e : Json.arr(content.data, field)) {
            JsonObject c = e.getAsJsonObject();
            String name = Json.text(c.getAsJsonObject("names"), lang);
            out.add(Json.o("title", name, "category", Json.s(c, "id", ""), "categoryName", name,
                    "author", Json.s(c, "author", null)));
        }
        return out;
    }

    private JsonObject item(Req q, JsonObject n) {
        String lang = q.lang();
        String id = Json.s(n, "id", "");
        String category = Json.s(n, "category", "");
        String categoryName = category;
        for (String field : new String[] {"newsCategories", "commentCategories"}) {
            for (JsonElement e : Json.arr(content.data, field)) {
                if (Json.s(e.getAsJsonObject(), "id", "").equals(category)) {
                    categoryName = Json.text(e.getAsJsonObject().getAsJsonObject("names"), lang);
                }
            }
        }
        String body = Json.text(n.getAsJsonObject("body"), lang);
        return Json.o("id", id, "linkId", id, "title", Json.text(n.getAsJsonObject("title"), lang),
                "author", Json.s(n, "author", ""), "thumbnail", "", "category", category, "categoryName", categoryName,
                "abstract", body, "updateTime", String.valueOf(content.time(n)),
                "contentUrl", base(q) + "news?id=" + id);
    }

    private JsonArray items(Req q, String kind, String category) {
        JsonArray out = new JsonArray();
        for (JsonObject n : content.page(kind, category, q.p("startId"), Math.max(1, q.pInt("num", 20)))) {
            out.add(item(q, n));
        }
        return out;
    }

    /** 7x24 flash news, grouped by day (newest group first). */
    private Answer flash(Req q) {
        List<JsonArray> groups = new ArrayList<>();
        String lastDay = null;
        String lang = q.lang();
        for (JsonObject n : content.page("flash", null, q.p("startId"), Math.max(1, q.pInt("num", 20)))) {
            long t = content.time(n);
            String day = Instant.ofEpochSecond(t).atZone(StandInServer.ZONE).toLocalDate().toString();
            if (!day.equals(lastDay)) {
                groups.add(new JsonArray());
                lastDay = day;
            }
            JsonObject stock = null;
            for (JsonElement s : Json.arr(n, "stocks")) {
                Market.Inst i = market.get(s.getAsString());
                if (i != null && stock == null) {
                    stock = Json.o("symbol", i.key, "name", i.name(lang), "type", i.type,
                            "changeRatio", Json.fmt(market.quote(i).pct(), 2));
                }
            }
            JsonObject o = item(q, n);
            groups.get(groups.size() - 1).add(Json.o("title", o.get("title"), "id", o.get("id"), "type", "1",
                    "contentUrl", o.get("contentUrl"), "desc", o.get("abstract"), "stock", stock,
                    "content", o.get("abstract"), "thumbnailUrl", "", "pdfSourceUrl", "", "author", o.get("author"),
                    "updateTime", o.get("updateTime"), "groupTime", day, "updateFlag", "0", "isTop", "0",
                    "newFlag", Json.d(n, "ago", 0) < 30 ? "1" : "0", "cardsCount", "0"));
        }
        return Answer.app(Json.o("items", groups));
    }

    private JsonArray links(Req q, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(content.data, field)) {
            JsonObject o = e.getAsJsonObject();
            out.add(Json.o("title", Json.text(o.getAsJsonObject("names"), q.lang()), "id", Json.s(o, "id", ""),
                    "jumpUrl", Json.s(o, "link", base(q) + Json.s(o, "page", "")), "imgUrl", ""));
        }
        return out;
    }

    private Answer notices(Req q) {
        JsonArray out = new JsonArray();
        long now = StandInServer.now().toEpochSecond();
        for (JsonElement e : Json.arr(content.data, "notices")) {
            JsonObject o = e.getAsJsonObject();
            long begin = now - (long) (Json.d(o, "startHoursAgo", 0) * 3600);
            long end = begin + (long) (Json.d(o, "hours", 24) * 3600);
            if (Json.s(o, "type", "").equals(q.p("type")) && begin <= now && now < end) {
                out.add(Json.o("linkId", Json.s(o, "id", ""), "type", Json.s(o, "type", ""),
                        "title", Json.text(o.getAsJsonObject("names"), q.lang()), "jumpUrl", base(q) + Json.s(o, "page", ""),
                        "showType", Json.s(o, "showType", ""), "beginTime", begin * 1000, "endTime", end * 1000,
                        "releaseTime", begin * 1000));
            }
        }
        return Answer.app(Json.o("list", out));
    }

    /** The markets that are not trading now, with the reason. */
    private Answer marketClose(Req q) {
        JsonArray out = new JsonArray();
        ZonedDateTime now = StandInServer.now();
        boolean en = q.lang().equals("en");
        for (String mkt : new String[] {"hk", "sh"}) {
            String state = Market.state(mkt, now);
            if (!state.equals("OPEN")) {
                int done = Market.elapsed(mkt, now);
                String reason = state.equals("WEEKEND_CLOSE") ? (en ? "Weekend" : "周末休市")
                        : state.equals("PRE_OPEN") ? (en ? "Pre-opening session" : "开市前竞价")
                        : done == 0 ? (en ? "Not yet open" : "未开市")
                        : done < Market.sessionLength(mkt) ? (en ? "Lunch break" : "午间休市")
                        : (en ? "Closed" : "已收市");
                out.add(Json.o("market", mkt, "reason", reason));
            }
        }
        return Answer.app(Json.o("list", out));
    }

    private Answer upgrade(Req q) {
        JsonObject u = content.data.getAsJsonObject("upgrade").deepCopy();
        JsonObject info = u.getAsJsonObject("info");
        // A published release other than content.json's: standin.upgrade = "versionCode,minSupportVersion".
        String release = System.getProperty("standin.upgrade", System.getenv("STANDIN_UPGRADE"));
        if (release != null && release.matches("\\s*\\d+\\s*,\\s*\\d+\\s*")) {
            String[] v = release.split(",");
            Json.put(u, "versionCode", Integer.parseInt(v[0].trim()), "minSupportVersion", Integer.parseInt(v[1].trim()));
            info = Json.o("sc", "请更新至最新版本", "tc", "請更新至最新版本", "en", "Please update to the latest version");
        }
        JsonObject texts = new JsonObject();
        for (String[] l : new String[][] {{"hans", "sc"}, {"hant", "tc"}, {"en", "en"}}) {
            texts.add(l[0], Json.o("appName", "App", "title", Json.text(info, l[1]), "msg", Json.text(info, l[1])));
        }
        return Answer.app(Json.o("versionCode", (int) Json.d(u, "versionCode", 0), "build", Json.s(u, "build", ""),
                "minSupportVersion", (int) Json.d(u, "minSupportVersion", 0), "title", Json.text(info, q.lang()),
                "msg", Json.text(info, q.lang()), "info", texts, "appUrl", base(q) + "download"));
    }

    /** ServerConfigResp for "en", "zh-hans" or "zh-hant"; URLs keep the placeholders the app fills in. */
    JsonObject config(String lang) {
        JsonObject c = content.data.getAsJsonObject("config");
        String l = lang.equals("en") ? "en" : lang.endsWith("hans") ? "sc" : "tc";
        JsonObject o = Json.o("servicePhoneNumber", Json.s(c, "servicePhoneNumber", ""),
                "tradePhoneNumber", Json.s(c, "tradePhoneNumber", ""),
                "versionRightInfo", l.equals("en") ? "Stand-in server data" : "模拟服务器数据", "bulletinTips", "");
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("pages").entrySet()) {
            o.addProperty(e.getKey(), H5 + e.getValue().getAsString());
        }
        JsonObject trade = new JsonObject();
        for (JsonElement e : Json.arr(c, "trade")) {
            trade.addProperty(e.getAsString(), H5 + e.getAsString());
        }
        JsonObject statement = new JsonObject();
        for (JsonElement e : Json.arr(c, "statement")) {
            statement.addProperty(e.getAsString(), H5 + e.getAsString());
        }
        Json.put(o, "FAQ", Json.o("biometryFAQ", H5 + "faq"), "trade", trade, "commonStatement", statement);
        o.add("androidCCBAAppInfo", Json.o("forgetPasswordUrl", H5 + "forget-password",
                "openTradeAccountUrl", H5 + "open-account", "registerUrl", H5 + "register",
                "appMarketUrl", H5 + "download"));
        o.add("ccbaAppUserAgreement", Json.o("androidFirstLaunch", H5 + "agreement", "AOSBiologyUrl", H5 + "biometrics",
                "version", Json.s(c, "agreementVersion", "1")));
        Json.put(o, "regularExpression", Json.o("accountID", Json.a(Json.s(c, "accountIdPattern", ".*")),
                "password", Json.a(Json.s(c, "passwordPattern", ".*"))), "simulated", Json.o("tradeUrl", H5 + "simulated"));
        return o;
    }

    private Answer favorites(Req q) {
        synchronized (bank) {
            Bank.User u = bank.appUser(q);
            List<Map.Entry<String, Long>> list = new ArrayList<>(u.favorites.entrySet());
            list.sort(Comparator.comparingLong(e -> -e.getValue()));
            String only = q.p("news_id");
            int start = q.p("next").matches("\\d+") ? Integer.parseInt(q.p("next")) : 0;
            int size = Math.max(1, q.pInt("per_page", 20));
            JsonArray out = new JsonArray();
            int k = 0;
            for (Map.Entry<String, Long> e : list) {
                JsonObject n = content.byId(e.getKey());
                if (n == null || (!only.isEmpty() && !only.equals(e.getKey())) || k++ < start || out.size() >= size) {
                    continue;
                }
                String first = Json.arr(n, "stocks").size() > 0 ? Json.arr(n, "stocks").get(0).getAsString() : "";
                out.add(Json.o("news_id", e.getKey(), "source", Json.s(n, "kind", ""),
                        "collected_time", String.valueOf(e.getValue()), "url", base(q) + "news?id=" + e.getKey(),
                        "thumbnail", "", "raw_symbol", first.length() > 2 ? first.substring(2) : "",
                        "market", first.length() > 2 ? first.substring(0, 2) : "",
                        "title", Json.text(n.getAsJsonObject("title"), q.lang())));
            }
            boolean more = only.isEmpty() && start + out.size() < list.size();
            return Answer.app(Json.o("list", out, "next", more ? String.valueOf(start + out.size()) : ""));
        }
    }

    private Answer favorite(Req q, boolean add) {
        synchronized (bank) {
            Bank.User u = bank.appUser(q);
            String id = q.p("news_id", q.p("id"));
            if (add) {
                if (content.byId(id) == null) {
                    throw new Bank.Fail(40004, "Unknown news item " + id);
                }
                u.favorites.put(id, StandInServer.now().toEpochSecond());
            } else {
                u.favorites.remove(id);
            }
            return Answer.app(Json.o());
        }
    }

    /** Realtime news, most clicked first, then newest; paged by nextIdx. */
    private Answer recommend(Req q) {
        List<JsonObject> list = new ArrayList<>(content.page("realtime", null, null, 100));
        synchronized (content) {
            list.sort(Comparator.comparingInt(n -> -content.clicks.getOrDefault(Json.s(n, "id", ""), 0)));
        }
        int start = q.p("nextIdx", q.p("next")).matches("\\d+") ? Integer.parseInt(q.p("nextIdx", q.p("next"))) : 0;
        int size = Math.max(1, q.pInt("num", q.pInt("per_page", 10)));
        JsonArray out = new JsonArray();
        for (JsonObject n : list.subList(Math.min(start, list.size()), Math.min(list.size(), start + size))) {
            JsonObject o = item(q, n);
            out.add(Json.o("id", o.get("id"), "contentUrl", o.get("contentUrl"), "title", o.get("title"),
                    "ts", o.get("updateTime"), "tag", o.get("categoryName"), "tag_id", o.get("category"),
                    "tag_name", o.get("categoryName"), "from", "standin", "media_name", o.get("author"),
                    "desc", o.get("abstract"), "thumbnailUrl", "", "author", o.get("author"), "is_redirect", "0",
                    "jumpUrl", o.get("contentUrl")));
        }
        return Answer.app(Json.o("list", out, "nextIdx", start + size < list.size() ? String.valueOf(start + size) : ""));
    }

    private JsonObject newsItem(Req q, JsonObject n) {
        JsonArray stocks = new JsonArray();
        for (JsonElement s : Json.arr(n, "stocks")) {
            Market.Inst i = market.get(s.getAsString());
            if (i != null) {
                stocks.add(Json.o("0", i.code, "7", Json.fmt(market.quote(i).pct(), 2), "100", i.market,
                        "101", i.name(q.lang()), "109", i.type, "905", Json.s(n, "id", "")));
            }
        }
        long t = content.time(n);
        return Json.o("900", Json.text(n.getAsJsonObject("title"), q.lang()), "901", Json.s(n, "author", ""),
                "902", Instant.ofEpochSecond(t).atZone(StandInServer.ZONE).format(MINUTE), "905", Json.s(n, "id", ""),
                "908", base(q) + "news?id=" + Json.s(n, "id", ""), "910", String.valueOf(t), "903", "1", "916", "-1",
                "stock_info", stocks);
    }

    /** News on the given stocks ({data:[{"0":code,"100":market}]} or codes=hk00700,...); else on the user's watchlist. */
    private Answer portfolioNews(Req q) {
        List<String> keys = new ArrayList<>();
        JsonElement data = q.data();
        for (JsonElement e : data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray()) {
            keys.add(e.isJsonObject() ? Json.s(e.getAsJsonObject(), "100", "") + Json.s(e.getAsJsonObject(), "0",
                    "") : e.getAsString());
        }
        for (String c : q.p("codes").split(",")) {
            if (!c.isBlank()) {
                keys.add(c.trim());
            }
        }
        if (keys.isEmpty()) {
            synchronized (bank) {
                Bank.User u = bank.appUserOrNull(q);
                if (u != null) {
                    keys.addAll(u.watchlist);
                }
            }
        }
        JsonArray out = new JsonArray();
        int start = q.p("next").matches("\\d+") ? Integer.parseInt(q.p("next")) : 0;
        int k = 0;
        for (JsonObject n : content.news) {
            boolean hit = keys.stream().anyMatch(key -> content.mentions(n, key));
            if (hit && k++ >= start && out.size() < Math.max(1, q.pInt("num", 20))) {
                out.add(newsItem(q, n));
            }
        }
        return Answer.app(Json.o("data", out, "next", String.valueOf(start + out.size())));
    }

    /** The instrument of stockcode (with marketcode when sent; the notice list sends none), or 40004. */
    private Market.Inst stockOf(Req q) {
        Market.Inst i = q.p("marketcode").isEmpty() ? market.find(q.p("stockcode"))
                : market.get(q.p("marketcode"), q.p("stockcode"));
        if (i == null) {
            throw new Bank.Fail(40004, "Unknown security " + q.p("marketcode") + q.p("stockcode"));
        }
        return i;
    }

    /** The language of the texts served: "zh-hans", "zh-hant" or "en" (the detail echoes lang_flag back). */
    private static String langFlag(Req q) {
        return q.lang().equals("en") ? "en" : q.lang().equals("sc") ? "zh-hans" : "zh-hant";
    }

    /** The items after mark (the id of the last one shown; none: from the newest), at most num. */
    private static List<JsonObject> after(List<JsonObject> items, String mark, int num) {
        int start = 0;
        for (int k = 0; k < items.size() && mark != null && !mark.isEmpty(); k++) {
            if (Json.s(items.get(k), "id", "").equals(mark)) {
                start = k + 1;
            }
        }
        return items.subList(Math.min(start, items.size()), Math.min(items.size(), start + Math.max(1, num)));
    }

    /**
     * type news: NewsListResp{allData} of the news naming the stock; notice and report: NoticeListResp{list,
     * lang_flag} of its filings (content.json "filings"). Paged by mark and num.
     */
    private Answer stockNews(Req q) {
        String key = stockOf(q).key;
        String type = q.p("type", "news");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : type.equals("news") ? content.news : content.filings) {
            if (content.mentions(n, key) && (type.equals("news") || Json.s(n, "kind", "").equals(type))) {
                items.add(n);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject n : after(items, q.p("mark"), q.pInt("num", 20))) {
            out.add(type.equals("news") ? newsItem(q, n) : Json.o("id", Json.s(n, "id", ""), "media", Json.s(n, "media", ""),
                    "info_title", Json.text(n.getAsJsonObject("title"), q.lang()), "publish_time", Instant.ofEpochSecond(
                    content.time(n)).atZone(StandInServer.ZONE).format(MINUTE),
                    "notice_type", (int) Json.d(n, "noticeType", 0), "902", String.valueOf(content.time(n))));
        }
        return Answer.app(type.equals("news") ? Json.o("allData", out) : Json.o("list", out, "lang_flag", langFlag(q)));
    }

    /**
     * type news: NewsDetailResp (906 = text); notice: NoticeDetailResp{info_title, publish_time, file_link,
     * content}; report: ReportDetailResp{id, 0 market, 1 code, 109 type, media, info_title, publish_time, url,
     * content}.
     */
    private Answer newsDetail(Req q) {
        String type = q.p("type", "news");
        JsonObject n = type.equals("news") ? content.byId(q.p("id")) : content.filing(q.p("id"));
        if (n == null || !(type.equals("news") || Json.s(n, "kind", "").equals(type))) {
            throw new Bank.Fail(40004, "Unknown " + type + " item " + q.p("id"));
        }
        if (type.equals("news")) {
            JsonObject o = newsItem(q, n);
            o.addProperty("906", Json.text(n.getAsJsonObject("body"), q.lang()));
            return Answer.app(o);
        }
        String title = Json.text(n.getAsJsonObject("title"), q.lang());
        String time = Instant.ofEpochSecond(content.time(n)).atZone(StandInServer.ZONE).format(MINUTE);
        String link = base(q) + "news?id=" + Json.s(n, "id", "");
        String text = Json.text(n.getAsJsonObject("body"), q.lang());
        if (type.equals("notice")) {
            return Answer.app(Json.o("info_title", title, "publish_time", time, "file_link", link, "content", text));
        }
        Market.Inst i = Json.arr(n, "stocks").size() == 0 ? null : market.get(Json.arr(n, "stocks").get(0).getAsString());
        return Answer.app(Json.o("id", Json.s(n, "id", ""), "0", i == null ? "" : i.market, "1", i == null ? "" : i.code,
                "109", i == null ? "" : i.type, "media", Json.s(n, "media", ""), "info_title", title, "publish_time", time,
                "url", link, "content", text));
    }

    private Answer reminders(Req q, boolean update) {
        synchronized (bank) {
            Bank.User u = bank.appUser(q);
            if (update) {
                JsonObject body = q.jsonObject();
                if (body.has("price")) {
                    u.priceRemind = (int) Json.d(body.getAsJsonObject("price"), "sw", u.priceRemind);
                }
                if (body.has("option")) {
                    u.optionRemind = (int) Json.d(body.getAsJsonObject("option"), "sw", u.optionRemind);
                }
            }
            return Answer.app(Json.o("ch", "app",
                    "price", Json.o("times", "3", "mode", "1", "sw", String.valueOf(u.priceRemind)),
                    "option", Json.o("times", "1", "mode", "1", "sw", String.valueOf(u.optionRemind))));
        }
    }

    private Answer topStatus(Req q, boolean update) {
        synchronized (bank) {
            Bank.User u = bank.appUser(q);
            if (update) {
                JsonObject body = q.jsonObject();
                u.topMainStatus = (int) Json.d(body, "mainstatus", u.topMainStatus);
                u.topStatus = (int) Json.d(body, "status", u.topStatus);
            }
            return Answer.app(Json.o("status", String.valueOf(u.topStatus),
                    "mainstatus", String.valueOf(u.topMainStatus)));
        }
    }

    /**
     * Web pages: a news article by id, JSON for the two biometrics files and the fingerprint device list (content.json
     * "devices") the app parses, a PDF document under
     * /h5/files/ (?pages=, default 1), else a titled page.
     */
    private Answer page(Req q) {
        String path = q.path;
        if (path.endsWith("function_enable.html")) {
            return Answer.raw(Json.o("pos_enable_date", Json.s(content.data.getAsJsonObject("config"), "posEnableDate", "")));
        }
        if (path.endsWith("touch-logon-verctrl-tnc.html")) {
            return Answer.raw(Json.o("Touch_TC", Json.s(content.data.getAsJsonObject("config"), "agreementVersion", "1")));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("devices")) {
            return Answer.raw(Json.arr(content.data, "devices"));
        }
        if (path.startsWith("/h5/files/")) {
            return Answer.pdf(name, Integer.parseInt(q.p("pages", "1")));
        }
        JsonObject n = content.byId(q.p("id")) != null ? content.byId(q.p("id")) : content.filing(q.p("id"));
        if (name.equals("news") && n != null) {
            return Answer.html(Json.text(n.getAsJsonObject("title"), q.lang()), Json.text(n.getAsJsonObject("body"),
                    q.lang()));
        }
        JsonObject pages = content.data.getAsJsonObject("pages");
        String title = pages.has(name) ? Json.text(pages.getAsJsonObject(name), q.lang()) : name;
        return Answer.html(title, "Stand-in page " + path);
    }
}

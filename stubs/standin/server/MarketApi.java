// Stand-in for the broker's servers (test use only): the app-side market data paths ({code, data,
// msg} replies keyed by the numeric field ids the app's models read), the watchlist, and the push stream.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

final class MarketApi {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String Q = "/app/v1/quote/user/";
    private static final String I = "/app/v1/information/user/query/";
    private static final String[][] GRID = {
        {"High", "Low", "Open", "Prev Close", "Volume", "Turnover", "52W High", "52W Low", "Lot Size", "Market Cap"},
        {"最高", "最低", "今开", "昨收", "成交量", "成交额", "52周最高", "52周最低", "每手", "市值"},
        {"最高", "最低", "今開", "昨收", "成交量", "成交額", "52周最高", "52周最低", "每手", "市值"}};

    private static final String[][] KINDS = {{"", "Call", "Put", "Bull", "Bear"},
        {"", "认购证", "认沽证", "牛证", "熊证"}, {"", "認購證", "認沽證", "牛證", "熊證"}};

    private final Market market;
    private final Bank bank;
    private final Content content;
    private final Map<String, Integer> searches = new HashMap<>();

    MarketApi(Market market, Bank bank, Content content) {
        this.market = market;
        this.bank = bank;
        this.content = content;
    }

    void register(StandInServer.Routes r) {
        r.on("GET", Q + "query/quotes", this::quotes);
        r.on("GET", Q + "query/marketopen", this::quotes);
        r.on("GET", Q + "query/industryconceptrank", this::hotRank);
        r.on("GET", Q + "query/oneconceptindustryrank", this::sectorRank);
        r.on("GET", Q + "query/indexdetail", q -> detail(q, true));
        r.on("GET", Q + "query/stockdetail", q -> detail(q, false));
        r.on("GET", Q + "query/kline", this::kline);
        r.on("GET", Q + "query/stockahrank", this::ahRank);
        r.on("GET", Q + "query/optionlist", this::derivatives);
        r.on("POST", Q + "query/quote", this::portfolioQuotes);
        r.on("GET", Q + "query/tradequote", this::tradeQuote);
        r.on("*", "/app/v2/information/user/query/technicaldata", this::technical);
        r.on("GET", I + "companyintro", this::company);
        r.on("GET", I + "financedetail", q -> Answer.app(financeDetail(inst(q), q.p("item", "ratio"))));
        r.on("GET", I + "Sharesplitconsolf", q -> Answer.app(splits(inst(q), q.lang())));
        r.on("GET", I + "Operatestatus", q -> Answer.app(operating(inst(q), q.lang())));
        r.on("GET", I + "Companyleader", q -> Answer.app(executives(inst(q), q.lang())));
        r.on("GET", I + "finance", q -> Answer.app(financeSummary(inst(q))));
        // Paths for calls that declare none in the app (listed in PATHS.md).
        r.on("POST", Q + "query/watchlist", this::watchlist);
        r.on("POST", Q + "update/watchlist", this::updateWatchlist);
        r.on("POST", Q + "query/indexquote", this::indexQuote);
        r.on("*", Q + "query/stocks", this::stocks);
        r.on("GET", Q + "query/marketstatus", this::marketStatus);
        r.on("GET", Q + "query/pricespread", this::priceSpread);
        r.on("GET", Q + "query/search", this::search);
        r.on("GET", Q + "query/hotstocks", this::hotStocks);
        r.on("GET", Q + "query/topsearches", this::topSearches);
        r.on("GET", Q + "query/tradedetail", this::tradeDetail);
        r.on("POST", Q + "query/warrants", this::warrants);
        r.on("GET", Q + "query/optiontype", this::optionTypes);
        r.on("GET", Q + "query/securitydetail", this::securityDetail);
        r.on("GET", Q + "query/marginstock", this::marginStocks);
        r.on("GET", Q + "query/stockremind", this::events);
        r.on("GET", Q + "query/stockipo", this::ipo);
        r.on("GET", Q + "query/light", this::light);
        r.on("GET", Q + "query/remindlast", this::remindLast);
        r.on("POST", Q + "update/deleteremind", this::deleteRemind);
        r.on("GET", "/app/v1/message/query/messagebox", this::messageBox);
        r.on("GET", I + "brokername", this::brokerNames);
        r.on("GET", I + "dividends", this::dividends);
        r.on("GET", I + "brokerratiomore", this::brokerRatios);
        r.on("GET", I + "brokerholddetail", this::brokerHoldDetail);
        r.on("GET", I + "brokerholding", q -> Answer.app(holdingRows(inst(q), q.p("broker_id", ""), q.pInt("index", 0))));
        r.on("GET", I + "financecompare", this::financeCompare);
        r.on("GET", I + "financeindicator", this::financeIndicator);
        r.on("GET", I + "mainbusiness", this::mainBusiness);
        r.on("GET", I + "analysisinfo", this::analysis);
        r.on("GET", I + "ownershipchanges", q -> Answer.app(ownership(inst(q), q.lang(), Math.max(0, q.pInt("idx", 0)),
                q.pInt("limit", 20))));
        r.on("GET", I + "buybacks", q -> Answer.app(buybacks(inst(q), Math.max(0, q.pInt("idx", 0)), q.pInt("limit", 20))));
        // analysts' ratings: instruments.json "ratings" as they are (AgencyRatingItem keys); [] when none
        // capital flow: instruments.json "capital" as it is (MoneyInfoResp keys); {} when none
        r.on("GET", I + "moneyinfo", q -> Answer.app(inst(q).raw.has("capital") ? inst(q).raw.get("capital") : Json.o()));
        r.on("GET", I + "agencyratings", q -> Answer.app(Json.arr(inst(q).raw, "ratings")));
        r.on("POST", "/v1/push", this::push);
    }

    // ---- field builders -----------------------------------------------------------------------

    private Market.Inst inst(Req q) {
        Market.Inst inst = market.get(q.p("marketcode", q.p("market", q.p("marketCode", "hk"))),
                q.p("stockcode", q.p("stockCode", q.p("code"))));
        if (inst == null) {
            throw new Bank.Fail(40004, "Unknown security " + q.p("marketcode") + q.p("stockcode"));
        }
        return inst;
    }

    private static JsonObject base(Market.Inst i, String lang) {
        return Json.o("0", i.code, "100", i.market, "101", i.cnName(lang), "102", i.enName(), "109", i.type,
                "stock_type", i.type, "delay", "0");
    }

    /**
     * The common quote field ids: 1 last, 2 prev close, 3-5 open/high/low, 6-7 change, 8-9 volume/turnover;
     * 16 the trading state (instruments.json "state": D, S, U, Z), empty while the security trades normally (the
     * quote screens show a non-empty one in place of the price).
     */
    private JsonObject fields(Market.Quote q, String lang) {
        Market.Inst i = q.inst;
        JsonObject o = base(i, lang);
        Json.put(o, "1", i.px(q.last), "2", i.px(q.prev), "3", i.px(q.open), "4", i.px(q.high), "5", i.px(q.low),
                "6", i.px(q.change()), "7", Json.fmt(q.pct(), 2), "8", String.valueOf(q.volume), "9", Json.fmt(q.turnover, 2),
                "15", String.valueOf(i.lot), "16", i.str("state"), "205", i.str("connect").isEmpty() ? "0" : i.str("connect"),
                "210", i.ccy, "ct", q.ct(), "sv", "0");
        return o;
    }

    private static String t(String lang, String en, String sc, String tc) {
        return lang.equals("en") ? en : lang.equals("sc") ? sc : tc;
    }

    private static String quoteTime() {
        return StandInServer.now().format(SHOWN);
    }

    private List<Market.Inst> list(String mkt, boolean indices) {
        List<Market.Inst> out = new ArrayList<>();
        for (Market.Inst i : market.insts.values()) {
            if ((mkt == null || i.market.equals(mkt)) && i.isIndex() == indices) {
                out.add(i);
            }
        }
        return out;
    }

    private static String marketOf(Req q) {
        String m = q.p("marketid", q.p("marketId", q.p("marketcode", "hk"))).toLowerCase();
        return m.startsWith("sh") || m.equals("hgt") || m.equals("hs") ? "sh" : "hk";
    }

    /** One day of minute points (volume and amount cumulative), as MinuteKBean. */
    private JsonObject minutes(Market.Inst i, Market.Day day, int done) {
        JsonArray all = new JsonArray();
        long volume = 0;
        double amount = 0;
        for (int m = 0; m < done; m++) {
            volume += day.volume[m];
            amount += i.value(day.volume[m], day.price[m]);
            all.add(Json.o("1", i.px(day.price[m]), "38", Market.minuteLabel(i.market, m), "8", String.valueOf(volume),
                    "9", Json.fmt(amount, 2), "37", i.px(volume == 0 || i.isIndex() ? day.price[m] : amount / volume)));
        }
        double last = done == 0 ? day.prev : day.price[done - 1];
        return Json.o("all_data", all, "quote", Json.o("2", i.px(day.prev), "1", i.px(last),
                "10", day.date.format(Market.YMD), "259", "0"), "200", "-1");
    }

    /** graph_tab_index 0: today; 1: five days, newest first; others: none (K-lines come separately). */
    private JsonArray graphData(Market.Inst i, int tab) {
        JsonArray out = new JsonArray();
        Market.Quote q = market.quote(i);
        if (tab == 0 || tab == 1) {
            out.add(minutes(i, q.day, q.done));
        }
        if (tab == 1) {
            List<LocalDate> dates = Market.barDates(q.day.date, i.bars.length);
            for (int b = i.bars.length - 1; b >= Math.max(0, i.bars.length - 4); b--) {
                out.add(minutes(i, market.day(i, dates.get(b), b), Market.sessionLength(i.market)));
            }
        }
        return out;
    }

    private JsonArray levels(Market.Quote q, boolean ask, String lang) {
        JsonArray out = new JsonArray();
        Market.Inst i = q.inst;
        double price = q.last;
        java.util.Random random = new java.util.Random(i.key.hashCode() * 31L + q.done * 7L + (ask ? 1 : 0));
        for (int k = 0; k < (i.market.equals("hk") ? 10 : 5); k++) {
            price = ask ? price + market.tick(i, price) : (k == 0 ? price : price - market.tick(i, price));
            long num = (long) (1 + random.nextInt(40)) * i.lot;
            String side = lang.equals("en") ? (ask ? "Ask " : "Bid ") : ask ? "卖" : lang.equals("sc") ? "买" : "買";
            out.add(Json.o("t", side + (k + 1), "p", i.px(price), "n", String.valueOf(1 + random.nextInt(9)),
                    "num", String.valueOf(num), "m", Json.fmt(price * num, 2), "ct", Double.compare(price, q.prev)));
        }
        return out;
    }

    private static long sum(JsonArray levels) {
        long n = 0;
        for (JsonElement e : levels) {
            n += Long.parseLong(e.getAsJsonObject().get("num").getAsString());
        }
        return n;
    }

    /** The last n trades, one per traded minute, newest first; ids are minute numbers. */
    private JsonArray ticks(Market.Quote q, int before, int n, boolean more) {
        JsonArray out = new JsonArray();
        Market.Inst i = q.inst;
        for (int m = Math.min(before, q.done) - 1; m >= 0 && out.size() < n; m--) {
            double prev = m == 0 ? q.prev : q.day.price[m - 1];
            int dir = Double.compare(q.day.price[m], prev);
            String time = Market.tradeTime(i.market, m, (m * 37) % 60);
            JsonObject t = Json.o("t", time, "p", i.px(q.day.price[m]), "m", String.valueOf(q.day.volume[m]), "ct", dir,
                    "21", String.valueOf(m), "126", dir > 0 ? "B" : dir < 0 ? "S" : "", "98", "0");
            if (more) {
                t.addProperty("99", "0");
            } else {
                t.addProperty("f", dir > 0 ? "1" : dir < 0 ? "-1" : "0");
            }
            out.add(t);
        }
        return out;
    }

    /**
     * The instruments ranked by key; shown (or null): the field that carries each row's ranked value, "23" as a number,
     * "6" as an amount (the index's Turnover tab shows its rows' turnover there).
     */
    private JsonArray rankItems(List<Market.Inst> insts, ToDoubleFunction<Market.Quote> key, boolean desc,
                                 int count, String lang, String shown) {
        List<Market.Quote> quotes = new ArrayList<>();
        for (Market.Inst i : insts) {
            quotes.add(market.quote(i));
        }
        Comparator<Market.Quote> order = Comparator.comparingDouble(key);
        quotes.sort(desc ? order.reversed() : order);
        JsonArray out = new JsonArray();
        for (Market.Quote q : quotes.subList(0, Math.min(count, quotes.size()))) {
            JsonObject o = fields(q, lang);
            if (shown != null) {
                o.addProperty(shown, shown.equals("6") ? scaled(key.applyAsDouble(q), lang) : Json.fmt(key.applyAsDouble(q), 2));
            }
            out.add(o);
        }
        return out;
    }

    // ---- declared market paths ----------------------------------------------------------------

    private Answer quotes(Req q) {
        String mkt = marketOf(q);
        String lang = q.lang();
        List<Market.Inst> indices = list(mkt, true);
        // index: the position of the page's chosen index (0 when absent or out of range), answered as focus_index
        int at = q.pInt("index", 0);
        if (at < 0 || at >= indices.size()) {
            at = 0;
        }
        Market.Inst focus = indices.get(at);
        JsonArray data = new JsonArray();
        for (Market.Inst i : indices) {
            data.add(fields(market.quote(i), lang));
        }
        // The tab's ranking grids (RankItemDetailResp rows): the market's industries (show_type 1) and concepts
        // (show_type 3), each with its average change (23) and its leading share (lead_stock, sv its change).
        JsonArray rank = new JsonArray();
        for (boolean concept : new boolean[] {false, true}) {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<JsonObject, List<Market.Inst>> s : sectors(mkt, concept).entrySet()) {
                JsonObject sector = s.getKey();
                List<Market.Inst> members = s.getValue();
                double avg = average(members);
                JsonObject lead = base(members.get(0), lang);
                lead.addProperty("sv", Json.fmt(market.quote(members.get(0)).pct(), 2));
                rows.add(Json.o("sector", Json.s(sector, "id", ""), "name", Json.text(sector.getAsJsonObject("names"), lang),
                        "23", Json.fmt(avg, 2), "ct", Double.compare(Math.round(avg * 100), 0), "delay", "0",
                        "lead_stock", lead));
            }
            rows.sort(Comparator.comparingDouble(o -> -Double.parseDouble(o.get("23").getAsString())));
            if (!rows.isEmpty()) {
                JsonArray cells = new JsonArray();
                rows.forEach(cells::add);
                rank.add(Json.o("title", concept ? t(lang, "Hot Concepts", "热门概念", "熱門概念")
                        : t(lang, "Hot Industries", "热门行业", "熱門行業"), "sector", "", "show_type", concept ? "3" : "1",
                        "sort_field", "23", "list_type", concept ? "concept" : "industry", "reverse", "1", "data", cells));
            }
        }
        Market.Quote fq = market.quote(focus);
        return Answer.app(Json.o("index", Json.o("focus_index", String.valueOf(at), "data", data), "rank", rank,
                "minute", Json.a(minutes(focus, fq.day, fq.done)), "ipolist", new JsonArray(), "delay", "0",
                "curr_quote_time", quoteTime(), "tip", "", "user_lv2_count_hk", "0",
                "price_limit", priceLimit(q.p("marketId", q.p("marketid")), lang)));
    }

    /**
     * PriceLimitData of a market page with Stock Connect quotas (instruments.json "quotas"), else null: each quota's
     * initial amount (220) and what is left of it (221, 221_str) after today's turnover so far of its market's
     * connect shares.
     */
    private JsonObject priceLimit(String marketId, String lang) {
        JsonObject page = market.quotas.getAsJsonObject(marketId);
        if (page == null) {
            return null;
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : Json.arr(page, "data")) {
            JsonObject quota = e.getAsJsonObject();
            double used = 0;
            for (Market.Inst i : list(Json.s(quota, "market", ""), false)) {
                used += "1".equals(i.str("connect")) ? market.quote(i).turnover * market.fxToHkd(i.ccy) : 0;
            }
            double left = Math.max(0, Json.d(quota, "initial", 0) - used / market.fxToHkd(Json.s(quota, "ccy", "HKD")));
            data.add(Json.o("220", Json.fmt(Json.d(quota, "initial", 0), 2), "221", Json.fmt(left, 2),
                    "221_str", scaled(left, lang), "name", Json.text(quota.getAsJsonObject("names"), lang)));
        }
        return Json.o("title", Json.text(page.getAsJsonObject("title"), lang), "data", data);
    }

    /**
     * FinanceDetailData of one statement (item ratio, income, balance, cash): the instrument's `finance`, else none; each
     * number cell also with its `current`, the value as a plain number, which the compare mode's YoY is computed from.
     */
    private static JsonObject financeDetail(Market.Inst i, String item) {
        JsonObject held = i.raw.has("finance") ? i.raw.getAsJsonObject("finance") : new JsonObject();
        JsonObject statement = held.has(item) ? held.getAsJsonObject(item).deepCopy() : Json.o("left_title", new JsonArray(), "all_data", new JsonArray());
        for (JsonElement period : Json.arr(statement, "all_data")) {
            JsonArray cells = Json.arr(period.getAsJsonObject(), "data");
            for (int k = 1; k < cells.size(); k++) {
                JsonObject cell = cells.get(k).getAsJsonObject();
                cell.addProperty("current", Json.s(cell, "value", "").replace(",", ""));
            }
        }
        return statement;
    }

    private Answer detail(Req q, boolean index) {
        Market.Inst i = inst(q);
        String lang = q.lang();
        Market.Quote quote = market.quote(i);
        int tab = q.pInt("graph_tab_index", 0);
        Bank.User user;
        synchronized (bank) {
            user = bank.appUserOrNull(q);
            if (user != null && "1".equals(q.p("click"))) {
                user.quoteClicks++;
            }
        }
        double hi = quote.high;
        double lo = quote.low;
        for (double[] b : i.bars) {
            hi = Math.max(hi, b[1]);
            lo = Math.min(lo, b[2]);
        }
        double cap = quote.last * Json.d(i.raw, "shares", 0);
        String[] labels = GRID[lang.equals("en") ? 0 : lang.equals("sc") ? 1 : 2];
        String[] values = {i.px(quote.high), i.px(quote.low), i.px(quote.open), i.px(quote.prev),
                String.valueOf(quote.volume),
            Json.fmt(quote.turnover, 2), i.px(hi), i.px(lo), String.valueOf(i.lot), Json.fmt(cap, 2)};
        double[] signed = {quote.high, quote.low, quote.open};
        JsonArray grid = new JsonArray();
        for (int k = 0; k < labels.length; k++) {
            if (i.isIndex() && k >= 8) {
                break;
            }
            grid.add(Json.o("k", labels[k], "v", values[k],
                    "zdk", k < 3 ? String.valueOf(Double.compare(signed[k], quote.prev)) : "0"));
        }
        JsonArray asks = levels(quote, true, lang);
        JsonArray bids = levels(quote, false, lang);
        long total = Math.max(1, sum(asks) + sum(bids));
        ZonedDateTime now = StandInServer.now();
        JsonObject o = Json.o("2", i.px(quote.prev), "3", i.px(quote.open), "4", i.px(quote.high), "5", i.px(quote.low),
                "8", String.valueOf(quote.volume), "9", Json.fmt(quote.turnover, 2), "title", i.name(lang) + "(" + i.code + ")",
                "date_day_jys", now.toLocalDate().toString(),
                "date_time_jys", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")), "39", i.str("listDate"),
                "203", Json.d(i.raw, "marginRatio", 0) > 0 ? "1" : "0",
                "205", i.str("connect").isEmpty() ? "0" : i.str("connect"), "207", "0", "208", "0",
                "227", i.str("marginRatio"), "subtitle", Json.o("ct", 0, "content", i.market.toUpperCase() + " " + i.code),
                "marketcode", i.market, "stockcode", i.code, "price", fields(quote, lang),
                "trade_detail", ticks(quote, Integer.MAX_VALUE, 10, false), "datagrid", grid, "tab", new JsonArray(),
                "current_graph_tab_index", String.valueOf(tab), "graph_tab_data", graphData(i, tab),
                "curr_quote_time", quoteTime(),
                "user_lv2_count_hk", String.valueOf(user == null ? 0 : user.quoteClicks), "user_count_sh", "0",
                "delay", "0", "tip", "", "cas_flag", "0", "vcm_flag", "0", "152", "0", "pos_flag", "0");
        if (!i.isIndex()) {
            Json.put(o, "ask", asks, "bid", bids, "askper", Json.fmt(sum(asks) * 100.0 / total, 2),
                    "bidper", Json.fmt(sum(bids) * 100.0 / total, 2));
            if (i.market.equals("hk")) {
                o.add("broker_buy", brokerBuy(quote, asks, bids));
            }
        }
        Market.Inst pair = market.get(i.str("ahPair"));
        if (pair != null) {
            Market.Inst a = i.market.equals("sh") ? i : pair;
            Market.Inst h = i.market.equals("sh") ? pair : i;
            Market.Quote pq = market.quote(pair);
            JsonObject ah = base(pair, lang);
            Json.put(ah, "1", pair.px(pq.last), "6", pair.px(pq.change()), "7", Json.fmt(pq.pct(), 2), "16", pair.str("state"),
                    "ct", pq.ct(), "211", Json.fmt(premium(a, h), 2), "stock_title", pair.market.equals("sh") ? "A" : "H",
                    "premium_title", lang.equals("en") ? "A/H premium" : "溢价");
            o.add("AH", ah);
        }
        if (index) {
            List<Market.Inst> members = new ArrayList<>();
            for (String key : i.list("constituents")) {
                if (market.get(key) != null) {
                    members.add(market.get(key));
                }
            }
            String up = lang.equals("en") ? "Gainers" : "领涨";
            String down = lang.equals("en") ? "Losers" : "领跌";
            o.addProperty("hasConstituents", members.isEmpty() ? "0" : "1");
            // focus: the tab asked for (the request's "constituents", 0 to 2)
            int focus = Math.max(0, Math.min(2, q.pInt("constituents", 0)));
            o.add("constituents", Json.o("focus", String.valueOf(focus), "info", Json.a(Json.o("title", up, "url", "",
                    "data", rankItems(members, Market.Quote::pct, true, 20, lang, null)), Json.o("title", down, "url", "",
                    "data", rankItems(members, Market.Quote::pct, false, 20, lang, null)), Json.o("title",
                    lang.equals("en") ? "Turnover" : "成交额", "url", "",
                    "data", rankItems(members, x -> x.turnover, true, 20, lang, "6")))));
            o.addProperty("option_flag", warrantsOn(i).isEmpty() ? "0" : "1");
        }
        return Answer.app(o);
    }

    /** A share's premium: the A price in HKD over the H price, in per cent. */
    private double premium(Market.Inst a, Market.Inst h) {
        double aHkd = market.quote(a).last * market.fxToHkd(a.ccy);
        return (aHkd / market.quote(h).last - 1) * 100;
    }

    /** ktype 0 (or unknown): daily; 1: weekly; 2: monthly. Items are newest first, dates yyyyMMdd. */
    private Answer kline(Req q) {
        Market.Inst i = inst(q);
        String ktype = q.p("ktype", "0");
        int num = Math.max(1, q.pInt("klinenum", 200));
        String end = q.p("end").replace("-", "");
        List<String[]> bars = new ArrayList<>();
        for (String[] b : market.dailyBars(i)) {
            String group = ktype.equals("1") ? weekOf(b[0]) : ktype.equals("2") ? b[0].substring(0, 6) : b[0];
            String[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            if (last != null && last[7].equals(group)) {
                last[0] = b[0];
                last[2] = i.px(Math.max(Double.parseDouble(last[2]), Double.parseDouble(b[2])));
                last[3] = i.px(Math.min(Double.parseDouble(last[3]), Double.parseDouble(b[3])));
                last[4] = b[4];
                last[5] = String.valueOf(Long.parseLong(last[5]) + Long.parseLong(b[5]));
                last[6] = Json.fmt(Double.parseDouble(last[6]) + Double.parseDouble(b[6]), 2);
            } else {
                bars.add(new String[] {b[0], b[1], b[2], b[3], b[4], b[5], b[6], group});
            }
        }
        JsonArray all = new JsonArray();
        for (int k = bars.size() - 1; k >= 0 && all.size() < num; k--) {
            String[] b = bars.get(k);
            if (!end.isEmpty() && b[0].compareTo(end) >= 0) {
                continue;
            }
            all.add(Json.o("44", b[0], "10", b[0], "3", b[1], "4", b[2], "5", b[3], "1", b[4], "8", b[5], "9", b[6],
                    "256", "0", "257", "0", "259", "0"));
        }
        return Answer.app(Json.a(Json.o("200", "-1", "num", String.valueOf(all.size()), "delay", "0", "all_data", all)));
    }

    private static String weekOf(String ymd) {
        LocalDate d = LocalDate.parse(ymd, Market.YMD);
        return d.get(IsoFields.WEEK_BASED_YEAR) + "W" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    private Answer ahRank(Req q) {
        String lang = q.lang();
        List<Object[]> pairs = new ArrayList<>();
        for (Market.Inst h : list("hk", false)) {
            Market.Inst a = market.get(h.str("ahPair"));
            if (a != null) {
                pairs.add(new Object[] {h, a, premium(a, h)});
            }
        }
        // sort_field 7: by the change of the H share (list sh0) or of the A share (sh1); else by the premium
        int by = q.pInt("sort_field", 23) != 7 ? 2 : "sh1".equals(q.p("list")) ? 1 : 0;
        pairs.sort(Comparator.comparingDouble(x -> by == 2 ? (Double) x[2] : market.quote((Market.Inst) x[by]).pct()));
        if ("1".equals(q.p("reverse", "1"))) { // the app: 1 descending, -1 ascending
            java.util.Collections.reverse(pairs);
        }
        JsonArray out = new JsonArray();
        for (Object[] p : pairs.subList(0, Math.min(pairs.size(), q.pInt("count", 50)))) {
            Market.Inst h = (Market.Inst) p[0];
            Market.Quote hq = market.quote(h);
            Market.Quote aq = market.quote((Market.Inst) p[1]);
            out.add(Json.o("0", h.code, "23", Json.fmt((Double) p[2], 2), "100", h.market, "101", h.cnName(lang),
                    "102", h.enName(), "hk_delay", "0", "sh_delay", "0",
                    "hk", Json.o("1", h.px(hq.last), "7", Json.fmt(hq.pct(), 2), "ct", hq.ct()),
                    "hs", Json.o("1", aq.inst.px(aq.last), "7", Json.fmt(aq.pct(), 2), "ct", aq.ct())));
        }
        return Answer.app(Json.o("curr_quote_time", quoteTime(), "tip", "", "delay", "0", "hk_delay", "0", "sh_delay", "0",
                "list", out));
    }

    private List<Market.Inst> members(JsonObject sector, String mkt) {
        List<Market.Inst> out = new ArrayList<>();
        for (Market.Inst i : market.insts.values()) {
            if (i.list("sectors").contains(Json.s(sector, "id", "")) && (mkt == null || i.market.equals(mkt))) {
                out.add(i);
            }
        }
        return out;
    }

    /** The industries or the concepts that hold shares of the market (null: any), each with its members, biggest change first. */
    private Map<JsonObject, List<Market.Inst>> sectors(String mkt, boolean concept) {
        Map<JsonObject, List<Market.Inst>> out = new LinkedHashMap<>();
        for (JsonElement e : market.sectors) {
            JsonObject sector = e.getAsJsonObject();
            List<Market.Inst> members = members(sector, mkt);
            if (!members.isEmpty() && Json.s(sector, "kind", "").equals("concept") == concept) {
                members.sort(Comparator.comparingDouble(i -> -market.quote(i).pct()));
                out.put(sector, members);
            }
        }
        return out;
    }

    private double average(List<Market.Inst> insts) {
        double sum = 0;
        for (Market.Inst i : insts) {
            sum += market.quote(i).pct();
        }
        return insts.isEmpty() ? 0 : sum / insts.size();
    }

    /** Industries (list_type other than concept) or concepts, by the average change of their members. */
    private Answer hotRank(Req q) {
        String mkt = q.p("marketid").isEmpty() ? null : marketOf(q);
        boolean concept = q.p("list_type").toLowerCase().contains("concept") || q.p("list_type").equals("2");
        String lang = q.lang();
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<JsonObject, List<Market.Inst>> s : sectors(mkt, concept).entrySet()) {
            JsonObject sector = s.getKey();
            List<Market.Inst> members = s.getValue();
            double avg = average(members);
            Market.Inst lead = members.get(0);
            JsonObject leadStock = base(lead, lang);
            Json.put(leadStock, "1", lead.px(market.quote(lead).last), "sv", "0");
            items.add(Json.o("sector", Json.s(sector, "id", ""), "name", Json.text(sector.getAsJsonObject("names"), lang),
                    "delay", "0", "pcf", Json.fmt(avg, 2), "ct", Double.compare(Math.round(avg * 100), 0),
                    "lead_stock", leadStock));
        }
        items.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("pcf").getAsString())));
        if ("1".equals(q.p("reverse", "1"))) { // the app: 1 descending, any other value ascending
            java.util.Collections.reverse(items);
        }
        return Answer.app(Json.o("delay", "0", "tip", "", "curr_quote_time", quoteTime(),
                "list", items.subList(0, Math.min(items.size(), q.pInt("count", 20)))));
    }

    private Answer sectorRank(Req q) {
        String lang = q.lang();
        for (JsonElement e : market.sectors) {
            JsonObject sector = e.getAsJsonObject();
            if (Json.s(sector, "id", "").equals(q.p("sector"))) {
                List<Market.Inst> members = members(sector, q.p("marketid").isEmpty() ? null : marketOf(q));
                double avg = average(members);
                JsonArray rank = rankItems(members, Market.Quote::pct, "1".equals(q.p("reverse", "1")),
                        q.pInt("count", 50), lang, "23");
                return Answer.app(Json.o("curr_quote_time", quoteTime(), "tip", "", "delay", "0",
                        "list", Json.o("alldata", rank, "name", Json.text(sector.getAsJsonObject("names"), lang),
                        "num", String.valueOf(members.size()), "7", Json.fmt(avg, 2),
                        "ct", Double.compare(Math.round(avg * 100), 0))));
            }
        }
        throw new Bank.Fail(40004, "Unknown sector " + q.p("sector"));
    }

    private List<Market.Inst> warrantsOn(Market.Inst underlying) {
        List<String> keys = new ArrayList<>(underlying.list("constituents"));
        keys.add(underlying.key);
        List<Market.Inst> out = new ArrayList<>();
        for (Market.Inst w : market.insts.values()) {
            if (w.isWarrant() && (underlying.isWarrant() ? w == underlying
                    : keys.contains(Json.s(w.raw.getAsJsonObject("warrant"), "underlying", "")))) {
                out.add(w);
            }
        }
        return out;
    }

    private static int kindOf(Market.Inst w) {
        return (int) Json.d(w.raw.getAsJsonObject("warrant"), "kind", 1);
    }

    /** The warrants on a stock (or its index constituents) by turnover; op_type (a tab's type) picks one kind. */
    private Answer derivatives(Req q) {
        Market.Inst i = inst(q);
        List<Market.Inst> warrants = new ArrayList<>();
        for (Market.Inst w : warrantsOn(i)) {
            if (q.pInt("op_type", 0) <= 0 || kindOf(w) == q.pInt("op_type", 0)) {
                warrants.add(w);
            }
        }
        JsonArray ranked = rankItems(warrants, x -> x.turnover, true, 100, q.lang(), null);
        JsonArray all = new JsonArray();
        for (int k = Math.max(0, q.pInt("start", 0)); k < ranked.size(); k++) {
            JsonObject w = ranked.get(k).getAsJsonObject();
            Json.put(w, "500", kindOf(market.get("hk" + w.get("0").getAsString())), "rank", String.valueOf(k + 1));
            all.add(w);
        }
        return Answer.app(Json.o("num", ranked.size(), "all_data", all));
    }

    /** OptionResp: one tab per warrant kind (type 1 call, 2 put, 3 bull, 4 bear) held on the stock. */
    private Answer optionTypes(Req q) {
        java.util.TreeSet<Integer> kinds = new java.util.TreeSet<>();
        for (Market.Inst w : warrantsOn(inst(q))) {
            kinds.add(kindOf(w));
        }
        int l = q.lang().equals("en") ? 0 : q.lang().equals("sc") ? 1 : 2;
        JsonArray tabs = new JsonArray();
        for (int kind : kinds) {
            tabs.add(Json.o("name", KINDS[l][Math.min(4, kind)], "type", String.valueOf(kind)));
        }
        return Answer.app(Json.o("optionList", tabs));
    }

    private Answer portfolioQuotes(Req q) {
        JsonObject map = new JsonObject();
        JsonElement data = q.data();
        for (JsonElement e : data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray()) {
            Market.Inst i = market.get(e.getAsString());
            if (i != null) {
                JsonObject item = base(i, q.lang());
                item.addProperty("1", i.px(market.quote(i).last));
                map.add(e.getAsString(), item);
            }
        }
        String now = quoteTime();
        return Answer.app(Json.o("tip", "", "extra_alert", "", "curr_quote_time", now, "hk_quote_time", now,
                "sh_quote_time", now, "user_lv2_count_hk", "0", "list", map));
    }

    private Answer tradeQuote(Req q) {
        Market.Inst i = inst(q);
        Market.Quote quote = market.quote(i);
        String lang = q.lang();
        JsonObject o = fields(quote, lang);
        JsonArray asks = levels(quote, true, lang);
        JsonArray bids = levels(quote, false, lang);
        Json.put(o, "201", i.spreadType, "202", Json.fmt(market.tick(i, quote.last), 3), "curr_quote_time", quoteTime(),
                "user_lv2_count_hk", "0", "tip", "", "207", "0", "208", "0", "cas_flag", "0", "vcm_flag", "0",
                "152", "0", "pos_flag", "0", "minute", Json.a(minutes(i, quote.day, quote.done)));
        o.add("broker_buy", Json.o("data", brokerBuy(quote, asks, bids)));
        return Answer.app(o);
    }

    /** BrokerBuy: sums, shares and queues of the levels (115-120), then the broker queues (121, 122). */
    private JsonObject brokerBuy(Market.Quote q, JsonArray asks, JsonArray bids) {
        long total = Math.max(1, sum(asks) + sum(bids));
        return Json.o("115", String.valueOf(sum(bids)), "116", String.valueOf(sum(asks)),
                "117", Json.fmt(sum(bids) * 100.0 / total, 2), "118", Json.fmt(sum(asks) * 100.0 / total, 2), "119", bids,
                "120", asks, "121", brokerQueue(q, false), "122", brokerQueue(q, true));
    }

    /** A side's broker queue, [{"code"}] in queue order, drawn from the broker table (seeded like the levels). */
    private JsonArray brokerQueue(Market.Quote q, boolean ask) {
        JsonArray out = new JsonArray();
        if (!q.inst.market.equals("hk") || market.brokers.size() == 0) {
            return out;
        }
        java.util.Random random = new java.util.Random(q.inst.key.hashCode() * 17L + q.done * 5L + (ask ? 1 : 0));
        for (int k = 4 + random.nextInt(12); k > 0; k--) {
            out.add(Json.o("code", Json.s(market.brokers.get(random.nextInt(market.brokers.size())).getAsJsonObject(),
                    "code", "")));
        }
        return out;
    }

    private JsonObject warrantFields(Market.Inst w) {
        JsonObject spec = w.raw.getAsJsonObject("warrant");
        Market.Inst under = market.get(Json.s(spec, "underlying", ""));
        double s = under == null ? 0 : market.quote(under).last;
        double p = market.quote(w).last;
        double strike = Json.d(spec, "strike", 0);
        double ratio = Json.d(spec, "ratio", 1);
        int kind = (int) Json.d(spec, "kind", 1);
        double breakEven = kind == 2 ? strike - p * ratio : strike + p * ratio;
        double gearing = p == 0 ? 0 : s / (p * ratio);
        double delta = kind == 2 ? -0.45 : 0.55;
        return Json.o("strike", strike, "ratio", ratio, "kind", kind, "issuer", Json.s(spec, "issuer", ""),
                "maturity", Market.tradingDate(StandInServer.now()).plusDays((long) Json.d(spec, "maturityDays",
                180)) .toString(), "breakEven", breakEven,
                "premium", s == 0 ? 0 : (breakEven / s - 1) * 100 * (kind == 2 ? -1 : 1), "gearing", gearing,
                "effective", gearing * Math.abs(delta), "delta", delta, "iv", Json.d(spec, "impliedVolatility", 0),
                "outstanding", Json.d(spec, "outstanding", 0) / Json.d(w.raw, "shares", 1) * 100,
                "moneyness", s == 0 ? 0 : (s / strike - 1) * 100 * (kind == 2 ? -1 : 1));
    }

    private Answer technical(Req q) {
        Market.Inst i = inst(q);
        JsonObject o = base(i, q.lang());
        if (i.isWarrant()) {
            JsonObject w = warrantFields(i);
            o.add("technical_data", Json.o("leverageratio", Json.fmt(w.get("gearing").getAsDouble(), 2),
                    "effectivegearing", Json.fmt(w.get("effective").getAsDouble(), 2),
                    "break_even_point", Json.fmt(w.get("breakEven").getAsDouble(), 3),
                    "implied_volatility", Json.fmt(w.get("iv").getAsDouble(), 2),
                    "outstandingratio", Json.fmt(w.get("outstanding").getAsDouble(), 2)));
        }
        return Answer.app(o);
    }

    private Answer company(Req q) {
        Market.Inst i = inst(q);
        String lang = q.lang();
        Market.Quote quote = market.quote(i);
        String listed = i.str("listDate");
        if (listed.length() == 8) {
            listed = listed.substring(0, 4) + "-" + listed.substring(4, 6) + "-" + listed.substring(6);
        }
        JsonObject co = Json.o("full_name", i.name(lang), "english_name", i.enName(), "name", i.name(lang), "code", i.code,
                "time_to_market", listed, "listed_date", listed, "list_date", listed,
                "total_shares", String.valueOf((long) Json.d(i.raw, "shares", 0)), "lot_number", String.valueOf(i.lot),
                "scale_of_spread", Json.fmt(market.tick(i, quote.last), 3), "unit", i.ccy, "ct", quote.ct(),
                "pcf", Json.fmt(quote.pct(), 2), "sale_price", i.raw.has("issuePrice") ? i.px(Json.d(i.raw, "issuePrice", 0)) : "",
                "main_business", "", "brief_desc", "",
                "chairman", Json.text(i.raw.getAsJsonObject("chairman"), lang),
                "major_share_holder", Json.text(i.raw.getAsJsonObject("majorHolder"), lang));
        // industry: the HK share's brief (HKCoOverviewModel) reads its industries with their average change; the
        // other profiles (CoOverViewData) read their names
        boolean brief = i.market.equals("hk") && q.p("stock_type", i.type).startsWith("0101");
        JsonArray industry = new JsonArray();
        for (Map.Entry<JsonObject, List<Market.Inst>> s : sectors(i.market, false).entrySet()) {
            if (s.getValue().contains(i)) {
                String name = Json.text(s.getKey().getAsJsonObject("names"), lang);
                double avg = average(s.getValue());
                industry.add(brief ? Json.o("code", Json.s(s.getKey(), "id", ""), "name", name,
                        "pcf", (avg > 0 ? "+" : "") + Json.fmt(avg, 2) + "%", "ct", Double.compare(Math.round(avg * 100), 0))
                        : Json.v(name));
            }
        }
        co.add("industry", industry);
        JsonObject fund = i.raw.getAsJsonObject("fund");
        if (fund != null) {
            Json.put(co, "etf_type", Json.text(fund.getAsJsonObject("etfType"), lang),
                    "underlyingasset", Json.text(fund.getAsJsonObject("underlying"), lang),
                    "issue", Json.text(fund.getAsJsonObject("issuer"), lang), "fund_size", grouped((long) Json.d(fund, "size", 0)),
                    "management_fee", Json.fmt(Json.d(fund, "fee", 0), 2) + "%", "fund_currency", i.ccy);
        }
        if (i.isWarrant()) {
            JsonObject w = warrantFields(i);
            Json.put(co, "maturity_date", w.get("maturity").getAsString(),
                    "last_trading_day", w.get("maturity").getAsString(),
                    "strike_price", Json.fmt(w.get("strike").getAsDouble(), 3),
                    "entitlement_ratio", Json.fmt(w.get("ratio").getAsDouble(), 2), "issue", w.get("issuer").getAsString(),
                    "warrantcharacter", w.get("kind").getAsInt() == 2 ? "Put" : "Call");
        }
        JsonObject o = base(i, lang);
        o.add("co_overview", co);
        o.add("com_executive", executives(i, lang));
        o.add("dividends", dividends(i, lang, 0, Integer.MAX_VALUE));
        Json.put(o, "stock_ownership_chg", ownership(i, lang, 0, Integer.MAX_VALUE), "share_split_consol", splits(i, lang),
                "buyback", buybacks(i, 0, Integer.MAX_VALUE), "main_business", business(i, "", "", 0, lang)[1],
                "operating_status", i.raw.has("operating") ? operating(i, lang) : null);
        return Answer.app(o);
    }

    /**
     * StockOwnershipChgModel list from instruments.json "ownership" (newest first: holder, type of position, lead,
     * change and shares held after it, date yyyyMMdd): the change against the holding before it and the holding
     * against the issue in per cent, idx = position from 1; the rows after idx {@code after}, at most {@code limit}.
     */
    private static JsonArray ownership(Market.Inst i, String lang, long after, int limit) {
        JsonArray out = new JsonArray();
        JsonArray all = Json.arr(i.raw, "ownership");
        for (int k = (int) after; k < all.size() && out.size() < limit; k++) {
            JsonObject o = all.get(k).getAsJsonObject();
            double change = Json.d(o, "change", 0);
            double held = Json.d(o, "shares", 0);
            out.add(Json.o("title", Json.text(o.getAsJsonObject("holder"), lang), "p_type", Json.text(o.getAsJsonObject("type"), lang),
                    "lead_flag", Json.b(o, "lead") ? "1" : "", "ct", (int) Math.signum(change),
                    "p_change", (change > 0 ? "+" : "") + Json.fmt(change / (held - change) * 100, 2) + "%",
                    "p_amount", grouped((long) held), "p_radio", Json.fmt(held / Json.d(i.raw, "shares", 1) * 100, 2) + "%",
                    "date", day(Json.s(o, "date", "")), "idx", k + 1));
        }
        return out;
    }

    /**
     * BuybackModel list from instruments.json "buybacks" (newest first: date yyyyMMdd, price, shares): 720 price,
     * 721 amount (price x shares, in ten thousands), 722 date; the rows after idx {@code after}, at most {@code limit}.
     */
    private static JsonArray buybacks(Market.Inst i, long after, int limit) {
        JsonArray out = new JsonArray();
        JsonArray all = Json.arr(i.raw, "buybacks");
        for (int k = (int) after; k < all.size() && out.size() < limit; k++) {
            JsonObject o = all.get(k).getAsJsonObject();
            out.add(Json.o("720", i.px(Json.d(o, "price", 0)), "721", Json.fmt(Json.d(o, "price", 0) * Json.d(o, "shares", 0) / 1e4, 2),
                    "722", day(Json.s(o, "date", "")), "idx", k + 1));
        }
        return out;
    }

    /** ShareSplitModel list from instruments.json "splits": code, method, date (yyyy-MM-dd), title (its terms' lines). */
    private static JsonArray splits(Market.Inst i, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(i.raw, "splits")) {
            JsonObject o = e.getAsJsonObject();
            JsonArray lines = new JsonArray();
            for (JsonElement line : Json.arr(o, "lines")) {
                lines.add(Json.text(line.getAsJsonObject(), lang));
            }
            out.add(Json.o("code", i.code, "method", Json.text(o.getAsJsonObject("method"), lang), "date", day(Json.s(o, "date", "")),
                    "title", lines));
        }
        return out;
    }

    /** OperatingStatusModel from instruments.json "operating" (date yyyy-MM-dd, retro, prospect); {} when none. */
    private static JsonObject operating(Market.Inst i, String lang) {
        JsonObject o = i.raw.getAsJsonObject("operating");
        return o == null ? new JsonObject() : Json.o("date", day(Json.s(o, "date", "")),
                "retro", Json.text(o.getAsJsonObject("retro"), lang), "prospect", Json.text(o.getAsJsonObject("prospect"), lang));
    }

    /**
     * The held periods of instruments.json "mainBusiness" (newest first) of report type {@code type} (0: all) as
     * year_list, and as MainBusinessModel the period of that date and report type ({@code date} empty: the newest):
     * each classification's forms with revenue, growth (ct its sign) and share of the classification's revenue.
     */
    private static JsonElement[] business(Market.Inst i, String date, String reportType, int type, String lang) {
        JsonArray years = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement e : Json.arr(i.raw, "mainBusiness")) {
            JsonObject p = e.getAsJsonObject();
            int kind = (int) Json.d(p, "type", 0);
            if (type == 0 || type == kind) {
                years.add(Json.o("1000", day(Json.s(p, "date", "")), "1002", kind));
                boolean asked = date.isEmpty() || date.equals(day(Json.s(p, "date", ""))) && reportType.equals(String.valueOf(kind));
                chosen = chosen == null && asked ? p : chosen;
            }
        }
        if (chosen == null) {
            return new JsonElement[] {years, null};
        }
        JsonArray infos = new JsonArray();
        for (JsonElement e : Json.arr(chosen, "info")) {
            JsonObject info = e.getAsJsonObject();
            double total = 0;
            for (JsonElement f : Json.arr(info, "form")) {
                total += Json.d(f.getAsJsonObject(), "revenue", 0);
            }
            JsonArray forms = new JsonArray();
            for (JsonElement f : Json.arr(info, "form")) {
                JsonObject form = f.getAsJsonObject();
                double growth = Json.d(form, "growth", 0);
                String share = Json.fmt(Json.d(form, "revenue", 0) / total * 100, 2);
                forms.add(Json.o("ct", (int) Math.signum(growth), "1173", Json.text(form.getAsJsonObject("name"), lang),
                        "1174", scaled(Json.d(form, "revenue", 0) * 1e6, lang),
                        "1175", (growth > 0 ? "+" : "") + Json.fmt(growth, 2) + "%", "1176", share + "%", "1176_origin", share));
            }
            infos.add(Json.o("1001", Json.s(chosen, "ccy", i.ccy), "1172", (int) Json.d(info, "classification", 0), "form", forms));
        }
        return new JsonElement[] {years, Json.o("1000", day(Json.s(chosen, "date", "")), "1002", (int) Json.d(chosen, "type", 0),
                "info", infos)};
    }

    /** GET mainbusiness?marketcode=&stockcode=&councn=&shsz=&year=&type=: MainBusinessDetailData; shsz the report type (0: all). */
    private Answer mainBusiness(Req q) {
        JsonElement[] held = business(inst(q), q.p("year"), q.p("type"), q.pInt("shsz", 0), q.lang());
        return Answer.app(Json.o("year_list", held[0].getAsJsonArray().size() == 0 ? null : held[0], "main_business", held[1]));
    }

    /**
     * StockFinanceInformation list: for each statement the instrument holds in "finance", item (its name, which the
     * row opens), titles (the statement's title and its latest period) and data (each row's latest value).
     */
    private static JsonArray financeSummary(Market.Inst i) {
        JsonArray out = new JsonArray();
        JsonObject held = i.raw.has("finance") ? i.raw.getAsJsonObject("finance") : new JsonObject();
        for (String item : held.keySet()) {
            JsonArray titles = Json.arr(held.getAsJsonObject(item), "left_title");
            JsonArray latest = Json.arr(Json.arr(held.getAsJsonObject(item), "all_data").get(0).getAsJsonObject(), "data");
            JsonArray rows = new JsonArray();
            for (int k = 1; k < titles.size(); k++) {
                rows.add(Json.o("title", Json.s(titles.get(k).getAsJsonObject(), "title", ""),
                        "value", Json.s(latest.get(k).getAsJsonObject(), "value", "")));
            }
            out.add(Json.o("item", item, "titles", Json.a(Json.s(titles.get(0).getAsJsonObject(), "title", ""),
                    Json.s(latest.get(0).getAsJsonObject(), "value", "")), "data", rows));
        }
        return out;
    }

    /**
     * GET financeindicator?marketcode=&stockcode=&code=&report_type=&currency_type=: FinanceIndicatorResp; mainIndex
     * the latest report of "indicators" (currency the instrument's), cmpData the figure {@code code} of each held
     * report ("indicators" and its "past", newest first) of report_type (0 all), with its change on the report of its
     * type a year before (cmpValue, a ratio), and the closes of the daily bars (none when no report is of that type).
     * {} when none are held.
     */
    private Answer financeIndicator(Req q) {
        Market.Inst i = inst(q);
        JsonObject latest = indicators(i);
        if (latest.size() == 0) {
            return Answer.app(Json.o());
        }
        String code = q.p("code");
        int type = q.pInt("report_type", 0);
        List<JsonObject> shown = new ArrayList<>();
        List<JsonObject> reports = new ArrayList<>(List.of(latest));
        Json.arr(latest, "past").forEach(e -> reports.add(e.getAsJsonObject()));
        for (JsonObject r : reports) {
            if (r.has(code) && (type == 0 || type == (int) Json.d(r, "reportType", 4))) {
                shown.add(r);
            }
        }
        JsonArray figures = new JsonArray();
        for (JsonObject r : shown) {
            double v = Json.d(r, code, 0);
            double before = 0;
            for (JsonObject p : reports) {
                if (p.has(code) && Json.d(p, "reportType", 4) == Json.d(r, "reportType", 4)
                        && Json.d(p, "yearend", 0) == Json.d(r, "yearend", 0) - 1) {
                    before = Json.d(p, code, 0);
                }
            }
            figures.add(Json.o("cmpValue", before == 0 ? "" : Json.fmt(v / before - 1, 4), "yearend",
                    (int) Json.d(r, "yearend", 0), "reportType", (int) Json.d(r, "reportType", 4), "value", v));
        }
        JsonArray closes = new JsonArray();
        for (String[] b : figures.size() == 0 ? List.<String[]>of() : market.dailyBars(i)) {
            closes.add(Json.o("closePrice", Double.parseDouble(b[4]), "tradingDay", Integer.parseInt(b[0])));
        }
        JsonObject main = latest.deepCopy();
        main.remove("past");
        main.addProperty("currency", i.ccy);
        return Answer.app(Json.o("mainIndex", main, "cmpData", Json.o("closePrices", closes, "financeData", figures)));
    }

    /**
     * GET analysisinfo?marketcode=&stockcode=: AnalysisInfoResp from instruments.json "ratings": agency_rate_change
     * (the ratings as they are), his_rating (each month from the first rating date to the last: the ratings then in
     * force, cur or else last, with their average, count and count per rating 5-1) and rating_stats (the last month's,
     * and the current target prices' average, lowest, highest and count, with the last price). {} when none.
     */
    private Answer analysis(Req q) {
        Market.Inst i = inst(q);
        JsonArray ratings = Json.arr(i.raw, "ratings");
        if (ratings.size() == 0) {
            return Answer.app(Json.o());
        }
        String first = "9999";
        String last = "";
        List<Double> targets = new ArrayList<>();
        for (JsonElement e : ratings) {
            for (String when : new String[] {"cur", "last"}) {
                String date = Json.s(e.getAsJsonObject().getAsJsonObject(when), "date", "");
                first = date.isEmpty() || date.compareTo(first) > 0 ? first : date;
                last = date.compareTo(last) > 0 ? date : last;
            }
            targets.add(Json.d(e.getAsJsonObject().getAsJsonObject("cur"), "price", 0));
        }
        JsonArray months = new JsonArray();
        for (java.time.YearMonth m = java.time.YearMonth.parse(first.substring(0, 7));
             !m.isAfter(java.time.YearMonth.parse(last.substring(0, 7))); m = m.plusMonths(1)) {
            String end = m.atEndOfMonth().toString();
            int[] tab = new int[6];
            double sum = 0;
            int n = 0;
            for (JsonElement e : ratings) {
                JsonObject cur = e.getAsJsonObject().getAsJsonObject("cur");
                JsonObject before = e.getAsJsonObject().getAsJsonObject("last");
                JsonObject held = Json.s(cur, "date", "").compareTo(end) <= 0 ? cur
                        : Json.s(before, "date", "9999").compareTo(end) <= 0 ? before : null;
                int rating = held == null ? 0 : Math.min(5, Math.max(1, (int) Json.d(held, "rating", 3)));
                tab[rating] += held == null ? 0 : 1;
                sum += rating;
                n += held == null ? 0 : 1;
            }
            if (n > 0) {
                months.add(Json.o("mon", m.toString(), "avg", Json.fmt(sum / n, 2), "count", n,
                        "ratingTab", Json.o("5", tab[5], "4", tab[4], "3", tab[3], "2", tab[2], "1", tab[1])));
            }
        }
        double average = targets.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        JsonObject price = Json.o("avg", i.px(average), "count", targets.size(), "cur", i.px(market.quote(i).last),
                "max", i.px(java.util.Collections.max(targets)), "min", i.px(java.util.Collections.min(targets)));
        return Answer.app(Json.o("agency_rate_change", ratings, "his_rating", months, "rating_stats",
                Json.o("price", price, "rating", months.size() == 0 ? null : months.get(months.size() - 1))));
    }

    /** ComExecutiveModel list from instruments.json "executives": 736 position, 737 name, 735 background. */
    private static JsonArray executives(Market.Inst i, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(i.raw, "executives")) {
            JsonObject x = e.getAsJsonObject();
            out.add(Json.o("736", Json.text(x.getAsJsonObject("position"), lang), "737", Json.text(x.getAsJsonObject("name"),
                    lang), "735", Json.text(x.getAsJsonObject("background"), lang)));
        }
        return out;
    }

    /**
     * DividendsModel list from instruments.json "dividends" (newest first): 717 text, 228 ex-date, 229 payout date
     * (yyyy-MM-dd), idx = position from 1; the rows after idx {@code after}, at most {@code limit}.
     */
    private static JsonArray dividends(Market.Inst i, String lang, long after, int limit) {
        JsonArray out = new JsonArray();
        JsonArray all = Json.arr(i.raw, "dividends");
        for (int k = (int) after; k < all.size() && out.size() < limit; k++) {
            JsonObject d = all.get(k).getAsJsonObject();
            out.add(Json.o("717", Json.text(d.getAsJsonObject("text"), lang), "228", day(Json.s(d, "exDate", "")),
                    "229", day(Json.s(d, "payDate", "")), "idx", k + 1));
        }
        return out;
    }

    private static String day(String ymd) {
        return ymd.length() == 8 ? ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6) : ymd;
    }

    // ---- paths invented for calls that had none ------------------------------------------------

    /** GET dividends?marketcode=&stockcode=&limit=&idx=: one page after idx (none: the first). */
    private Answer dividends(Req q) {
        return Answer.app(dividends(inst(q), q.lang(), Math.max(0, (long) q.pInt("idx", 0)), q.pInt("limit", 20)));
    }

    // broker holdings: instruments.json "brokerHoldings" {broker code: the shares it held at the close of each of the
    // last days of the held bars, oldest first}

    /** GET brokerratiomore?marketcode=&stockcode=: each broker's latest holding, the largest share of the issue first. */
    private Answer brokerRatios(Req q) {
        Market.Inst i = inst(q);
        JsonObject held = brokerHoldings(i);
        List<JsonObject> rows = new ArrayList<>();
        double sum = 0;
        String updated = null;
        for (String broker : held.keySet()) {
            JsonArray days = held.getAsJsonArray(broker);
            long shares = days.get(days.size() - 1).getAsLong();
            double ratio = Json.num(shares / Json.d(i.raw, "shares", 1) * 100, 4);
            sum += ratio;
            updated = holdingDay(i, days.size(), days.size() - 1);
            rows.add(Json.o("brkID", broker, "brkName", brokerName(broker, q.lang()), "shares", grouped(shares),
                    "mktCap", scaled(shares * i.bars[i.bars.length - 1][3], q.lang()), "ratio", ratio,
                    "ratioStr", Json.fmt(ratio, 2) + "%"));
        }
        rows.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("ratio").getAsDouble()));
        return Answer.app(Json.o("list", Json.list(rows), "total", Json.o("brkNum", rows.size(), "ratio", Json.fmt(sum, 2) + "%",
                "updTime", updated)));
    }

    /** GET brokerholddetail?marketcode=&stockcode=&broker_id=: the brokers, one broker's daily holdings and first rows. */
    private Answer brokerHoldDetail(Req q) {
        Market.Inst i = inst(q);
        String broker = q.p("broker_id", "");
        JsonArray brokers = new JsonArray();
        for (String code : brokerHoldings(i).keySet()) {
            brokers.add(Json.o("brkID", code, "brkName", brokerName(code, q.lang())));
        }
        JsonArray days = Json.arr(brokerHoldings(i), broker);
        JsonArray kline = new JsonArray();
        for (int k = days.size() - 1; k >= 0; k--) {
            long shares = days.get(k).getAsLong();
            int bar = i.bars.length - days.size() + k;
            double close = i.bars[bar][3];
            double prev = bar == 0 ? i.bars[bar][0] : i.bars[bar - 1][3];
            kline.add(Json.o("trdDay", holdingDay(i, days.size(), k), "shares", String.valueOf(shares),
                    "netShares", String.valueOf(k == 0 ? 0 : shares - days.get(k - 1).getAsLong()),
                    "shareHoldRatio", Json.num(shares / Json.d(i.raw, "shares", 1) * 100, 4), "cp", close,
                    "upDown", Json.num((close - prev) / prev * 100, 2), "idx", k));
        }
        String updated = days.size() == 0 ? null : holdingDay(i, days.size(), days.size() - 1);
        return Answer.app(Json.o("broker_list", brokers, "broker_detail_kline", Json.o("list", kline, "num", kline.size(),
                "updTime", updated), "broker_detail_list", holdingRows(i, broker, 0)));
    }

    /** One broker's table rows, newest day first, after the row idx {@code after} (0: the first page of 30). */
    private static JsonObject holdingRows(Market.Inst i, String broker, int after) {
        JsonArray days = Json.arr(brokerHoldings(i), broker);
        JsonArray rows = new JsonArray();
        for (int k = days.size() - 1 - after; k >= 0 && rows.size() < 30; k--) {
            long shares = days.get(k).getAsLong();
            long net = k == 0 ? 0 : shares - days.get(k - 1).getAsLong();
            rows.add(Json.o("trdDay", holdingDay(i, days.size(), k), "shares", grouped(shares),
                    "netShares", k == 0 ? "--" : (net > 0 ? "+" : "") + grouped(net),
                    "shareHoldRatio", Json.fmt(shares / Json.d(i.raw, "shares", 1) * 100, 2) + "%", "ct", Long.signum(net),
                    "idx", days.size() - k));
        }
        return Json.o("list", rows, "num", rows.size(),
                "updTime", days.size() == 0 ? null : holdingDay(i, days.size(), days.size() - 1));
    }

    private static JsonObject brokerHoldings(Market.Inst i) {
        return i.raw.has("brokerHoldings") ? i.raw.getAsJsonObject("brokerHoldings") : new JsonObject();
    }

    /** The date (yyyy-MM-dd) of held day k of n: the held days are the last n days of the bars. */
    private static String holdingDay(Market.Inst i, int n, int k) {
        List<LocalDate> dates = Market.barDates(Market.tradingDate(StandInServer.now()), i.bars.length);
        return day(dates.get(dates.size() - n + k).format(Market.YMD));
    }

    private String brokerName(String code, String lang) {
        for (JsonElement e : market.brokers) {
            if (Json.s(e.getAsJsonObject(), "code", "").equals(code)) {
                return Json.text(e.getAsJsonObject().getAsJsonObject("names"), lang);
            }
        }
        return code;
    }

    private static String grouped(long n) {
        return String.format(java.util.Locale.US, "%,d", n);
    }

    /** An amount with its unit: 331.28B (English), 3312.78亿 (Chinese). */
    private static String scaled(double x, String lang) {
        if (lang.equals("en")) {
            return x >= 1e9 ? Json.fmt(x / 1e9, 2) + "B" : x >= 1e6 ? Json.fmt(x / 1e6, 2) + "M" : Json.fmt(x, 2);
        }
        return x >= 1e8 ? Json.fmt(x / 1e8, 2) + "亿" : x >= 1e4 ? Json.fmt(x / 1e4, 2) + "万" : Json.fmt(x, 2);
    }

    /**
     * GET financecompare?marketcode=&stockcode=&code=&type=: the instrument and its peers (instruments of its market
     * in its first sector) that hold instruments.json "indicators"[code], highest first; type = the most ranks
     * answered (the compare screen asks 1000, the stock page's short list 4); avgValue over all of them.
     */
    private Answer financeCompare(Req q) {
        Market.Inst i = inst(q);
        String code = q.p("code", "");
        List<String> sectors = i.list("sectors");
        List<Market.Inst> peers = new ArrayList<>();
        for (Market.Inst p : market.insts.values()) {
            if (p.market.equals(i.market) && Json.s(indicators(p), code, null) != null
                    && (p == i || !sectors.isEmpty() && p.list("sectors").contains(sectors.get(0)))) {
                peers.add(p);
            }
        }
        peers.sort(Comparator.comparingDouble((Market.Inst p) -> -Json.d(indicators(p), code, 0)));
        double sum = 0;
        JsonArray ranks = new JsonArray();
        for (Market.Inst p : peers) {
            sum += Json.d(indicators(p), code, 0);
            if (ranks.size() < q.pInt("type", 1000)) {
                ranks.add(Json.o("rank", ranks.size() + 1, "cnSName", p.name(q.lang()), "value", Json.s(indicators(p), code, ""),
                        "symbol", p.key, "thirdClass", p.type));
            }
        }
        JsonObject own = indicators(i);
        return Answer.app(Json.o("yearend", (int) Json.d(own, "yearend", 0), "reportType", (int) Json.d(own, "reportType", 4),
                "total", peers.size(), "avgValue", peers.isEmpty() ? "" : Json.fmt(sum / peers.size(), 2), "ranks", ranks));
    }

    private static JsonObject indicators(Market.Inst i) {
        return i.raw.has("indicators") ? i.raw.getAsJsonObject("indicators") : new JsonObject();
    }

    private JsonObject status(String mkt, String lang) {
        String state = Market.state(mkt, StandInServer.now());
        boolean en = lang.equals("en");
        String title = state.equals("OPEN") ? (en ? "Trading" : "交易中")
                : state.equals("PRE_OPEN") ? (en ? "Pre-open" : "竞价中")
                : en ? "Closed" : lang.equals("sc") ? "已收盘" : "已收市";
        return Json.o("title", title, "exchange_status", state);
    }

    /**
     * Quotes for the codes sent (a logged-in user sending none gets the stored list); logged-in users get its version,
     * and is_set_msg 1 on the stocks they have price alerts on. non_auth 1 only says the call needs no login: the edit
     * screen asks with it, logged in, for the stored list's alert flags.
     */
    private Answer watchlist(Req q) {
        String lang = q.lang();
        JsonObject data = dataObject(q);
        Bank.User user;
        synchronized (bank) {
            user = bank.appUserOrNull(q);
        }
        List<String> codes = new ArrayList<>();
        String version = "0";
        for (JsonElement e : Json.arr(data, "portfolio")) {
            codes.add(e.isJsonObject() ? Json.s(e.getAsJsonObject(), "100", "") + Json.s(e.getAsJsonObject(), "0",
                    "") : e.getAsString());
        }
        if (user != null) {
            synchronized (bank) {
                if (codes.isEmpty()) {
                    codes.addAll(user.watchlist);
                }
                version = String.valueOf(user.watchVersion);
            }
        }
        JsonArray stocks = new JsonArray();
        for (String code : codes) {
            Market.Inst i = market.get(code);
            if (i == null) {
                continue;
            }
            Market.Quote quote = market.quote(i);
            JsonObject o = fields(quote, lang);
            Json.put(o, "value_6", quote.change(), "value_7", quote.pct(), "is_set_msg", reminded(user, i.key) ? "1" : "0");
            JsonObject news = content.latestFor(i.key);
            if (news != null) {
                o.add("news", Json.o("news_id", Json.s(news, "id", ""), "news_dt", String.valueOf(content.time(news))));
            }
            stocks.add(o);
        }
        JsonArray indices = new JsonArray();
        List<String> wanted = new ArrayList<>();
        for (JsonElement e : Json.arr(data, "index")) {
            wanted.add(e.getAsString());
        }
        if (wanted.isEmpty()) {
            wanted = List.of("hkHSI", "hkHSCEI", "sh000001");
        }
        for (String code : wanted) {
            Market.Inst i = market.get(code);
            if (i != null) {
                indices.add(fields(market.quote(i), lang));
            }
        }
        String now = quoteTime();
        return Answer.app(Json.o("delay_info", Json.o("delay_sh", "0", "delay_hk", "0", "sh_time", now, "hk_time", now),
                "sh_time_status", status("sh", lang), "hk_time_status", status("hk", lang),
                "index", Json.o("data", indices),
                "portfolio", Json.o("data", stocks, "version", "1".equals(Json.s(data, "not_need_version", "0")) ? null : version),
                "lv2_flushing", "", "flush_to", "", "user_lv2_count_hk", "0", "extra_alert", ""));
    }

    /** The user (if any) has a price alert on the stock (users.json "reminders"). */
    private boolean reminded(Bank.User user, String key) {
        synchronized (bank) {
            return user != null && user.reminders.stream().anyMatch(r -> r.key.equalsIgnoreCase(key));
        }
    }

    private static JsonObject dataObject(Req q) {
        return q.data() != null && q.data().isJsonObject() ? q.data().getAsJsonObject() : new JsonObject();
    }

    /** Saves the list under the sender's version when it is newer than the stored one (the app sends its version + 1); otherwise code 5000. */
    private Answer updateWatchlist(Req q) {
        synchronized (bank) {
            try {
                Bank.User user = bank.appUser(q);
                JsonObject data = dataObject(q);
                long version = (long) Json.d(data, "version", -1);
                if (version <= user.watchVersion) {
                    return Answer.json(200, Json.o("code", 5000, "data", Json.o("version", String.valueOf(user.watchVersion)),
                            "msg", "The watchlist was changed elsewhere. Please refresh."));
                }
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : Json.arr(data, "portfolio")) {
                    items.add(e.getAsJsonObject());
                }
                items.sort(Comparator.comparingDouble(o -> Json.d(o, "p", 0)));
                user.watchlist.clear();
                for (JsonObject o : items) {
                    Market.Inst i = market.get(Json.s(o, "100", ""), Json.s(o, "0", ""));
                    if (i != null && !user.watchlist.contains(i.key)) {
                        user.watchlist.add(i.key);
                    }
                }
                user.watchVersion = version;
                return Answer.app(Json.o("version", String.valueOf(user.watchVersion)));
            } catch (Bank.Fail f) {
                return Answer.appError(f.code, f.getMessage());
            }
        }
    }

    private List<String> codesOf(Req q) {
        List<String> codes = new ArrayList<>();
        JsonElement data = q.data();
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                codes.add(e.getAsString());
            }
        }
        for (String c : q.p("codes", q.p("data")).split(",")) {
            if (!c.isBlank()) {
                codes.add(c.trim());
            }
        }
        return codes;
    }

    private Answer indexQuote(Req q) {
        JsonArray list = new JsonArray();
        for (String code : codesOf(q)) {
            Market.Inst i = market.get(code);
            if (i != null) {
                list.add(fields(market.quote(i), q.lang()));
            }
        }
        return Answer.app(Json.o("list", list));
    }

    private Answer stocks(Req q) {
        JsonArray list = new JsonArray();
        for (String code : codesOf(q)) {
            Market.Inst i = market.find(code);
            if (i != null) {
                list.add(Json.o("market_code", i.market, "stock_code", i.code, "stock_name", i.name(q.lang()),
                        "stock_type", i.type));
            }
        }
        return Answer.app(list);
    }

    private Answer marketStatus(Req q) {
        JsonArray list = new JsonArray();
        long seconds = StandInServer.now().toEpochSecond();
        for (String mkt : new String[] {"hk", "sh"}) {
            Market.Inst index = list(mkt, true).get(0);
            Market.Quote quote = market.quote(index);
            list.add(Json.o("0", index.code, "1", index.px(quote.last), "6", index.px(quote.change()),
                    "7", Json.fmt(quote.pct(), 2), "109", index.type, "100", mkt,
                    "800", Market.state(mkt, StandInServer.now()), "server_time", String.valueOf(seconds)));
        }
        return Answer.app(list);
    }

    private Answer priceSpread(Req q) {
        JsonArray table = market.spreads.getAsJsonArray(q.p("type", "1"));
        if (table == null) {
            throw new Bank.Fail(40004, "Unknown spread table " + q.p("type"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : table) {
            JsonArray b = e.getAsJsonArray();
            out.add(Json.o("from", b.get(0).getAsString(), "to", b.get(1).getAsString(),
                    "spread", b.get(2).getAsString()));
        }
        return Answer.app(Json.o("spread", out));
    }

    /** Raw {"response":{"docs":[...]}} (the shape SearchResp reads, without the app envelope). */
    private Answer search(Req q) {
        String key = q.p("key", q.p("q", q.p("keyword"))).trim().toLowerCase();
        String onlyMarket = q.p("market").toLowerCase();
        JsonArray docs = new JsonArray();
        for (Market.Inst i : market.insts.values()) {
            boolean hit = !key.isEmpty() && (i.key.toLowerCase().contains(key) || i.code.toLowerCase().contains(key)
                    || i.name("sc").toLowerCase().contains(key) || i.name("tc").toLowerCase().contains(key)
                    || i.enName().toLowerCase().contains(key));
            if (hit && (onlyMarket.isEmpty() || onlyMarket.equals(i.market))) {
                synchronized (searches) {
                    searches.merge(i.key, 1, Integer::sum);
                }
                docs.add(Json.o("SecuCode", i.code, "Name", i.name("sc"), "TrdChnName", i.name("tc"),
                        "EngName", i.enName(), "SecuMarket", i.market, "third_class", i.type,
                        "HSGConnectFlag", "1".equals(i.str("connect")) ? 1 : 0, "Symbol", i.key,
                        "SecuCategory", i.type.substring(0, 2), "ListedState", "1", "CNParticular", "", "CNEvent", "",
                        "ExDate", "", "PayDate", ""));
            }
        }
        return Answer.raw(Json.o("response", Json.o("docs", docs)));
    }

    /** Stocks by turnover: today ("day"), or today plus the last four days ("week"). */
    private Answer hotStocks(Req q) {
        boolean week = q.p("period").toLowerCase().startsWith("w") || q.p("period").equals("2");
        int size = Math.max(1, q.pInt("per_page", q.pInt("pageSize", 20)));
        int page = Math.max(1, q.pInt("page", 1));
        List<Market.Inst> stocks = list(null, false);
        Map<Market.Inst, Double> turnover = new HashMap<>();
        for (Market.Inst i : stocks) {
            double t = market.quote(i).turnover * market.fxToHkd(i.ccy);
            for (int b = i.bars.length - 1; week && b >= i.bars.length - 4; b--) {
                t += i.value(i.bars[b][4], i.bars[b][3]) * market.fxToHkd(i.ccy);
            }
            turnover.put(i, t);
        }
        stocks.sort(Comparator.comparingDouble(i -> -turnover.get(i)));
        JsonArray out = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(stocks.size(), page * size); k++) {
            out.add(fields(market.quote(stocks.get(k)), q.lang()));
        }
        return Answer.app(out);
    }

    /**
     * type 1 (the watchlist's card): Hong Kong only; otherwise (the home card) all markets. Ordered by searches, then
     * watchers, then turnover. Empty for a card its user turned off (topsearchesstatus 1).
     */
    private Answer topSearches(Req q) {
        String lang = q.lang();
        List<Market.Inst> stocks = list("1".equals(q.p("type")) ? "hk" : null, false);
        Map<Market.Inst, Double> score = new HashMap<>();
        synchronized (bank) {
            Bank.User user = bank.appUserOrNull(q);
            if (user != null && ("1".equals(q.p("type")) ? user.topStatus : user.topMainStatus) == 1) {
                return Answer.app(new JsonArray());
            }
            for (Market.Inst i : stocks) {
                double s = searches.getOrDefault(i.key, 0) * 1e6;
                for (Bank.User u : bank.users) {
                    s += u.watchlist.contains(i.key) ? 1e3 : 0;
                }
                score.put(i, s + Math.min(999, market.quote(i).turnover / 1e9));
            }
        }
        stocks.sort(Comparator.comparingDouble(i -> -score.get(i)));
        JsonArray out = new JsonArray();
        for (Market.Inst i : stocks.subList(0, Math.min(10, stocks.size()))) {
            JsonObject o = fields(market.quote(i), lang);
            o.addProperty("order_str", String.valueOf(out.size() + 1));
            out.add(o);
        }
        return Answer.app(out);
    }

    private Answer tradeDetail(Req q) {
        Market.Quote quote = market.quote(inst(q));
        int before = q.p("index").matches("\\d+") ? Integer.parseInt(q.p("index")) : Integer.MAX_VALUE;
        return Answer.app(ticks(quote, before, Math.max(1, q.pInt("count", 20)), true));
    }

    /**
     * Warrants on one underlying (stockcode = market + code; none: all), type 1 call, 2 put, 3 bull, 4 bear
     * (-1 all), passing the WarrantsFilterModel in the body, sorted by the field id in sort (reverse 1:
     * descending). total counts each kind that passes the filter; count_only 1 leaves the list out.
     */
    private Answer warrants(Req q) {
        String lang = q.lang();
        Market.Inst under = q.p("stockcode").isEmpty() ? null : market.find(q.p("stockcode"));
        if (under == null && !q.p("stockcode").isEmpty()) {
            throw new Bank.Fail(40004, "Unknown security " + q.p("stockcode"));
        }
        JsonObject filter = q.jsonObject();
        int type = q.pInt("type", -1);
        int[] total = new int[5];
        List<JsonObject> rows = new ArrayList<>();
        for (Market.Inst w : market.insts.values()) {
            if (!w.isWarrant() || (under != null
                    && !Json.s(w.raw.getAsJsonObject("warrant"), "underlying", "").equals(under.key))) {
                continue;
            }
            JsonObject f = warrantFields(w);
            Market.Quote quote = market.quote(w);
            double moneyness = f.get("moneyness").getAsDouble();
            int kind = f.get("kind").getAsInt();
            JsonObject row = Json.o("0", w.key, "1", quote.last, "6", Json.num(quote.change(), 3), "7", Json.num(quote.pct(), 2),
                    "9", Json.num(quote.turnover, 2), "23", Json.num(f.get("premium").getAsDouble(), 2),
                    "40", f.get("strike").getAsDouble(), "41", 0, "101", w.cnName(lang), "102", w.enName(), "500", kind,
                    "505", f.get("maturity").getAsString(), "506", f.get("delta").getAsDouble(),
                    "507", Json.num(f.get("effective").getAsDouble(), 2), "508", Json.num(f.get("gearing").getAsDouble(), 2),
                    "510", f.get("ratio").getAsDouble(), "515", Json.num(f.get("outstanding").getAsDouble(), 2),
                    "516", f.get("issuer").getAsString(), "517", Json.num(f.get("iv").getAsDouble(), 2),
                    "518", Json.num(f.get("breakEven").getAsDouble(), 3), "519", Json.num(moneyness, 2),
                    "524", moneyness >= 0 ? 1 : 2, "523", 0);
            if (!passes(row, filter)) {
                continue;
            }
            total[Math.min(4, kind)]++;
            if (type <= 0 || type == kind) {
                rows.add(row);
            }
        }
        String sort = String.valueOf(q.pInt("sort", 1));
        Comparator<JsonObject> order = (x, y) -> compareField(x, y, sort);
        rows.sort("0".equals(q.p("reverse", "1")) ? order : order.reversed());
        return Answer.app(Json.o("num", rows.size(), "delay", "0", "tip", "", "curr_quote_time", quoteTime(),
                "total", Json.o("call", total[1], "put", total[2], "bull", total[3], "bear", total[4]),
                "list", q.pInt("count_only", 0) == 1 ? new JsonArray() : Json.list(rows)));
    }

    private static int compareField(JsonObject x, JsonObject y, String field) {
        String a = Json.s(x, field, "");
        String b = Json.s(y, field, "");
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** Filter ranges {from, to} by the row field they bound. */
    private static final String[][] RANGES = {{"strikePrice", "40"}, {"outStandingPct", "515"},
        {"cvrtRatio", "510"}, {"premium", "23"}, {"callLevel", "41"}, {"spot", "523"}, {"iv", "517"}};
    /** maturity 0-5: days to maturity up to 7, 30, 60, 91, 182, more; gearing 0-4: below 1, 5, 10, 15, more. */
    private static final int[] MATURITY_DAYS = {-1, 7, 30, 60, 91, 182, Integer.MAX_VALUE};
    private static final double[] GEARING = {0, 1, 5, 10, 15, Double.MAX_VALUE};

    /** Whether a warrant row passes the WarrantsFilterModel (absent criteria pass everything). */
    private static boolean passes(JsonObject row, JsonObject filter) {
        if (filter.has("issuer") && !filter.get("issuer").isJsonNull()) {
            boolean listed = false;
            for (JsonElement e : filter.getAsJsonArray("issuer")) {
                listed |= e.getAsString().equals(Json.s(row, "516", ""));
            }
            if (!listed) {
                return false;
            }
        }
        int maturity = (int) Json.d(filter, "maturity", -1);
        if (maturity >= 0 && maturity < MATURITY_DAYS.length - 1) {
            long days = java.time.temporal.ChronoUnit.DAYS.between(Market.tradingDate(StandInServer.now()),
                    LocalDate.parse(Json.s(row, "505", "")));
            if (days <= MATURITY_DAYS[maturity] || days > MATURITY_DAYS[maturity + 1]) {
                return false;
            }
        }
        int itm = (int) Json.d(filter, "itm", 0);
        if ((itm == 1 || itm == 2) && itm != (int) Json.d(row, "524", 0)) {
            return false;
        }
        int gearing = (int) Json.d(filter, "gearing", -1);
        double g = Json.d(row, "508", 0);
        if (gearing >= 0 && gearing < GEARING.length - 1 && (g < GEARING[gearing] || g >= GEARING[gearing + 1])) {
            return false;
        }
        for (String[] range : RANGES) {
            JsonObject r = filter.has(range[0]) && filter.get(range[0]).isJsonObject()
                    ? filter.getAsJsonObject(range[0]) : null;
            double v = Json.d(row, range[1], 0);
            String from = Json.s(r, "from", "").trim();
            String to = Json.s(r, "to", "").trim();
            try {
                if ((!from.isEmpty() && v < Double.parseDouble(from)) || (!to.isEmpty() && v > Double.parseDouble(to))) {
                    return false;
                }
            } catch (NumberFormatException e) {
                throw new Bank.Fail(40001, "Bad range for " + range[0]);
            }
        }
        return true;
    }

    private Answer securityDetail(Req q) {
        return Answer.app(fields(market.quote(inst(q)), q.lang()));
    }

    /** The marginable shares by change, type 1 descending (the app's -1: ascending). */
    private Answer marginStocks(Req q) {
        List<Market.Inst> marginable = new ArrayList<>();
        for (Market.Inst i : list(q.p("marketcode").isEmpty() ? null : marketOf(q), false)) {
            if (Json.d(i.raw, "marginRatio", 0) > 0) {
                marginable.add(i);
            }
        }
        JsonArray list = rankItems(marginable, Market.Quote::pct, q.pInt("type", 1) == 1, marginable.size(), q.lang(), null);
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("227", market.get(Json.s(o, "100", ""), Json.s(o, "0", "")).str("marginRatio"));
        }
        return Answer.app(Json.o("delay", "0", "tip", "", "curr_quote_time", quoteTime(), "list", list));
    }

    /**
     * StockInfoReminderResp list: the instrument's coming events from its data ("events": type 1 results,
     * 2 ex-dividend, 3/4 split or consolidation, days from today) and, for a warrant, its last trading
     * day (type 5). end_date yyyy-MM-dd, system_time the server's epoch seconds.
     */
    private Answer events(Req q) {
        Market.Inst i = inst(q);
        String lang = q.lang();
        LocalDate today = Market.tradingDate(StandInServer.now());
        String now = String.valueOf(StandInServer.now().toEpochSecond());
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(i.raw, "events")) {
            JsonObject ev = e.getAsJsonObject();
            LocalDate day = today.plusDays((long) Json.d(ev, "inDays", 0));
            while (Market.weekend(day)) {
                day = day.plusDays(1);
            }
            out.add(Json.o("name", Json.text(ev.getAsJsonObject("names"), lang),
                    "content", Json.text(ev.getAsJsonObject("text"), lang), "end_date", day.toString(),
                    "system_time", now, "type", String.valueOf((int) Json.d(ev, "type", 0))));
        }
        if (i.isWarrant()) {
            String last = warrantFields(i).get("maturity").getAsString();
            out.add(Json.o("name", t(lang, "Last trading day", "最后交易日", "最後交易日"),
                    "content", i.name(lang) + " " + last,
                    "end_date", last, "system_time", now, "type", "5"));
        }
        return Answer.app(out);
    }

    /**
     * StockProResp list of a new listing (listed within 30 days either side of today): subscription start
     * and end, allotment, listing (values yyyy-MM-dd, extra st/et HHmmss), then offer price, lot size and
     * entry fee. Other instruments: [].
     */
    private Answer ipo(Req q) {
        Market.Inst i = inst(q);
        JsonArray out = new JsonArray();
        LocalDate today = Market.tradingDate(StandInServer.now());
        if (i.isIndex() || i.isWarrant() || i.str("listDate").length() != 8) {
            return Answer.app(out);
        }
        LocalDate listed = LocalDate.parse(i.str("listDate"), Market.YMD);
        if (Math.abs(java.time.temporal.ChronoUnit.DAYS.between(today, listed)) > 30) {
            return Answer.app(out);
        }
        String l = q.lang();
        String[][] steps = {{t(l, "Subscription starts", "招股开始", "招股開始"), "9", "090000", "120000"},
            {t(l, "Subscription ends", "招股截止", "招股截止"), "5", "090000", "120000"},
            {t(l, "Allotment results", "公布配售结果", "公佈配售結果"), "1", "", ""},
            {t(l, "Listing", "上市日期", "上市日期"), "0", "093000", "160000"}};
        for (String[] step : steps) {
            LocalDate day = listed.minusDays(Long.parseLong(step[1]));
            while (Market.weekend(day)) {
                day = day.minusDays(1);
            }
            out.add(Json.o("title", step[0], "value", day.toString(), "show_style", "0",
                    "extra", step[2].isEmpty() ? null : Json.o("st", step[2], "et", step[3])));
        }
        double offer = i.bars.length == 0 ? i.prevClose : i.bars[0][0];
        out.add(Json.o("title", t(l, "Offer price", "招股价", "招股價"), "value", i.px(offer), "show_style", "1"));
        out.add(Json.o("title", t(l, "Lot size", "每手股数", "每手股數"), "value", String.valueOf(i.lot), "show_style", "1"));
        out.add(Json.o("title", t(l, "Entry fee", "入场费", "入場費"), "value", Json.fmt(offer * i.lot * 1.010077, 2),
                "show_style", "1"));
        return Answer.app(out);
    }

    /** QueryLightResp: status "1" when key (market + code) can be ordered (a known share or warrant; SH via connect). */
    private Answer light(Req q) {
        Market.Inst i = market.get(q.p("key"));
        boolean tradable = i != null && !i.isIndex() && (i.market.equals("hk") || "1".equals(i.str("connect")));
        return Answer.app(Json.o("status", tradable ? "1" : "0"));
    }

    /**
     * The user's price alerts (users.json "reminders": key, op up/down, price) that today's minute path has
     * reached: the first minute at or beyond the alert price. Null when none.
     */
    private JsonObject fired(Bank.Reminder r, String lang) {
        Market.Inst i = market.get(r.key);
        if (i == null) {
            return null;
        }
        Market.Quote q = market.quote(i);
        boolean up = !"down".equals(r.op);
        for (int m = 0; m < q.done; m++) {
            double p = q.day.price[m];
            if (up ? p >= r.price : p <= r.price) {
                String time = Market.tradeTime(i.market, m, 0);
                long at = q.day.date.atTime(java.time.LocalTime.parse(time)).atZone(StandInServer.ZONE).toEpochSecond();
                String text = lang.equals("en")
                        ? i.name(lang) + (up ? " rose to " : " fell to ") + i.px(p) + " at " + time.substring(0, 5)
                            + ", " + (up ? "above" : "below") + " your alert price " + i.px(r.price)
                        : i.name(lang) + " " + time.substring(0, 5) + (up ? " 升至 " : " 跌至 ") + i.px(p)
                            + t(lang, "", "，已达提醒价 ", "，已達提醒價 ") + i.px(r.price);
                return Json.o("timeStamp", String.valueOf(at), "text", text, "at", at, "key", i.key);
            }
        }
        return null;
    }

    /** {mark: RemindLastInfoResp} for each mark in sym (comma-joined) whose latest alert has fired today. */
    private Answer remindLast(Req q) {
        JsonObject out = new JsonObject();
        synchronized (bank) {
            Bank.User u = bank.appUser(q);
            for (String mark : q.p("sym").split(",")) {
                JsonObject latest = null;
                for (Bank.Reminder r : u.reminders) {
                    JsonObject f = r.key.equalsIgnoreCase(mark.trim()) ? fired(r, q.lang()) : null;
                    if (f != null && (latest == null || Json.d(f, "at", 0) > Json.d(latest, "at", 0))) {
                        latest = f;
                    }
                }
                if (latest != null) {
                    out.add(mark.trim(), Json.o("timeStamp", latest.get("timeStamp"), "text", latest.get("text")));
                }
            }
        }
        return Answer.app(out);
    }

    /** Drops the user's price alerts on the marks in sym (comma-joined). */
    private Answer deleteRemind(Req q) {
        synchronized (bank) {
            Bank.User u = bank.appUser(q);
            List<String> marks = new ArrayList<>();
            for (String mark : q.p("sym").split(",")) {
                marks.add(mark.trim().toLowerCase());
            }
            u.reminders.removeIf(r -> marks.contains(r.key.toLowerCase()));
        }
        return Answer.app(new JsonObject());
    }

    /**
     * MessageResp: the newest message of each category from content.json "messages" released by the clock
     * (release_time: its own fixed "time", in epoch seconds, which the app compares as numbers), and as
     * pricemsg the logged-in user's latest fired price alert.
     */
    private Answer messageBox(Req q) {
        String lang = q.lang();
        JsonObject out = new JsonObject();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : Json.arr(content.data, "messages")) {
            messages.add(e.getAsJsonObject());
        }
        messages.sort(Comparator.comparing((JsonObject o) -> Json.s(o, "time", "")).reversed());
        for (JsonObject m : messages) {
            String category = Json.s(m, "category", "");
            ZonedDateTime released = java.time.LocalDateTime.parse(Json.s(m, "time", ""), SHOWN).atZone(StandInServer.ZONE);
            if (!out.has(category) && !released.isAfter(StandInServer.now())) {
                out.add(category, Json.o("id", Json.s(m, "id", ""), "title", Json.text(m.getAsJsonObject("title"), lang),
                        "content", Json.text(m.getAsJsonObject("content"), lang),
                        "release_time", String.valueOf(released.toEpochSecond())));
            }
        }
        synchronized (bank) {
            Bank.User u = bank.appUserOrNull(q);
            JsonObject latest = null;
            for (Bank.Reminder r : u == null ? List.<Bank.Reminder>of() : u.reminders) {
                JsonObject f = fired(r, lang);
                if (f != null && (latest == null || Json.d(f, "at", 0) > Json.d(latest, "at", 0))) {
                    latest = f;
                }
            }
            if (latest != null) {
                out.add("pricemsg", Json.o("id", "P" + Json.s(latest, "key", "") + Json.s(latest, "timeStamp", ""),
                        "title", t(lang, "Price alert", "价格提醒", "價格提醒"),
                        "content", Json.s(latest, "text", ""), "release_time", Json.s(latest, "timeStamp", "")));
            }
        }
        return Answer.app(out);
    }

    /** The broker table (instruments.json "brokers") as {code: {en, cht, cn}}, the names the broker queues show. */
    private Answer brokerNames(Req q) {
        JsonObject out = new JsonObject();
        for (JsonElement e : market.brokers) {
            JsonObject b = e.getAsJsonObject();
            JsonObject names = b.getAsJsonObject("names");
            out.add(Json.s(b, "code", ""), Json.o("en", Json.text(names, "en"), "cht", Json.text(names, "tc"),
                    "cn", Json.text(names, "sc")));
        }
        return Answer.app(out);
    }

    // ---- quote push stream --------------------------------------------------------------------

    /**
     * POST /v1/push with EventSourceReq {quote:{market:[codes]}, ticker:{...}}: a chunked stream of
     * "id:/event:/data:" blocks (100 quote, 102 ticks) every second, ended by id 201 after
     * standin.push.seconds (default 60) or when the client goes away.
     */
    private Answer push(Req q) throws IOException {
        List<Market.Inst> quotes = subscribed(q, "quote");
        List<Market.Inst> tickers = subscribed(q, "ticker");
        q.exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        q.exchange.sendResponseHeaders(200, 0);
        int seconds = quotes.isEmpty() && tickers.isEmpty() ? 0 : Integer.getInteger("standin.push.seconds", 60);
        try (OutputStream out = q.exchange.getResponseBody()) {
            out.write("\n".getBytes(StandardCharsets.UTF_8));
            for (int n = 0; n < seconds; n++) {
                StringBuilder sb = new StringBuilder();
                for (Market.Inst i : quotes) {
                    sb.append("id:100\nevent:quote\ndata:").append(Json.a(fields(market.quote(i),
                            q.lang()))).append("\n\n");
                }
                for (Market.Inst i : tickers) {
                    JsonArray ticks = new JsonArray();
                    for (JsonElement t : ticks(market.quote(i), Integer.MAX_VALUE, 1, true)) {
                        JsonObject tick = t.getAsJsonObject();
                        ticks.add(Json.o("99", "0", "21", tick.get("21"), "98", "0", "43", tick.get("t"),
                                "1", tick.get("p"), "0", i.code, "8", tick.get("m"),
                                "126", tick.get("126")).toString());
                    }
                    sb.append("id:102\nevent:ticker\ndata:").append(Json.a(ticks)).append("\n\n");
                }
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(1000);
            }
            out.write("id:201\nevent:close\ndata:{}\n\n".getBytes(StandardCharsets.UTF_8));
        } catch (IOException | InterruptedException gone) {
            // the app closed the stream
        }
        return Answer.STREAMED;
    }

    private List<Market.Inst> subscribed(Req q, String kind) {
        List<Market.Inst> out = new ArrayList<>();
        JsonObject map = q.jsonObject().has(kind) && q.jsonObject().get(kind).isJsonObject()
                ? q.jsonObject().getAsJsonObject(kind) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            for (JsonElement code : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray()) {
                Market.Inst i = market.get(e.getKey(), code.getAsString());
                if (i != null) {
                    out.add(i);
                }
            }
        }
        return out;
    }
}

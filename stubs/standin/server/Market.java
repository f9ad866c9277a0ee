// Stand-in for the broker's servers (test use only): instruments and the quote engine. Prices are
// computed, never stored: each trading day every instrument follows a seeded random walk from its
// previous close, so a quote depends only on the instrument and the server's clock.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads its instruments and reference tables from instruments.json and derives every quote from
 * the server clock and a seeded random walk instead of market data. Its calendar treats only
 * weekends as closed, so a public holiday, on which the Hong Kong and Shanghai exchanges do not
 * trade, counts here as a normal trading day.
 */
final class Market {
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** One instrument: "hk00700", "hkHSI", "sh600519" ... */
    static final class Inst {
        final JsonObject raw;
        final String market;
        final String code;
        final String key;
        final String type;
        final String ccy;
        final String spreadType;
        final int lot;
        final double prevClose;
        final double vol;
        final double[][] bars;
        final long avgVolume;

        Inst(JsonObject o) {
            raw = o;
            market = Json.s(o, "market", "hk");
            code = Json.s(o, "code", "");
            key = market + code;
            type = Json.s(o, "type", "010104");
            ccy = Json.s(o, "ccy", "HKD");
            spreadType = Json.s(o, "spreadType", "1");
            lot = (int) Json.d(o, "lot", 1);
            prevClose = Json.d(o, "prevClose", 1);
            vol = Json.d(o, "volatility", 0.02);
            JsonArray b = Json.arr(o, "bars");
            bars = new double[b.size()][];
            long sum = 0;
            for (int i = 0; i < b.size(); i++) {
                JsonArray bar = b.get(i).getAsJsonArray();
                bars[i] = new double[5];
                for (int k = 0; k < 5; k++) {
                    bars[i][k] = bar.get(k).getAsDouble();
                }
                sum += (long) bars[i][4];
            }
            avgVolume = bars.length == 0 ? 0 : sum / bars.length;
        }

        boolean isIndex() {
            return type.startsWith("07");
        }

        boolean isWarrant() {
            return type.startsWith("06");
        }

        String name(String lang) {
            return Json.text(raw.getAsJsonObject("names"), lang);
        }

        /** Field "101": the Chinese name in the reader's script (traditional for English readers). */
        String cnName(String lang) {
            return name(lang.equals("sc") ? "sc" : "tc");
        }

        String enName() {
            return name("en");
        }

        int digits() {
            return isIndex() || market.equals("sh") ? 2 : 3;
        }

        String px(double p) {
            return Json.fmt(p, digits());
        }

        /** Turnover of a trade; an index's held "volume" already is its turnover. */
        double value(double volume, double price) {
            return isIndex() ? volume : volume * price;
        }

        String str(String field) {
            return Json.s(raw, field, "");
        }

        List<String> list(String field) {
            List<String> out = new ArrayList<>();
            for (JsonElement e : Json.arr(raw, field)) {
                out.add(e.getAsString());
            }
            return out;
        }
    }

    /** One trading day's minute path. */
    static final class Day {
        final LocalDate date;
        final double prev;
        final double[] price;
        final long[] volume;

        Day(LocalDate date, double prev, double[] price, long[] volume) {
            this.date = date;
            this.prev = prev;
            this.price = price;
            this.volume = volume;
        }
    }

    /** A quote at one moment: done is the number of session minutes already traded. */
    static final class Quote {
        Inst inst;
        Day day;
        int done;
        double last;
        double prev;
        double open;
        double high;
        double low;
        double turnover;
        long volume;

        double change() {
            return last - prev;
        }

        double pct() {
            return prev == 0 ? 0 : (last - prev) / prev * 100;
        }

        int ct() {
            return Double.compare(Math.round(last * 1000), Math.round(prev * 1000));
        }
    }

    final Map<String, Inst> insts = new LinkedHashMap<>();
    final JsonObject spreads;
    final JsonArray sectors;
    /** The Stock Connect daily quotas of a market page (its marketId): title, data [{market, ccy, initial, names}]. */
    final JsonObject quotas;
    final JsonObject fx;
    /** The broker table: {code, names} (the broker queues draw from it). */
    final JsonArray brokers;
    private final Map<String, Day> days = new ConcurrentHashMap<>();

    Market() {
        JsonObject data = Json.load("instruments.json").getAsJsonObject();
        spreads = data.getAsJsonObject("spreads");
        sectors = Json.arr(data, "sectors");
        quotas = data.getAsJsonObject("quotas");
        fx = data.getAsJsonObject("fxToHkd");
        brokers = Json.arr(data, "brokers");
        for (JsonElement e : Json.arr(data, "instruments")) {
            Inst inst = new Inst(e.getAsJsonObject());
            insts.put(inst.key, inst);
        }
    }

    /** Finds "hk00700", "HK00700", or a market plus a code; null when unknown. */
    Inst get(String market, String code) {
        if (market == null || code == null) {
            return null;
        }
        return get(market.toLowerCase() + code);
    }

    Inst get(String key) {
        if (key == null || key.length() < 3) {
            return null;
        }
        Inst inst = insts.get(key.substring(0, 2).toLowerCase() + key.substring(2));
        if (inst == null) {
            inst = insts.get(key.substring(0, 2).toLowerCase() + key.substring(2).toUpperCase());
        }
        return inst;
    }

    /** Finds by key or by bare code ("00700", "HSI"). */
    Inst find(String codeOrKey) {
        Inst inst = get(codeOrKey);
        if (inst != null) {
            return inst;
        }
        for (Inst i : insts.values()) {
            if (i.code.equalsIgnoreCase(codeOrKey)) {
                return i;
            }
        }
        return null;
    }

    double fxToHkd(String ccy) {
        return Json.d(fx, ccy.equals("RMB") ? "CNY" : ccy, 1);
    }

    // ---- sessions and clock -------------------------------------------------------------------

    static int[][] sessions(String market) {
        return market.equals("sh") ? new int[][] {{570, 690}, {780, 900}} : new int[][] {{570, 720}, {780, 960}};
    }

    static int sessionLength(String market) {
        int n = 0;
        for (int[] s : sessions(market)) {
            n += s[1] - s[0];
        }
        return n;
    }

    /**
     * Only Saturday and Sunday are closed days in this stub; real exchange calendars also close on
     * public holidays. tradingDate, orderDay, barDates, elapsed and state all rely on this test.
     */
    static boolean weekend(LocalDate d) {
        return d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** Today, or the last weekday before a weekend. */
    static LocalDate tradingDate(ZonedDateTime now) {
        LocalDate d = now.toLocalDate();
        while (weekend(d)) {
            d = d.minusDays(1);
        }
        return d;
    }

    /** The day an order placed now trades on: today, or the next weekday once today's session is over. */
    static LocalDate orderDay(String market, ZonedDateTime now) {
        LocalDate d = now.toLocalDate();
        if (!weekend(d) && elapsed(market, now) < sessionLength(market)) {
            return d;
        }
        do {
            d = d.plusDays(1);
        } while (weekend(d));
        return d;
    }

    /** The weekdays before the trading day that the held daily bars stand for, oldest first. */
    static List<LocalDate> barDates(LocalDate tradingDate, int n) {
        List<LocalDate> out = new ArrayList<>();
        LocalDate d = tradingDate;
        while (out.size() < n) {
            d = d.minusDays(1);
            if (!weekend(d)) {
                out.add(0, d);
            }
        }
        return out;
    }

    /** Session minutes already traded today, 0 before the open. */
    static int elapsed(String market, ZonedDateTime now) {
        if (weekend(now.toLocalDate())) {
            return sessionLength(market);
        }
        int minute = now.getHour() * 60 + now.getMinute();
        int n = 0;
        for (int[] s : sessions(market)) {
            n += Math.max(0, Math.min(minute, s[1]) - s[0]);
        }
        return n;
    }

    /** PRE_OPEN, OPEN, CLOSE or WEEKEND_CLOSE, as MarketUtils.isTradingState reads them. */
    static String state(String market, ZonedDateTime now) {
        if (weekend(now.toLocalDate())) {
            return "WEEKEND_CLOSE";
        }
        int minute = now.getHour() * 60 + now.getMinute();
        for (int[] s : sessions(market)) {
            if (minute >= s[0] && minute < s[1]) {
                return "OPEN";
            }
        }
        return minute >= 540 && minute < 570 ? "PRE_OPEN" : "CLOSE";
    }

    static boolean isOpen(String market) {
        return "OPEN".equals(state(market, StandInServer.now()));
    }

    /** "0930" for the first minute of the day. */
    static String minuteLabel(String market, int i) {
        for (int[] s : sessions(market)) {
            if (i < s[1] - s[0]) {
                int m = s[0] + i;
                return String.format("%02d%02d", m / 60, m % 60);
            }
            i -= s[1] - s[0];
        }
        int end = sessions(market)[1][1];
        return String.format("%02d%02d", end / 60, end % 60);
    }

    // ---- prices -------------------------------------------------------------------------------

    /** The tick size at a price, from the instrument's table (kept in thousandths). */
    double tick(Inst inst, double price) {
        JsonArray table = spreads.getAsJsonArray(inst.spreadType);
        double tick = -1;
        long milli = Math.round(price * 1000);
        for (JsonElement band : table == null ? new JsonArray() : table) {
            JsonArray b = band.getAsJsonArray();
            if (tick < 0 || milli >= b.get(0).getAsLong()) {
                tick = b.get(2).getAsLong() / 1000.0;
            }
        }
        return tick < 0 ? 0.01 : tick;
    }

    double round(Inst inst, double price) {
        double t = tick(inst, price);
        return Math.max(t, Math.round(price / t) * t);
    }

    /** The minute path of today (barIndex -1) or of a held bar's day, computed once. */
    Day day(Inst inst, LocalDate date, int barIndex) {
        String cacheKey = inst.key + "/" + date + "/" + barIndex;
        Day cached = days.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        int n = sessionLength(inst.market);
        Random random = new Random(inst.key.hashCode() * 1000003L + date.toEpochDay());
        double start;
        double end = Double.NaN;
        double lo;
        double hi;
        double prev;
        long dayVolume;
        if (barIndex < 0) {
            prev = inst.prevClose;
            start = prev;
            // Every market's generated path is clamped to within 10% of the previous close (5% for
            // an index), although Hong Kong stocks have no daily price limit, so a real Hong Kong
            // move beyond this range is never produced here.
            double cap = inst.isIndex() ? 0.05 : 0.1;
            lo = prev * (1 - cap);
            hi = prev * (1 + cap);
            dayVolume = (long) (inst.avgVolume * (0.6 + 0.8 * random.nextDouble()));
        } else {
            double[] bar = inst.bars[barIndex];
            prev = barIndex == 0 ? bar[0] : inst.bars[barIndex - 1][3];
            start = bar[0];
            end = bar[3];
            lo = bar[2];
            hi = bar[1];
            dayVolume = (long) bar[4];
        }
        double sigma = inst.vol / Math.sqrt(n) * 0.8;
        double[] x = new double[n];
        double lp = Math.log(start);
        for (int i = 0; i < n; i++) {
            lp += sigma * random.nextGaussian() + (i == 0 && barIndex < 0 ? sigma * random.nextGaussian() * 3 : 0);
            x[i] = lp;
        }
        if (!Double.isNaN(end)) {
            double shift = Math.log(end) - x[n - 1];
            for (int i = 0; i < n; i++) {
                x[i] += shift * (i + 1) / n;
            }
        }
        double[] price = new double[n];
        long[] volume = new long[n];
        double[] weight = new double[n];
        double weights = 0;
        for (int i = 0; i < n; i++) {
            price[i] = round(inst, Math.min(hi, Math.max(lo, Math.exp(x[i]))));
            weight[i] = 0.4 + 1.2 * random.nextDouble();
            weights += weight[i];
        }
        if (barIndex >= 0) {
            price[0] = start;
            price[n - 1] = end;
        }
        for (int i = 0; i < n; i++) {
            long v = (long) (dayVolume * weight[i] / weights);
            volume[i] = inst.lot > 1 ? v / inst.lot * inst.lot : v;
        }
        Day day = new Day(date, prev, price, volume);
        days.put(cacheKey, day);
        return day;
    }

    Day today(Inst inst) {
        return day(inst, tradingDate(StandInServer.now()), -1);
    }

    Quote quote(Inst inst) {
        ZonedDateTime now = StandInServer.now();
        Day day = day(inst, tradingDate(now), -1);
        Quote q = new Quote();
        q.inst = inst;
        q.day = day;
        q.done = elapsed(inst.market, now);
        q.prev = day.prev;
        if (q.done == 0) {
            q.last = q.open = q.high = q.low = day.prev;
            return q;
        }
        q.open = day.price[0];
        q.high = q.low = q.open;
        for (int i = 0; i < q.done; i++) {
            q.high = Math.max(q.high, day.price[i]);
            q.low = Math.min(q.low, day.price[i]);
            q.volume += day.volume[i];
            q.turnover += inst.value(day.volume[i], day.price[i]);
        }
        q.last = day.price[q.done - 1];
        return q;
    }

    Quote quote(String key) {
        Inst inst = get(key);
        return inst == null ? null : quote(inst);
    }

    /** Daily bars: the held ones dated as the weekdays before today, then today's when trading began. */
    List<String[]> dailyBars(Inst inst) {
        LocalDate today = tradingDate(StandInServer.now());
        List<LocalDate> dates = barDates(today, inst.bars.length);
        List<String[]> out = new ArrayList<>();
        for (int i = 0; i < inst.bars.length; i++) {
            double[] b = inst.bars[i];
            out.add(new String[] {dates.get(i).format(YMD), inst.px(b[0]), inst.px(b[1]), inst.px(b[2]),
                    inst.px(b[3]), String.valueOf((long) b[4]), Json.fmt(inst.value(b[4], b[3]), 2)});
        }
        Quote q = quote(inst);
        if (q.done > 0) {
            out.add(new String[] {today.format(YMD), inst.px(q.open), inst.px(q.high), inst.px(q.low),
                    inst.px(q.last), String.valueOf(q.volume), Json.fmt(q.turnover, 2)});
        }
        return out;
    }

    /** "HH:mm:ss" within a session minute, for trade ticks. */
    static String tradeTime(String market, int minute, int second) {
        String label = minuteLabel(market, minute);
        return label.substring(0, 2) + ":" + label.substring(2) + ":" + String.format("%02d", second);
    }
}

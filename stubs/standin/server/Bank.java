// Stand-in for the broker's servers (test use only): customers, trading accounts, sessions and
// orders, all in memory. Orders fill against the computed quotes of Market while a market is open.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;

final class Bank {
    static final java.time.format.DateTimeFormatter LAST_LOGIN = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    /** A refusal: a bank txnStatusCode or an app code, with the text the app shows. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject payload;

        Fail(int code, String message) {
            this(code, message, Json.o("ErrMesg", message));
        }

        Fail(int code, String message, JsonObject payload) {
            super(message);
            this.code = code;
            this.payload = payload;
        }
    }

    // Cash, Position, Account and User are read from users.json by Gson; transient fields are runtime state.
    static final class Cash {
        String acNo;
        String ccy;
        double balance;
    }

    static final class Position {
        String key;
        long qty;
        double cost;
    }

    static final class Account {
        String core;
        String sec;
        String type;
        boolean hkidr;
        double marginLimit;
        List<Cash> cash = new ArrayList<>();
        List<Position> positions = new ArrayList<>();
        transient User user;
        transient Map<String, Position> holdings = new LinkedHashMap<>();

        boolean margin() {
            return type.startsWith("M");
        }

        Cash cash(String ccy) {
            for (Cash c : cash) {
                if (c.ccy.equals(ccy)) {
                    return c;
                }
            }
            return null;
        }
    }

    /** A price alert: fires when the price reaches price going up ("up") or down ("down"). */
    static final class Reminder {
        String key;
        String op;
        double price;
    }

    static final class User {
        String loginId;
        String password;
        String otp;
        String cif;
        String uin;
        String name;
        String email;
        String mobile;
        String customerGroup;
        boolean twoFactor;
        boolean tncAccepted;
        boolean streamingQuote;
        List<String> watchlist = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Reminder> reminders = new ArrayList<>();
        transient boolean biometricsProtocol;
        transient int badPins;
        /** The last login attempt, as the bank's last_login: S (succeeded) or F (failed), then yyyyMMddHHmm. */
        transient String lastLogin = "";
        transient long watchVersion = 1;
        transient int priceRemind = 1;
        transient int optionRemind = 1;
        /** The top-searches cards' switches (status the watchlist's, mainstatus the home's): 2 on, 1 off. */
        transient int topStatus = 2;
        transient int topMainStatus = 2;
        transient int quoteClicks;
        transient Set<String> bioTokens = new HashSet<>();
        transient Map<String, Long> favorites = new LinkedHashMap<>();
    }

    /** A bank-side session, known by its JSESSIONID cookie. */
    static final class Session {
        String id;
        User user;
        String salt;
        String sysTime;
        String token;
        boolean verified;
        boolean kicked;
        boolean ended;
        AppSession app;
        Order pendingOrder;
        Order pendingCancel;
        Order pendingAmend;
        double amendPrice;
        long amendQty;
    }

    /** An app-side session: the uin, session and rndkey that the bank login hands over. */
    static final class AppSession {
        String session;
        String rndkey;
        User user;
        boolean kicked;
        boolean ended;
    }

    static final class Order {
        String ref;
        int idx;
        Account account;
        Market.Inst inst;
        String side;
        String type;
        String term = "DAY";
        String expiry = "";
        double price;
        double stop;
        long qty;
        long filled;
        double avg;
        double fees;
        String status;
        ZonedDateTime time;
        ZonedDateTime changed;
        LocalDate day;

        boolean open() {
            return "2".equals(status) || "3".equals(status);
        }

        String ccy() {
            return inst.market.equals("sh") ? "RMB" : "HKD";
        }
    }

    final Market market;
    final List<User> users = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, AppSession> appSessions = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, String> devices = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey loginKey;
    private int orderSeq;

    Bank(Market market) {
        this.market = market;
        users.addAll(java.util.Arrays.asList(new Gson().fromJson(Json.load("users.json"), User[].class)));
        for (User u : users) {
            for (Account a : u.accounts) {
                a.user = u;
                for (Position p : a.positions) {
                    a.holdings.put(p.key, p);
                }
            }
        }
        try {
            String pem = Json.loadText("login_key.pem");
            String body = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27,
                    pem.indexOf("-----END PRIVATE KEY-----"));
            byte[] der = Base64.getMimeDecoder().decode(body.trim());
            loginKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in login key cannot be read", e);
        }
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    User userByCif(String cif) {
        for (User u : users) {
            if (u.cif.equalsIgnoreCase(cif) || u.uin.equals(cif)) {
                return u;
            }
        }
        return null;
    }

    // ---- bank sessions and login --------------------------------------------------------------

    Session session(Req req) {
        String id = req.cookies.get("JSESSIONID");
        return id == null ? null : sessions.get(id);
    }

    /** The request's session, or a new one (the caller then sets its cookie). */
    Session openSession(Req req) {
        Session s = session(req);
        if (s == null) {
            s = new Session();
            s.id = newId(16).toUpperCase();
            sessions.put(s.id, s);
        }
        return s;
    }

    /**
     * The logged-in session of a bank call. With gate set, the terms (acceptedSTTnC) and the second
     * factor (require2FA) must be settled first, as the trading pages expect.
     */
    Session loggedIn(Req req, boolean gate) {
        Session s = session(req);
        if (s == null || s.user == null || s.ended) {
            throw new Fail(9110, "Your session has expired. Please log in again.");
        }
        if (s.kicked) {
            throw new Fail(9029, "Your account has been logged in on another device.");
        }
        if (gate && !s.user.tncAccepted) {
            throw new Fail(9000, "", Json.o("acceptedSTTnC", "false"));
        }
        if (gate && !s.verified) {
            throw new Fail(9000, "", otpPayload());
        }
        return s;
    }

    static JsonObject otpPayload() {
        return Json.o("require2FA", "O", "otpTimeOut", "300", "otpCountDown", "60");
    }

    /** Decrypts secureParams (RSA/ECB/OAEP, SHA-1 and MGF1, as LoginRequestFunction encrypts it). */
    String decrypt(String secureParams) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, loginKey);
            byte[] bytes = Base64.getMimeDecoder().decode(secureParams.replace(' ', '+'));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(9036, "The login request could not be read. Please try again.");
        }
    }

    /** userid=..&pwd=..&SYS_TIME=..&salt=..&biometrics=Y|N&loginToken=..; the password is taken whole. */
    static Map<String, String> loginFields(String plain) {
        Map<String, String> f = new HashMap<>();
        int pwd = plain.indexOf("&pwd=");
        int sys = plain.lastIndexOf("&SYS_TIME=");
        if (!plain.startsWith("userid=") || pwd < 0 || sys < pwd) {
            return f;
        }
        f.put("userid", plain.substring(7, pwd));
        f.put("pwd", plain.substring(pwd + 5, sys));
        for (String part : plain.substring(sys + 1).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                f.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return f;
    }

    User login(Session s, String secureParams) {
        if (s.salt == null) {
            throw new Fail(9110, "Your session has expired. Please try again.");
        }
        Map<String, String> f = loginFields(decrypt(secureParams));
        if (!s.salt.equals(f.get("salt")) || !s.sysTime.equals(f.get("SYS_TIME"))) {
            throw new Fail(9035, "The login request has expired. Please try again.");
        }
        s.salt = null;
        String token = f.getOrDefault("loginToken", "");
        User user = null;
        if ("Y".equals(f.get("biometrics"))) {
            for (User u : users) {
                if (!token.isEmpty() && u.bioTokens.contains(token)) {
                    user = u;
                }
            }
            if (user == null) {
                throw new Fail(9037, "Biometric login is not set up on this device. Please log in with your password.");
            }
        } else {
            for (User u : users) {
                if (u.loginId.equalsIgnoreCase(f.getOrDefault("userid", ""))) {
                    user = u;
                }
            }
            if (user != null && user.badPins >= 5) {
                throw new Fail(9034, "Your login has been locked after too many attempts.");
            }
            if (user == null || !user.password.equals(f.get("pwd"))) {
                if (user != null) {
                    user.badPins++;
                    user.lastLogin = "F" + StandInServer.now().format(LAST_LOGIN);
                }
                throw new Fail(9033, "Incorrect login ID or password.");
            }
        }
        for (Session other : sessions.values()) {
            if (other != s && other.user == user && !other.ended) {
                other.kicked = true;
            }
        }
        for (AppSession other : appSessions.values()) {
            if (other.user == user && !other.ended) {
                other.kicked = true;
            }
        }
        user.badPins = 0;
        s.user = user;
        s.kicked = false;
        s.ended = false;
        s.verified = !user.twoFactor || "Y".equals(f.get("biometrics")) || (!token.isEmpty() && token.equals(user.otp));
        AppSession app = new AppSession();
        app.session = newId(16);
        app.rndkey = Base64.getEncoder().encodeToString(newId(16).getBytes(StandardCharsets.US_ASCII));
        app.user = user;
        appSessions.put(app.session, app);
        s.app = app;
        return user;
    }

    // ---- app sessions -------------------------------------------------------------------------

    /** The app session named by the session/uin cookies or body fields, or null. */
    AppSession appSession(Req req) {
        String token = req.p("session", req.cookies.getOrDefault("session", ""));
        String uin = req.p("uin", req.cookies.getOrDefault("uin", ""));
        AppSession a = appSessions.get(token);
        // The users/{uin} paths carry the cif there, which req.p reads before the uin cookie.
        return a != null && (uin.isEmpty() || a.user.uin.equals(uin) || a.user.cif.equals(uin)) ? a : null;
    }

    /** 40105 for no valid session, 40109 for one ended by a login elsewhere. */
    User appUser(Req req) {
        AppSession a = appSession(req);
        if (a == null || a.ended) {
            throw new Fail(40105, "Your session is not valid. Please log in again.");
        }
        if (a.kicked) {
            throw new Fail(40109, "Your account has been logged in on another device.");
        }
        return a.user;
    }

    /** The user of a valid app session, or null, for calls that also serve visitors. */
    User appUserOrNull(Req req) {
        AppSession a = appSession(req);
        return a == null || a.ended || a.kicked ? null : a.user;
    }

    // ---- accounts and orders ------------------------------------------------------------------

    Account account(User u, String... numbers) {
        for (String n : numbers) {
            for (Account a : u.accounts) {
                if (n != null && !n.isEmpty() && (n.equals(a.sec) || n.equals(a.core))) {
                    return a;
                }
            }
        }
        if (u.accounts.size() == 1 || java.util.Arrays.stream(numbers).allMatch(n -> n == null || n.isEmpty())) {
            return u.accounts.get(0);
        }
        throw new Fail(9401, "The trading account was not found.");
    }

    static double[][] fees(String market, String side, double value) {
        double commission = Math.max(100, value * 0.0025);
        if (market.equals("sh")) {
            return new double[][] {{commission}, {side.equals("S") ? value * 0.0005 : 0}, {value * 0.0000487}};
        }
        return new double[][] {{commission}, {Math.ceil(value * 0.001)}, {value * 0.0000565}, {value * 0.000027}};
    }

    static double feeTotal(String market, String side, double value) {
        double total = 0;
        for (double[] f : fees(market, side, value)) {
            total += Math.round(f[0] * 100) / 100.0;
        }
        return total;
    }

    double reserved(Account a, String ccy, Order except) {
        double sum = 0;
        for (Order o : orders) {
            if (o != except && o.account == a && o.open() && o.side.equals("B") && o.ccy().equals(ccy)) {
                double value = o.price * (o.qty - o.filled);
                sum += value + feeTotal(o.inst.market, "B", value);
            }
        }
        return sum;
    }

    double buyingPower(Account a, String ccy) {
        Cash c = a.cash(ccy);
        if (c == null) {
            return 0;
        }
        return c.balance - reserved(a, ccy, null) + (a.margin() && ccy.equals("HKD") ? a.marginLimit : 0);
    }

    long available(Account a, String key, Order except) {
        Position p = a.holdings.get(key);
        long qty = p == null ? 0 : p.qty;
        for (Order o : orders) {
            if (o != except && o.account == a && o.open() && o.side.equals("S") && o.inst.key.equals(key)) {
                qty -= o.qty - o.filled;
            }
        }
        return qty;
    }

    void checkFunds(Order o, double price, long qty) {
        double value = price * qty;
        if (o.side.equals("B")) {
            double need = value + feeTotal(o.inst.market, "B", value);
            if (need > buyingPower(o.account, o.ccy()) + (o.ref == null ? 0 : reserved(o.account, o.ccy(), null)
                    - reserved(o.account, o.ccy(), o))) {
                throw new Fail(9324, "Insufficient buying power for this order.");
            }
        } else if (qty > available(o.account, o.inst.key, o)) {
            throw new Fail(9325, "Insufficient shares to sell.");
        }
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Checks an order (act=reqATC) and keeps it as the session's order awaiting confirmation. */
    Order preview(Session s, Map<String, String> f, String mkt, boolean marketOrder) {
        Account a = account(s.user, f.get("AccountNum"), f.get("CoreAccountNum"));
        String code = f.getOrDefault("StockCode", "").trim();
        if (mkt.equals("hk") && code.matches("\\d{1,4}")) {
            code = String.format("%05d", Integer.parseInt(code));
        }
        Market.Inst inst = market.get(mkt, code);
        if (inst == null || inst.isIndex()) {
            throw new Fail(9403, "Stock code " + code + " is not tradable.");
        }
        if (mkt.equals("sh") && a.cash("RMB") == null) {
            throw new Fail(9404, "This account has no RMB settlement account for SH-connect trading.");
        }
        Order o = new Order();
        o.account = a;
        o.inst = inst;
        o.side = f.getOrDefault("BuySell", "B").trim().toUpperCase().startsWith("S") ? "S" : "B";
        o.type = f.getOrDefault("OrderType", marketOrder ? "MKT" : "LMT").toUpperCase();
        o.qty = (long) num(f.getOrDefault("Quantity", "0"));
        if (o.qty <= 0 || o.qty % inst.lot != 0) {
            throw new Fail(9326, "The quantity must be a multiple of the board lot (" + inst.lot + ").");
        }
        double last = market.quote(inst).last;
        o.stop = num(f.getOrDefault("StopLossPrice", "0"));
        o.price = o.type.equals("MKT") ? last : num(f.getOrDefault("StockPrice", "0"));
        if (o.type.equals("SLS") && o.price < o.stop * 0.5) {
            o.price = o.stop;
        }
        if (o.price <= 0) {
            throw new Fail(9327, "Please enter a valid price.");
        }
        if (o.type.equals("MKT") && !Market.isOpen(inst.market)) {
            throw new Fail(9231, "Market orders can only be placed during trading hours.");
        }
        if ("N".equals(f.get("isDAY")) && f.containsKey("ExpiryDate")) {
            o.term = "GTD";
            o.expiry = f.get("ExpiryDate");
        }
        checkFunds(o, o.price, o.qty);
        s.pendingOrder = o;
        return o;
    }

    /** Places the session's previewed order (act=reqAT). */
    Order confirm(Session s, String mkt) {
        Order o = s.pendingOrder;
        if (o == null || !o.inst.market.equals(mkt)) {
            throw new Fail(9328, "There is no order to confirm. Please start again.");
        }
        if (o.type.equals("MKT") && !Market.isOpen(o.inst.market)) {
            throw new Fail(9231, "Market orders can only be placed during trading hours.");
        }
        checkFunds(o, o.price, o.qty);
        s.pendingOrder = null;
        ZonedDateTime now = StandInServer.now();
        o.idx = ++orderSeq;
        o.ref = now.format(Market.YMD) + String.format("%08d", o.idx);
        o.time = now;
        o.changed = now;
        o.day = Market.orderDay(o.inst.market, now);
        o.status = Market.isOpen(o.inst.market) ? "3" : "2";
        orders.add(o);
        match();
        return o;
    }

    Order findOrder(User u, String ref) {
        for (Order o : orders) {
            if (o.account.user == u && (o.ref.equals(ref) || String.valueOf(o.idx).equals(ref))) {
                return o;
            }
        }
        return null;
    }

    Order openOrder(Session s, Map<String, String> f, Order pending) {
        String ref = f.getOrDefault("SelOrderRefNum", "");
        Order o = ref.isEmpty() ? pending : findOrder(s.user, ref);
        if (o == null) {
            throw new Fail(9401, "The order was not found.");
        }
        match();
        if (!o.open()) {
            throw new Fail(9402, "This order can no longer be changed.");
        }
        return o;
    }

    /** Fills every open order whose price the current quote has reached, while its market is open. */
    void match() {
        LocalDate today = Market.tradingDate(StandInServer.now());
        for (Order o : orders) {
            if (!o.open()) {
                continue;
            }
            if (o.term.equals("DAY") && o.day.isBefore(today)) {
                o.status = "7";
                o.changed = StandInServer.now();
                continue;
            }
            if (!Market.isOpen(o.inst.market)) {
                continue;
            }
            o.status = "3";
            double last = market.quote(o.inst).last;
            boolean fill;
            if (o.type.equals("MKT")) {
                fill = true;
            } else if (o.type.equals("SLS")) {
                fill = o.side.equals("S") ? last <= o.stop : last >= o.stop;
            } else {
                fill = o.side.equals("B") ? last <= o.price : last >= o.price;
            }
            if (fill) {
                fill(o, last);
            }
        }
    }

    private void fill(Order o, double price) {
        long qty = o.qty - o.filled;
        double value = price * qty;
        double fees = feeTotal(o.inst.market, o.side, value);
        Cash cash = o.account.cash(o.ccy());
        Position p = o.account.holdings.get(o.inst.key);
        if (o.side.equals("B")) {
            cash.balance -= value + fees;
            if (p == null) {
                p = new Position();
                p.key = o.inst.key;
                o.account.holdings.put(p.key, p);
            }
            p.cost = (p.cost * p.qty + value) / (p.qty + qty);
            p.qty += qty;
        } else if (p != null) {
            cash.balance += value - fees;
            p.qty -= qty;
            if (p.qty <= 0) {
                o.account.holdings.remove(p.key);
            }
        }
        o.avg = (o.avg * o.filled + value) / (o.filled + qty);
        o.filled += qty;
        o.fees += fees;
        o.status = "5";
        o.changed = StandInServer.now();
    }
}

// Stand-in for the broker's servers (test use only): the bank-side paths under PersonalHKMBWS/
// ({header{txnStatusCode}, payload} replies) and the app-side login/session/user paths.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class BankApi {
    private static final String P = "/PersonalHKMBWS/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] FEE_NAMES = {
        {"Commission", "Stamp Duty", "Trading Fee", "SFC Transaction Levy", "Handling Fee"},
        {"佣金", "印花税", "交易费", "证监会交易征费", "经手费"},
        {"佣金", "印花稅", "交易費", "證監會交易徵費", "經手費"}};

    private final Bank bank;
    private final Market market;

    BankApi(Bank bank, Market market) {
        this.bank = bank;
        this.market = market;
    }

    void register(StandInServer.Routes r) {
        r.on("GET", P + "inv/actionGenSalt.do", this::salt);
        r.on("POST", P + "inv/INVLoginController.jpf", this::login);
        r.on("*", P + "json/RefreshEtranSession", bankCall(q -> Answer.bank(Json.o()), false));
        r.on("*", P + "touchlogonact/json/AuthController.jpf", bankCall(this::sendOtp, false));
        r.on("*", P + "touchlogonact/json/actionSendMsg.do", bankCall(this::sendOtp, false));
        r.on("*", P + "touchlogonact/json/actionVerify.do", bankCall(this::biometricToken, false));
        r.on("*", P + "securitiesTrading/otpAuthentication/json/actionVerify.do", bankCall(this::verifyOtp, false));
        r.on("*", P + "marketinfo/json/MarketDataParamController.jpf", bankCall(this::token, false));
        r.on("*", P + "securitiesTrading/STTermCond/json/TC.do", bankCall(this::termsAndConditions, false));
        r.on("*", P + "securitiesTrading/Hkidr/json/getAccountList.do", bankCall(this::hkidrAccounts, false));
        r.on("*", P + "securitiesTrading/Hkidr/json/setHkidrConsent.do", bankCall(this::hkidrConsent, false));
        r.on("GET", P + "securitiesTrading/STTrading/json/BS_Add.do",
                bankCall(q -> Answer.bank(Json.o("acceptedSTTnC", "true")), true));
        r.on("POST", P + "securitiesTrading/STTrading/json/BS_Add.do", bankCall(q -> trade(q, "hk", false), true));
        r.on("*", P + "securitiesTrading/STTrading/json/BS_AddMKT.do", bankCall(q -> trade(q, "hk", true), true));
        r.on("*", P + "securitiesTrading/STSHTrading/json/BS_Add.do", bankCall(q -> trade(q, "sh", false), true));
        r.on("*", P + "securitiesTrading/STDayOrder/json/StDayOrderController.jpf", bankCall(this::dayOrders, true));
        r.on("*", P + "securitiesTrading/STDayOrder/json/DayOrder.do", bankCall(this::changeOrder, true));
        r.on("*", P + "securitiesTrading/STBuypower/json/STBuypowerController.jpf", bankCall(this::buyPower, true));
        r.on("*", P + "securitiesTrading/stportfolio/json/STPortfolioController.jpf", bankCall(this::portfolio, true));
        r.on("*", P + "securitiesTrading/storderhistory/json/actionView.do", bankCall(this::history, true));
        r.on("*", P + "securitiesTrading/stMarginTradingAccDetail/json/STMarginTradingAccDetailController.jpf",
                bankCall(this::marginDetail, true));
        r.on("*", P + "igatewayinq/json/InqController.jpf", bankCall(this::inquire, true));

        r.on("POST", "/v1/ccba/services/session/validation", appCall(this::validate));
        r.on("POST", "/v1/ccba/services/login", appCall(this::ssoLogin));
        r.on("POST", "/v1/ccba/services/logout", appCall(this::logout));
        r.on("POST", "/v1/ccba/services/mock/login", appCall(q -> Answer.app(Json.o("mockuin", String.format("9%08d",
                Math.abs(q.p("identity").hashCode()) % 100000000)))));
        r.on("POST", "/v1/ccba/users/devices", appCall(this::device));
        r.on("GET", "/v1/ccba/users/{uin}/protocols", appCall(this::protocols));
        r.on("POST", "/v1/ccba/users/{uin}/protocols", appCall(this::acceptProtocol));
        r.on("GET", "/v1/ccba/users/{uin}/quotes/query", appCall(q -> {
            Bank.User u = pathUser(q);
            if (u.accounts.isEmpty()) {
                return Answer.app(Json.o()); // a bank customer without a trading account has no quote levels
            }
            return Answer.app(Json.o("counter", String.valueOf(Math.max(0, 500 - u.quoteClicks)),
                    "period", u.streamingQuote ? "1" : "0"));
        }));
    }

    /** Runs a bank call under the state lock, after the session check (gate: terms and 2FA too). */
    private StandInServer.Handler bankCall(StandInServer.Handler h, boolean gate) {
        return q -> {
            synchronized (bank) {
                try {
                    bank.loggedIn(q, gate);
                    return h.handle(q);
                } catch (Bank.Fail f) {
                    return Answer.bank(f.code, f.payload);
                }
            }
        };
    }

    private StandInServer.Handler appCall(StandInServer.Handler h) {
        return q -> {
            synchronized (bank) {
                try {
                    return h.handle(q);
                } catch (Bank.Fail f) {
                    return Answer.appError(f.code, f.getMessage());
                }
            }
        };
    }

    private Map<String, String> fields(Req q) {
        Map<String, String> f = new java.util.HashMap<>(q.query);
        f.putAll(q.form);
        f.remove("gLanguage");
        return f;
    }

    // ---- login and session --------------------------------------------------------------------

    private Answer salt(Req q) {
        synchronized (bank) {
            boolean fresh = bank.session(q) == null;
            Bank.Session s = bank.openSession(q);
            s.salt = bank.newId(8);
            s.sysTime = StandInServer.now().format(STAMP);
            Answer a = Answer.bank(Json.o("salt", s.salt, "SYSTIME", s.sysTime));
            return fresh ? a.cookie("JSESSIONID", s.id) : a;
        }
    }

    private Answer login(Req q) {
        synchronized (bank) {
            Bank.Session s = bank.session(q);
            try {
                if (s == null) {
                    throw new Bank.Fail(9110, "Your session has expired. Please try again.");
                }
                Bank.User u = bank.login(s, q.p("secureParams"));
                String previous = u.lastLogin;
                u.lastLogin = "S" + StandInServer.now().format(Bank.LAST_LOGIN);
                JsonArray accounts = new JsonArray();
                for (Bank.Account a : u.accounts) {
                    for (Bank.Cash c : a.cash) {
                        accounts.add(Json.o("account_number", c.acNo, "branch_code", c.acNo.substring(0, 3),
                                "account_currency", c.ccy, "account_type", "SAV",
                                "account_index", String.valueOf(accounts.size())));
                    }
                }
                return Answer.bank(Json.o("bad_pin_count", "0", "isSTAvail", "Y", "pin_change_required", "N",
                        "accounts", accounts, "t_and_c_accepted", "Y", "time_acc_avail_flag", "N",
                        "ib_transfer_allowed", "Y", "customer_name", u.name, "last_login", previous,
                        "nonresident_flag", "N", "loan_acc_avail_flag", "N", "cif", u.cif, "email", u.email,
                        "traceId", bank.newId(8), "customer_group", u.customerGroup, "mobile", u.mobile,
                        "yf_data", Json.o("uin", u.uin, "session", s.app.session, "rndkey", s.app.rndkey)));
            } catch (Bank.Fail f) {
                return Answer.bank(f.code, f.payload);
            }
        }
    }

    /** "Sends" the customer's one-time password (printed, as no SMS leaves this machine). */
    private Answer sendOtp(Req q) {
        Bank.User u = bank.session(q).user;
        System.out.println("stand-in server: one-time password for " + u.loginId + " is " + u.otp);
        return Answer.bank(Bank.otpPayload());
    }

    private Answer verifyOtp(Req q) {
        Bank.Session s = bank.session(q);
        if (!s.user.otp.equals(q.p("oneTimePassword").trim())) {
            throw new Bank.Fail(9071, "The one-time password is incorrect.");
        }
        s.verified = true;
        return Answer.bank(Json.o());
    }

    /** Enrols biometric login: the one-time password is checked and a login token handed out. */
    private Answer biometricToken(Req q) {
        Bank.Session s = bank.session(q);
        String code = q.p("oneTimePassword").trim();
        if (code.isEmpty() ? !s.verified : !s.user.otp.equals(code)) {
            throw new Bank.Fail(9071, "The one-time password is incorrect.");
        }
        String token = bank.newId(16);
        s.user.bioTokens.add(token);
        s.verified = true;
        return Answer.bank(Json.o("loginToken", token));
    }

    private Answer token(Req q) {
        Bank.Session s = bank.session(q);
        s.token = bank.newId(12);
        return Answer.bank(Json.o("token", s.token,
                "timestamp", String.valueOf(StandInServer.now().toInstant().toEpochMilli()),
                "accSubMgmtDomain", "127.0.0.1", "userid", s.user.cif, "domain", "127.0.0.1", "broker", "STANDIN",
                "quoteLimit", String.valueOf(Math.max(0, 500 - s.user.quoteClicks))));
    }

    private Answer termsAndConditions(Req q) {
        bank.session(q).user.tncAccepted = "Y".equalsIgnoreCase(q.p("accept"));
        return Answer.bank(Json.o("acceptedSTTnC", String.valueOf(bank.session(q).user.tncAccepted)));
    }

    private Answer hkidrAccounts(Req q) {
        JsonArray list = new JsonArray();
        for (Bank.Account a : bank.session(q).user.accounts) {
            list.add(Json.o("accNo", a.sec, "submittedHKidrConsent", a.hkidr));
        }
        return Answer.bank(Json.o("secAccList", list));
    }

    private Answer hkidrConsent(Req q) {
        for (Bank.Account a : bank.session(q).user.accounts) {
            a.hkidr = true;
        }
        return Answer.bank(Json.o("success", true, "error", ""));
    }

    // ---- accounts and trading -----------------------------------------------------------------

    private JsonObject accountInfo(Bank.User u) {
        JsonArray core = new JsonArray();
        JsonArray sec = new JsonArray();
        JsonArray info = new JsonArray();
        boolean consent = true;
        for (Bank.Account a : u.accounts) {
            core.add(Json.a(a.core));
            sec.add(Json.a(a.sec, a.type));
            consent &= a.hkidr;
            for (Bank.Cash c : a.cash) {
                info.add(Json.o("acNo", a.sec, "srvType", a.type, "settleAcNo", c.acNo, "settleAcCcy", c.ccy));
            }
        }
        return Json.o("rsCoreSecAccVec", core, "rsSecAccVec", sec, "acInfo", info,
                "showHkidrConsentAlert", consent ? "N" : "Y");
    }

    private Answer trade(Req q, String mkt, boolean marketOrder) {
        Bank.Session s = bank.session(q);
        Map<String, String> f = fields(q);
        String act = f.getOrDefault("act", "");
        String seq = f.getOrDefault("ServiceSeqNo", "");
        String lang = q.lang();
        if (act.equals("reqATC") || (act.isEmpty() && seq.equals("2"))) {
            Bank.Order o = bank.preview(s, f, mkt, marketOrder);
            double value = o.price * o.qty;
            JsonArray fees = new JsonArray();
            double[][] list = Bank.fees(mkt, o.side, value);
            String[] names = FEE_NAMES[lang.equals("en") ? 0 : lang.equals("sc") ? 1 : 2];
            for (int i = 0; i < list.length; i++) {
                String name = names[mkt.equals("sh") && i == 2 ? 4 : i];
                String fee = Json.fmt(list[i][0], 2);
                fees.add(mkt.equals("sh") ? Json.o("desc", name, "ccy", o.ccy(), "fee", fee) : Json.o("Desc", name,
                        "Ccy", o.ccy(), "Fee", fee));
            }
            return Answer.bank(Json.o("rsTxnValue", Json.fmt(value, 2), "rsValueCcy", o.ccy(),
                    "rsStockPrice", o.inst.px(o.price), "rsStopLossPrice", o.stop > 0 ? o.inst.px(o.stop) : "",
                    "rsQuantity", String.valueOf(o.qty), "rsALO_FLG", "N", "rsNegativeSellWarning", false,
                    "txnCharge", fees));
        }
        if (act.equals("reqAT") || (act.isEmpty() && seq.equals("3"))) {
            Bank.Order o = bank.confirm(s, mkt);
            return Answer.bank(Json.o("rsRefNo", o.ref, "rsALO_FLG_onReqA", "N"));
        }
        if (act.equals("reqACBal") || seq.equals("1")) {
            Bank.Account a = bank.account(s.user, f.get("AccountNum"), f.get("CoreAccountNum"));
            return Answer.bank(balances(a));
        }
        if (f.containsKey("channelid") && f.size() == 1) {
            return Answer.bank(Json.o("rsALO_FLG", "PRE_OPEN".equals(Market.state(mkt, StandInServer.now())) ? "Y" : "N"));
        }
        JsonObject info = accountInfo(s.user);
        ZonedDateTime now = StandInServer.now();
        String state = Market.state(mkt, now);
        JsonArray gtd = new JsonArray();
        JsonArray shDates = Json.a(Market.tradingDate(now).format(Market.YMD));
        LocalDate d = Market.tradingDate(now);
        while (gtd.size() < 10) {
            d = d.plusDays(1);
            if (!Market.weekend(d)) {
                gtd.add(Json.o("year", String.valueOf(d.getYear()), "month", String.valueOf(d.getMonthValue()),
                        "day", String.valueOf(d.getDayOfMonth())));
            }
        }
        boolean noSh = s.user.accounts.stream().noneMatch(a -> a.cash("RMB") != null);
        Json.put(info, "rsExpiryDate", Market.tradingDate(now).format(DateTimeFormatter.ofPattern("yyyy/M/d")),
                "rsGTD_List", gtd, "rsExpiryDate_List", shDates, "rsCA_FLG", "N",
                "rsALO_FLG", state.equals("PRE_OPEN") ? "Y" : "N",
                "rsBeforeMKTOpen_FLG", now.getHour() * 60 + now.getMinute() < 570 ? "Y" : "N",
                "rsDayEnd_FLG", Market.elapsed(mkt, now) >= Market.sessionLength(mkt) ? "Y" : "N",
                "rsOrderType", mkt.equals("sh") ? "LMT" : "LMT,ELO,SLO,MKT,ALO,SLS",
                "rsMarketClose", state.equals("OPEN") ? "N" : "Y", "rsNoSHAcc", noSh ? "Y" : "N");
        return Answer.bank(info);
    }

    private JsonObject balances(Bank.Account a) {
        Bank.Cash hkd = a.cash("HKD");
        Bank.Cash rmb = a.cash("RMB");
        double loan = hkd != null && hkd.balance < 0 ? -hkd.balance : 0;
        return Json.o("rsSettleBal", hkd == null ? "0.00" : Json.fmt(hkd.balance, 2), "rsSettleBalCcy", "HKD",
                "rsSettleBalRMB", rmb == null ? "0.00" : Json.fmt(rmb.balance, 2), "rsSettleBalCcyRMB", "RMB",
                "rsBaseBuyPowerAmt", Json.fmt(bank.buyingPower(a, "HKD"), 2), "rsBaseBuyPowerCcy", "HKD",
                "rsBaseBuyPowerAmt0", Json.fmt(bank.buyingPower(a, "HKD"), 2), "rsBaseBuyPowerCcy0", "HKD",
                "rsBaseBuyPowerAmtRMB", Json.fmt(bank.buyingPower(a, "RMB"), 2), "rsBaseBuyPowerCcyRMB", "RMB",
                "rsMarginBal", Json.fmt(loan, 2), "rsMarginBalCcy", "HKD", "rsSelAccountNum", a.sec,
                "rsCoreSelAccountNum", a.core, "rsAcctIdx", String.valueOf(a.user.accounts.indexOf(a)),
                "rsSecAccVec", Json.a(Json.a(a.sec, a.type)));
    }

    private JsonObject orderFields(Bank.Order o, String lang) {
        ZonedDateTime t = o.time;
        return Json.o("doY", String.valueOf(t.getYear()), "doM", String.format("%02d", t.getMonthValue()),
                "doD", String.format("%02d", t.getDayOfMonth()), "doH", String.format("%02d", t.getHour()),
                "doMin", String.format("%02d", t.getMinute()), "doStockCode", o.inst.code,
                "doStockName", o.inst.name(lang), "doBuySell", o.side, "doPrice", o.inst.px(o.price),
                "doQuantity", String.valueOf(o.qty), "doFQuantity", String.valueOf(o.filled),
                "doTOValue", Json.fmt(o.avg * o.filled, 2), "doType", o.type, "doTerm", o.term, "doStatus", o.status,
                "doRefNum", o.ref, "doCCY", o.ccy(), "doMkt", o.inst.market.toUpperCase(),
                "doIdx", String.valueOf(o.idx), "doStopLossPrice", o.stop > 0 ? o.inst.px(o.stop) : "",
                "doExpiryDate", (o.expiry.isEmpty() ? o.day : LocalDate.parse(o.expiry, DateTimeFormatter.ofPattern("yyyy/M/d")))
                        .format(DateTimeFormatter.ofPattern("MM/dd")), "doExPrice", o.filled > 0 ? o.inst.px(o.avg) : "",
                "doExPrFillQty", o.filled > 0 ? String.valueOf(o.filled) : "",
                "doSubTotalFillQty", String.valueOf(o.filled), "doAvgExPrice", o.filled > 0 ? o.inst.px(o.avg) : "");
    }

    /** The order's fields as the cancel and amend steps echo them (OrderPayload keys). */
    private JsonObject orderPayload(Bank.Order o, String lang) {
        JsonObject p = balances(o.account);
        Json.put(p, "rsSelOrderRefNum", o.ref, "rsSelOrderIdx", String.valueOf(o.idx), "rsStockCode", o.inst.code,
                "rsStockName", o.inst.name(lang), "rsBuySell", o.side, "rsOPrice", o.inst.px(o.price),
                "rsOQuantity", String.valueOf(o.qty), "rsFQuantity", String.valueOf(o.filled), "rsOrderType", o.type,
                "rsExpDate", o.expiry, "rsOCCY", o.ccy(), "rsStopPrice", o.stop > 0 ? o.inst.px(o.stop) : "",
                "rsAllOrNothing", "N", "rsMarket", o.inst.market.toUpperCase(),
                "rsMarketClose", Market.isOpen(o.inst.market) ? "N" : "Y");
        return p;
    }

    private Answer dayOrders(Req q) {
        Bank.Session s = bank.session(q);
        Bank.Account a = bank.account(s.user, q.p("AccountNum"), q.p("acctId"), q.p("accountNum"));
        bank.match();
        LocalDate today = Market.tradingDate(StandInServer.now());
        JsonArray hk = new JsonArray();
        JsonArray sh = new JsonArray();
        for (int i = bank.orders.size() - 1; i >= 0; i--) {
            Bank.Order o = bank.orders.get(i);
            if (o.account == a && (o.open() || !o.changed.toLocalDate().isBefore(today))) {
                (o.inst.market.equals("sh") ? sh : hk).add(orderFields(o, q.lang()));
            }
        }
        JsonObject p = balances(a);
        Json.put(p, "rsDOInfos", Json.a(Json.o("marketType", "HK", "details", hk), Json.o("marketType", "SH", "details", sh)),
                "rsNoRecMsg", hk.size() + sh.size() == 0 ? "No orders today." : "", "tabActive", "1");
        return Answer.bank(p);
    }

    private Answer changeOrder(Req q) {
        Bank.Session s = bank.session(q);
        Map<String, String> f = fields(q);
        String act = f.getOrDefault("act", "");
        String lang = q.lang();
        switch (act) {
            case "reqCC": {
                Bank.Order o = bank.openOrder(s, f, s.pendingCancel);
                s.pendingCancel = o;
                return Answer.bank(orderPayload(o, lang));
            }
            case "reqCK": {
                Bank.Order o = bank.openOrder(s, f, s.pendingCancel);
                o.status = "7";
                o.changed = StandInServer.now();
                s.pendingCancel = null;
                return Answer.bank(orderPayload(o, lang));
            }
            case "reqA": {
                Bank.Order o = bank.openOrder(s, f, s.pendingAmend);
                s.pendingAmend = o;
                return Answer.bank(orderPayload(o, lang));
            }
            case "reqAC": {
                Bank.Order o = bank.openOrder(s, f, s.pendingAmend);
                double price = f.containsKey("AmendPrice") ? Bank.num(f.get("AmendPrice")) : o.price;
                long qty = f.containsKey("AmendQuantity") ? (long) Bank.num(f.get("AmendQuantity")) : o.qty;
                if (price <= 0 || qty <= o.filled || qty % o.inst.lot != 0) {
                    throw new Bank.Fail(9329, "The new price or quantity is not valid for this order.");
                }
                bank.checkFunds(o, price, qty);
                s.pendingAmend = o;
                s.amendPrice = price;
                s.amendQty = qty;
                JsonObject p = orderPayload(o, lang);
                Json.put(p, "rsAPrice", o.inst.px(price), "rsAQuantity", String.valueOf(qty));
                return Answer.bank(p);
            }
            case "reqAK": {
                Bank.Order o = bank.openOrder(s, f, s.pendingAmend);
                if (o != s.pendingAmend || s.amendQty == 0) {
                    throw new Bank.Fail(9328, "There is no amendment to confirm. Please start again.");
                }
                o.price = s.amendPrice;
                o.qty = s.amendQty;
                o.changed = StandInServer.now();
                s.pendingAmend = null;
                s.amendQty = 0;
                bank.match();
                return Answer.bank(orderPayload(o, lang));
            }
            default:
                throw new Bank.Fail(9330, "Unknown order request.");
        }
    }

    private Answer buyPower(Req q) {
        Bank.Account a = bank.account(bank.session(q).user, q.p("acNum"));
        bank.match();
        JsonObject b = balances(a);
        return Answer.bank(Json.o("rsMarginBal", b.get("rsMarginBal"), "rsBaseBuyPowerAmt", b.get("rsBaseBuyPowerAmt"),
                "rsBaseBuyPowerAmtSH", b.get("rsBaseBuyPowerAmtRMB"),
                "rsBaseBuyPowerAmtRMB", b.get("rsBaseBuyPowerAmtRMB")));
    }

    private Answer portfolio(Req q) {
        Bank.Account a = bank.account(bank.session(q).user, q.p("accountNum"), q.p("acctId"), q.p("AccountNum"));
        bank.match();
        String lang = q.lang();
        JsonArray hk = new JsonArray();
        JsonArray sh = new JsonArray();
        List<String> symbols = new ArrayList<>();
        List<String> quantities = new ArrayList<>();
        List<String> costs = new ArrayList<>();
        double total = 0;
        double gain = 0;
        for (Bank.Position p : a.holdings.values()) {
            Market.Inst inst = market.get(p.key);
            if (inst == null) {
                continue;
            }
            double last = market.quote(inst).last;
            double value = last * p.qty;
            double pl = (last - p.cost) * p.qty;
            String ccy = inst.market.equals("sh") ? "RMB" : "HKD";
            double rate = market.fxToHkd(ccy);
            total += value * rate;
            gain += pl * rate;
            symbols.add(inst.code);
            quantities.add(String.valueOf(p.qty));
            costs.add(inst.px(p.cost));
            (inst.market.equals("sh") ? sh : hk).add(Json.o("stockCode", inst.code, "stockName", inst.name(lang),
                    "mktPrice", inst.px(last), "qty", String.valueOf(p.qty), "mktValue", Json.fmt(value, 2), "ccy", ccy,
                    "market", inst.market.toUpperCase(), "purchasePrice", inst.px(p.cost), "gainLossAmt", Json.fmt(pl, 2),
                    "gainLossPert", Json.fmt(p.cost == 0 ? 0 : (last - p.cost) / p.cost * 100, 2), "quoteLevel", "1"));
        }
        JsonObject b = balances(a);
        boolean margin = a.user.accounts.stream().anyMatch(Bank.Account::margin);
        return Answer.bank(Json.o("rsPortfolio", Json.a(Json.o("marketType", "HK", "stockInfos", hk), Json.o("marketType", "SH",
                "stockInfos", sh)), "rsSymbols", String.join(",", symbols),
                "rsQuantities", String.join(",", quantities), "rsAvgPrices", String.join(",", costs),
                "rsTypeAmtPortolioAmt", Json.fmt(total, 2), "rsPortfolioCcy", "HKD",
                "rsTypeAmtSumGainLossAmt", Json.fmt(gain, 2), "rsBaseBuyPowerBal", b.get("rsBaseBuyPowerAmt"),
                "rsBaseBuyPowerCcy", "HKD", "rsBaseBuyPowerBalRMB", b.get("rsBaseBuyPowerAmtRMB"),
                "rsBaseBuyPowerCcyRMB", "RMB", "rsTypeAmtSettleAccBal", b.get("rsSettleBal"), "rsSettleAccCcy", "HKD",
                "rsTypeAmtSettleAccBalRMB", b.get("rsSettleBalRMB"), "rsSettleAccCcyRMB", "RMB",
                "rsMarginBal", b.get("rsMarginBal"), "rsMarginBalCcy", "HKD", "hasMarginAcct", margin,
                "rsAcctId", a.sec, "isRealTime", true, "isNoRecord", a.holdings.isEmpty(),
                "rsNoRecMsg", a.holdings.isEmpty(), "rsRefreshTime", StandInServer.now().format(SHOWN),
                "exchangeRateRMB", Json.fmt(market.fxToHkd("RMB"), 4), "exchangeRateUSD", "7.8000", "rsSTUSAccAvail", "N",
                "rsSecAccList", Json.a(Json.a(a.sec, a.type))));
    }

    /** rsTransList rows (as CommonUtils.toStockItems reads them): month, day, hour, minute, code, name, side, price,
     * qty, filled, turnover, order type, status, ref, currency, market, stop-loss price, year. */
    private Answer history(Req q) {
        Bank.User u = bank.session(q).user;
        Bank.Account a = bank.account(u, q.p("accountNum"), q.p("acctId"), q.p("CoreAccountNum"));
        bank.match();
        String period = q.p("periodId").isEmpty() ? q.p("period", "30") : q.p("periodId");
        int days = period.matches("\\d{1,4}") ? Integer.parseInt(period) : 30;
        String filter = q.p("StockCodeFilter").trim();
        LocalDate from = StandInServer.now().toLocalDate().minusDays(days);
        JsonArray rows = new JsonArray();
        for (int i = bank.orders.size() - 1; i >= 0; i--) {
            Bank.Order o = bank.orders.get(i);
            boolean shown = filter.isEmpty() || o.inst.code.equals(filter);
            if (o.account == a && !o.time.toLocalDate().isBefore(from) && shown) {
                rows.add(Json.a(o.time.format(DateTimeFormatter.ofPattern("MM")), o.time.format(DateTimeFormatter.ofPattern("dd")),
                        o.time.format(DateTimeFormatter.ofPattern("HH")), o.time.format(DateTimeFormatter.ofPattern("mm")),
                        o.inst.code, o.inst.name(q.lang()), o.side, o.inst.px(o.price), String.valueOf(o.qty),
                        String.valueOf(o.filled), Json.fmt(o.avg * o.filled, 2), o.type, o.status, o.ref, o.ccy(),
                        o.inst.market.equals("sh") ? "MAMK" : "SEHK", o.stop > 0 ? o.inst.px(o.stop) : "",
                        String.valueOf(o.time.getYear())));
            }
        }
        return Answer.bank(Json.o("rsStAcc", a.sec, "rsAcctId", a.sec, "rsPeriodId", String.valueOf(days),
                "rsSecAccList", Json.a(Json.a(a.sec, a.type)), "rsCoreSecAccVec", Json.a(Json.a(a.core)), "rsTransList", rows,
                "rsNoRecMsg", rows.size() == 0 ? "No orders in this period." : "", "rsStockCodeFilter", filter,
                "tabActive", "1", "rsAcctIdx", String.valueOf(u.accounts.indexOf(a))));
    }

    private Answer marginDetail(Req q) {
        JsonArray list = new JsonArray();
        for (Bank.Account a : bank.session(q).user.accounts) {
            if (a.margin()) {
                list.add(Json.o("accountNumber", a.sec, "availCash", Json.fmt(bank.buyingPower(a, "HKD"), 2)));
            }
        }
        return Answer.bank(Json.o("marginAccountList", list));
    }

    /** acclist rows: settlement account, type, currency, ledger balance, available, settled balance. */
    private Answer inquire(Req q) {
        JsonArray rows = new JsonArray();
        for (Bank.Account a : bank.session(q).user.accounts) {
            for (Bank.Cash c : a.cash) {
                String bal = Json.fmt(c.balance, 2);
                rows.add(Json.a(c.acNo, "SAV", c.ccy, bal, Json.fmt(Math.max(0, bank.buyingPower(a, c.ccy)), 2), bal));
            }
        }
        return Answer.bank(Json.o("acclist", rows, "gLang", q.p("gLanguage", "zh_TW")));
    }

    // ---- app-side session and user paths -------------------------------------------------------

    private Answer validate(Req q) {
        Bank.User u = bank.appUser(q);
        return Answer.app(Json.o("uin", u.uin, "valid", true));
    }

    private Answer ssoLogin(Req q) {
        Bank.User u = bank.userByCif(q.p("ccbaid"));
        for (Bank.Session s : bank.sessions.values()) {
            if (u != null && s.user == u && !s.kicked && !s.ended && s.app != null && !s.app.ended && !s.app.kicked) {
                return Answer.app(Json.o("uin", u.uin, "session", s.app.session, "rndkey", s.app.rndkey));
            }
        }
        throw new Bank.Fail(40105, "Please log in to your trading account first.");
    }

    private Answer logout(Req q) {
        Bank.AppSession a = bank.appSession(q);
        if (a != null) {
            a.ended = true;
            for (Bank.Session s : bank.sessions.values()) {
                if (s.app == a) {
                    s.ended = true;
                }
            }
        }
        return Answer.app(Json.o());
    }

    private Answer device(Req q) {
        String did = "D" + UUID.nameUUIDFromBytes((q.p("deviceId") + "/" + q.p("uin")).getBytes()).toString()
                .replace("-", "").substring(0, 16);
        bank.devices.put(did, q.p("deviceToken"));
        return Answer.app(Json.o("did", did));
    }

    /** The session's user, when the path's {uin} names it (the app puts the login's cif there). */
    private Bank.User pathUser(Req q) {
        Bank.User u = bank.appUser(q);
        if (!u.uin.equals(q.pathParams.get("uin")) && !u.cif.equals(q.pathParams.get("uin"))) {
            throw new Bank.Fail(40105, "This session belongs to another user.");
        }
        return u;
    }

    private Answer protocols(Req q) {
        Bank.User u = pathUser(q);
        String base = "http://" + q.header("Host") + "/h5/";
        return Answer.app(Json.o("streamingquote", Json.o("flag", u.streamingQuote ? "1" : "0", "url", base + "streaming"),
                "biometrics", Json.o("flag", u.biometricsProtocol ? "1" : "0", "url", base + "biometrics")));
    }

    private Answer acceptProtocol(Req q) {
        Bank.User u = pathUser(q);
        if (q.p("type", "1").equals("2")) {
            u.biometricsProtocol = true;
        } else {
            u.streamingQuote = true;
        }
        return Answer.app(Json.o());
    }
}

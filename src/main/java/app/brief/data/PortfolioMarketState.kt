package app.brief.data

/**
 * The home page's portfolio preview: the HK market value with its update time and the settled
 * HKD/CNY balances. The fields are filled in place by the view model's observers.
 */
class PortfolioMarketState(var status: Int = 0) {
    /** HK market value. */
    var value: String = ""
    /** Update time of the market value (shown in the "update time" dialog). */
    var time: String = ""
    /** Settled balance in HKD. */
    var settleAccBal: String = ""
    /** Settled balance in CNY. */
    var settleAccBalRmb: String = ""
    /** Whether the trade account has a CNY (RMB) settlement account. */
    var hasRmbAccount: Boolean = false

    // The preview card's names for the same fields.
    var marketValueHKD: String
        get() = value
        set(v) { value = v }
    var content: String
        get() = time
        set(v) { time = v }
    var settleHkd: String
        get() = settleAccBal
        set(v) { settleAccBal = v }
    var settleCny: String
        get() = settleAccBalRmb
        set(v) { settleAccBalRmb = v }
    var cnyVisible: Boolean
        get() = hasRmbAccount
        set(v) { hasRmbAccount = v }

    // The four amounts blanked on an account switch.
    var marketValue: String
        get() = value
        set(v) { value = v }
    var totalAssets: String
        get() = settleAccBal
        set(v) { settleAccBal = v }
    var todayProfit: String
        get() = settleAccBalRmb
        set(v) { settleAccBalRmb = v }
    var holdProfit: String
        get() = time
        set(v) { time = v }
}

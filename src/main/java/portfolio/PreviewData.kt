package portfolio

/**
 * The account preview at the top of the portfolio page: total market value and its quote time,
 * settlement account balance (HKD and RMB), margin available cash (margin accounts only) and
 * buying power (HK and SH for cash accounts; one figure for margin accounts).
 * PortfolioViewModel fills it from the portfolio provider's capital and holdings.
 */
class PreviewData {
    /** total market value (HKD) */
    var marketValue: String = ""
    /** the quote time the market value refers to (shown on tapping the total) */
    var marketTime: String = ""
    var settleAccBal: String = ""
    var settleAccBalRmb: String = ""
    var marginAvailCash: String = ""
    var isMargin: Boolean = false
    /** whether the account has an RMB settlement account (the RMB figures are shown) */
    var hasRmbCurrency: Boolean = false
    /** HK buying power, or the margin buying power of a margin account */
    var buyPower1: String = ""
    /** SH buying power; empty for a margin account */
    var buyPower2: String = ""
}

package portfoliostate

import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.network.model.trade.resp.Portfolio

/**
 * What the portfolio service (PortfolioMapService) keeps for one trade account: the holdings of
 * the last portfolio query with its market time and total market value, the capital (settlement
 * balance, margin available cash, buying power), the holdings by market built from the latest
 * quotes, and the quote time info last published for the account.
 */
class AccountState(
    var portfolios: List<Portfolio?>? = null
) {
    var marketTime: String = ""
    var marketValue: String = ""
    var capitalInfo: AccountCapital =
        AccountCapital(PortfolioSettleAccBal("", ""), "", AccountBuyPower("", "", ""))
    var marketDataMap: Map<String, PortfolioMarketBean> = mutableMapOf()
    var quoteTimeInfo: Triple<Boolean, Long, PortfolioQuote> =
        Triple(false, 0L, PortfolioQuote("", 0L, 0L, 0L, ""))
}

package app.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.home.controller.HomeTabFragment
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.middleware.model.StatusData
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.model.trade.resp.PortfolioInfoPayload
import io.reactivex.Single

/**
 * The portfolio provider (route /trade/provider/PortfolioListService, implemented by
 * com.symetor.asia.trade.portfolio.PortfolioMapService): holdings, capital and buying power per
 * trade account, kept in LiveData keyed by the account number.
 */
interface PortfolioContract {

    /** Empties the cached holdings of every account (the account keys stay). */
    fun resetState()

    /** (account number, buying power with the margin available cash) */
    fun observeBuyPower(owner: LifecycleOwner, observer: Observer<in Pair<String, AccountBuyPowerAndMarginCash>>)

    /** (account number, (delayed, quote time, quote)) of the last quote refresh */
    fun bindFragmentObserver(fragment: BaseFragment, observer: Observer<in Pair<String, Triple<Boolean, Long, PortfolioQuote>>>)

    /** Quotes the holdings already loaded for the account again. */
    fun requestRefresh(accountNumber: String): Single<Unit>

    /** Buying power and margin available cash of the account. */
    fun queryBuyPower(currentTradeAccount: TradeAccountBean, errorAction: (Throwable) -> Unit): Single<AccountBuyPowerAndMarginCash>

    /** (account number, settlement balance / margin cash / buying power) */
    fun observeCapital(owner: LifecycleOwner, observer: Observer<in Pair<String, AccountCapital>>)

    fun getPortfolioQuote(): PortfolioQuote

    fun removeMarketDataObserver(observer: Observer<in Pair<String, Map<String, PortfolioMarketBean>>>)

    /** Republishes the cached state of the account to the observers. */
    fun selectAccount(accountNumber: String)

    fun getMarketData(accountNumber: String): Map<String, PortfolioMarketBean>

    /** (account number, holdings by market) */
    fun observeMarketData(owner: LifecycleOwner, observer: Observer<in Pair<String, Map<String, PortfolioMarketBean>>>)

    /** (account number, settlement balance) for the home page */
    fun attachToHome(fragment: HomeTabFragment, observer: Observer<in Pair<String, PortfolioSettleAccBal>>)

    /** Holdings, buying power, settlement balance and margin cash of the account, all at once. */
    fun refreshPortfolio(session: String, account: TradeAccountBean, fromCache: Boolean, errorAction: (Throwable) -> Unit): Single<StatusData>

    fun requestPortfolioInfo(accountNumber: String): Single<PortfolioInfoPayload>

    /** Holdings of the account with their quotes. */
    fun queryHoldings(accountNumber: String, fromCache: Boolean): Single<StatusData>

    /** Settlement account balance of the account. */
    fun requestInqController(currentTradeAccount: TradeAccountBean): Single<PortfolioSettleAccBal>
}

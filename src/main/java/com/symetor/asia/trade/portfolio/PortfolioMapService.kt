/*
 * Keeps per-account portfolio state and publishes it through LiveData streams that screens
 * observe. It also builds RxJava Singles that fetch holdings, buying power, margin cash and
 * settlement balances. Every network call goes through requestOnce, which records an in-flight
 * request under a "kind_account" key in pendingRequests so a caller with the same key joins it
 * instead of calling again. Holdings arrive as Portfolio lists: loadQuotes sorts them into hk, sh,
 * sz and us lists and requests quotes, and buildMarketModel merges those quotes into stock beans,
 * keeping whichever of the new or cached bean has the later quote time. Per-account results live
 * in accountStates, and selectAccount republishes one account's stored values onto the shared
 * streams, each tagged with the account number as the Pair's first element.
 */
package com.symetor.asia.trade.portfolio

import android.content.Context
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.callback.RequestLogger
import app.callback.ResponseLogger
import app.callback.ResultCallback
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.home.controller.HomeTabFragment
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.CleanupRunnable
import com.symetor.asia.middleware.jockey.provider.ResultDispatcher
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.middleware.model.PortfolioStockBean
import com.symetor.asia.middleware.model.StatusData
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.network.model.trade.req.MarginTradeDetailReq
import com.symetor.asia.network.model.trade.req.PortfolioReq
import com.symetor.asia.network.model.trade.resp.MarginTradingDetailPayload
import com.symetor.asia.network.model.trade.resp.Portfolio
import com.symetor.asia.network.model.trade.resp.PortfolioInfoPayload
import com.symetor.asia.network.model.trade.resp.PortfolioItemQuoteResp
import com.symetor.asia.network.model.trade.resp.StockInfo
import com.symetor.asia.network.model.user.InqControllerReq
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.trade.orderstatus.viewmodel.OrderStatusObserver
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import app.market.callback.ResultDispatcher as BuyPowerMarginCombiner
import app.model.PortfolioContract
import app.handlers.CallbackDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.android.schedulers.AndroidSchedulers
import app.hex.NumberFormatUtils
import portfoliostate.AccountState
import app.order.RouteHelper
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.rx.schedulers.SchedulerProvider
import app.dispatch2.CallbackDispatcher as SettleAccountMapper
import java.math.BigDecimal

/**
 * Registered with ARouter under this path as an IProvider, so it is looked up as a service by
 * path, and ARouter hands it a Context through init before use.
 */
@Route(path = "/trade/provider/PortfolioListService")
class PortfolioMapService : PortfolioContract, IProvider {

    /**
     * Settlement balance per account. It is one of the sources of accountCapitalData, and
     * attachToHome also lets the home tab observe it directly.
     */
    @JvmField
    val settleAccBalData = MutableLiveData<Pair<String, PortfolioSettleAccBal>>()
    /**
     * Buying power per account. It is a source of both mediators, so one setValue here can reach
     * accountCapitalData directly and again through buyPowerAndMarginData.
     */
    @JvmField
    val buyPowerData = MutableLiveData<Pair<String, AccountBuyPower>>()
    /**
     * Margin cash per account, held as a plain string. Like buyPowerData, it is added as a source
     * to both mediators.
     */
    @JvmField
    val marginCashData = MutableLiveData<Pair<String, String>>()
    /**
     * Combined buying power and margin cash. Besides its two sources, selectAccount also sets it
     * directly, and it is itself a source of accountCapitalData.
     */
    @JvmField
    val buyPowerAndMarginData: MediatorLiveData<Pair<String, AccountBuyPowerAndMarginCash>> =
        MediatorLiveData<Pair<String, AccountBuyPowerAndMarginCash>>().apply {
            // buyPowerData and marginCashData feed both mediators, so one setValue on either
            // reaches both buyPowerAndMarginData and accountCapitalData.
            addSource(buyPowerData, PortfolioCapitalObserver(this@PortfolioMapService, this as MediatorLiveData<Any?>, 0))
            addSource(marginCashData, PortfolioBuyPowerObserver(this@PortfolioMapService, this as MediatorLiveData<Any?>, 0))
        }
    /**
     * Seeded with an empty account key and an empty map, so an observer that attaches before any
     * load still receives a non-null value. resetState and selectAccount publish here.
     */
    @JvmField
    val portfolioMapData = MutableLiveData<Pair<String, Map<String, PortfolioMarketBean>>>().apply {
        value = Pair("", mutableMapOf())
    }
    /**
     * Seeded as not delayed, with time 0 and a zeroed quote. updateQuoteTime publishes the
     * (isDelayed, chosen time, quote) triple for one account here.
     */
    @JvmField
    val quoteTimeData = ExternalLiveData<Pair<String, Triple<Boolean, Long, PortfolioQuote>>>().apply {
        value = Pair("", Triple(false, 0L, PortfolioQuote("", 0L, 0L, 0L, "")))
    }
    @JvmField
    val accountCapitalData =
        MediatorLiveData<Pair<String, AccountCapital>>().apply {
            // The seed has empty strings in every capital field under account key "", so observers
            // see a complete but blank AccountCapital until a source delivers.
            value =
                Pair("", AccountCapital(PortfolioSettleAccBal("", ""), "", AccountBuyPower("", "", "")))
            addSource(settleAccBalData, PortfolioCapitalObserver(this@PortfolioMapService, this as MediatorLiveData<Any?>, 1))
            addSource(marginCashData, OrderStatusObserver(this@PortfolioMapService, this, 2))
            addSource(buyPowerData, PortfolioBuyPowerObserver(this@PortfolioMapService, this as MediatorLiveData<Any?>, 1))
            addSource(buyPowerAndMarginData, PortfolioCapitalObserver(this@PortfolioMapService, this as MediatorLiveData<Any?>, 2))
        }

    /**
     * Keyed by account number, and filled lazily by getAccountState. No method here removes
     * entries; resetState empties their stock lists but keeps the states themselves.
     */
    @JvmField
    val accountStates = LinkedHashMap<String, AccountState>()
    /**
     * Latest bean per held stock. The key is accountNo, marketType and stockCode joined with no
     * separator, so account "12345" holding hk "00700" is stored under "12345hk00700". resetState
     * clears it.
     */
    @JvmField
    val stockQuoteCache = LinkedHashMap<String, PortfolioStockBean>()

    /**
     * A zeroed quote with empty strings and 0 times, the same shape as the seed in quoteTimeData.
     */
    @JvmField
    var defaultQuote: PortfolioQuote =
        PortfolioQuote("", 0L, 0L, 0L, "")
    /**
     * Null until init runs. While it is null, updateQuoteTime falls back to an empty tip string.
     */
    @JvmField
    var context: Context? = null
    /**
     * Maps "kind_key" to the entry of a running request. requestOnce reads entries through a safe
     * cast, so a value that is not a SingleEmitterQueue counts as no pending request.
     */
    @JvmField
    val pendingRequests = LinkedHashMap<String, Any>()


    /**
     * Creates an AccountState(null) for an unknown account, so every caller gets a non-null state.
     * This also means a lookup for any number, including "", adds an entry that stays in the map.
     */
    fun getAccountState(accountNo: String): AccountState {
        if (accountStates[accountNo] == null) {
            accountStates[accountNo] = AccountState(null)
        }
        // The !! relies on the entry written just above still being present. The map is not
        // synchronized, so this assumes calls on one thread.
        return accountStates[accountNo]!!
    }

    override fun init(context: Context?) {
        this.context = context
    }

    /**
     * Empties each market's stock list in place rather than replacing it, so the map keys and
     * AccountState objects survive. The cast assumes the lists are mutable, as the ArrayLists
     * built in loadQuotes and buildMarketModel are.
     */
    override fun resetState() {
        stockQuoteCache.clear()
        accountStates.forEach { (key, state) ->
            state.marketDataMap.forEach { (_, value) ->
                (value.stockBeanList as MutableList<PortfolioStockBean>).clear()
                // This runs inside the per-market loop, so an account with four markets is
                // published four times with the same map. setValue must run on the main thread.
                portfolioMapData.value = Pair(key, state.marketDataMap)
            }
        }
    }

    override fun observeBuyPower(
        owner: LifecycleOwner,
        observer: Observer<in Pair<String, AccountBuyPowerAndMarginCash>>
    ) {
        // Observers receive every account's combined values, and the Pair's first element names
        // the account.
        buyPowerAndMarginData.observe(owner, observer)
    }

    override fun bindFragmentObserver(
        fragment: BaseFragment,
        observer: Observer<in Pair<String, Triple<Boolean, Long, PortfolioQuote>>>
    ) {
        // The fragment serves as the lifecycle owner, so the observer is removed when the fragment
        // is destroyed.
        quoteTimeData.observe(fragment, observer)
    }

    override fun requestRefresh(accountNumber: String): Single<Unit> {
        // With no stored portfolios, the let is skipped and the method falls back to
        // Single.just(Unit) below, without any network call. Otherwise it rebuilds quotes from the
        // stored portfolios and market time and value, with loading set to false.
        val refreshAction = getAccountState(accountNumber).portfolios?.let {
            val state = getAccountState(accountNumber)
            SingleMap(
                loadQuotes(
                    accountNo = accountNumber,
                    marketTime = state.marketTime,
                    marketValue = state.marketValue,
                    portfolios = state.portfolios,
                    loading = false
                ),
                PortfolioQuoteRequestHandler(this, accountNumber)
            )
        }

        // The cast only retypes the result. Both branches emit once and complete.
        return (refreshAction ?: Single.just(Unit)) as Single<Unit>
    }

    /**
     * Buying power and margin detail are requested as two independent branches and zipped. Each
     * branch is wrapped in SingleOnErrorReturn, whose value function is built around errorAction,
     * so a failing branch is turned into a value rather than an error for as long as that function
     * returns non-null.
     */
    override fun queryBuyPower(
        currentTradeAccount: TradeAccountBean,
        errorAction: (Throwable) -> Unit
    ): Single<AccountBuyPowerAndMarginCash> {
        //购买力
        val buyPower = SingleOnErrorReturn(
            SingleMap(
                requestOnce<AccountBuyPower>("buyPower", currentTradeAccount.accountNum) {
                    // The request is subscribed on the io scheduler and delivered on the main
                    // thread, so the hooks and mapping that follow run on the main thread.
                    val response = ApiProviders
                        .getCcbaTradeProvider()
                        .getBuyPower(currentTradeAccount.accountNum)
                        .subscribeOn(SchedulerProvider.io)
                        .observeOn(AndroidSchedulers.mainThread())
                    // The raw response is flat-mapped, passed through subscribe, success and error
                    // hooks, and then mapped. PortfolioBuyPowerRequestHandler then receives the
                    // account number for the final step.
                    SingleMap(
                        SingleDoOnError(
                            SingleDoOnSuccess(
                                SingleDoOnSubscribe(SingleFlatMap(response, CallbackDispatcher(10)), WatchlistCallbacks(12)),
                                com.umeng.commonsdk.RequestLogCallbacks(12)
                            ),
                            OrderCallbackHandler(15)
                        ),
                        ResponseDispatcher(27)
                    )
                },
                PortfolioBuyPowerRequestHandler(this, currentTradeAccount.accountNum, 0)
            ),
            PortfolioErrorFallbackMapper(errorAction, 1), null
        )

        //融资
        val marginCash = SingleOnErrorReturn(
            SingleMap(
                requestOnce<MarginTradingDetailPayload>("margin", currentTradeAccount.accountNum) {
                    // Only margin accounts make the margin-detail call. The request object carries
                    // a fixed string argument.
                    if (currentTradeAccount.accountType == TradeAccountType.Margin) {
                        val response = ApiProviders
                            .getCcbaTradeProvider()
                            .getMarginTradeDetail(
                                MarginTradeDetailReq("reqAdd")
                            )
                            .subscribeOn(SchedulerProvider.io)
                            .observeOn(AndroidSchedulers.mainThread())
                        SingleDoOnError(
                            SingleDoOnSuccess(
                                SingleDoOnSubscribe(SingleFlatMap(response, CallbackDispatcher(10)), com.umeng.commonsdk.RequestLogCallbacks(21)),
                                WatchlistCallbacks(26)
                            ),
                            ResultCallback(1)
                        )

                    } else {
                        // Non-margin accounts get an immediate payload holding null, so the zip
                        // still receives a value for this branch.
                        Single.just(MarginTradingDetailPayload(null))
                    }
                },
                ActionCallback(this, currentTradeAccount, 5)
            ),
            ResultDispatcher(5, errorAction as (Any?) -> Unit), null
        )
        // zip emits only after both branches emit. It then hands both results and the account to
        // the combiner.
        return Single.zip(
            buyPower,
            marginCash,
            BuyPowerMarginCombiner(this, currentTradeAccount, 5)
        ) as Single<AccountBuyPowerAndMarginCash>
    }

    override fun observeCapital(
        owner: LifecycleOwner,
        observer: Observer<in Pair<String, AccountCapital>>
    ) {
        // Observers receive the capital of whichever account was last set, tagged by account
        // number.
        accountCapitalData.observe(owner, observer)
    }

    override fun getPortfolioQuote(): PortfolioQuote {
        // Reads the entry for account "", not for a particular account, and creates that entry if
        // it is missing. updateQuoteTime changes it only when called with an empty account number.
        return getAccountState("").quoteTimeInfo.third
    }

    /**
     * For each held bean, the quote is looked up by lowercase market plus code. A match yields a
     * new bean carrying the quote's price, names, type and halt flag, the call's quoteTime, and a
     * value of price times quantity. No match keeps the bean as it is. The result is then compared
     * with the cached bean for the same account and stock, and whichever has the later quote time
     * is added to the list and written back to the cache.
     */
    fun buildMarketModel(
        accountNo: String,
        list: ArrayList<PortfolioStockBean>,
        quoteStockMap: Map<String, PortfolioItemQuoteResp>,
        quoteTime: Long,
        marketKey: String?,
        marketLabel: String?
    ): PortfolioMarketBean {
        var shareHoldValue = BigDecimal.ZERO
        return PortfolioMarketBean(
            marketKey,
            marketLabel,
            quoteTime,
            ArrayList<PortfolioStockBean>().apply {
                for (item: PortfolioStockBean in list) {
                    val sharesHoldingValue: BigDecimal
                    // The key is formed the same way loadQuotes builds its request entries, for
                    // example "hk" plus "00700" gives "hk00700", so quotes for requested stocks
                    // line up with their holdings.
                    val uniqueKey = item.baseBean.marketType + item.baseBean.stockCode
                    val result = if (quoteStockMap.containsKey(uniqueKey)) {
                        val quote = quoteStockMap[uniqueKey]
                        // Any quote field that is missing becomes "". The bean's halt flag below
                        // is true only when delay is exactly "1".
                        val halt = quote?.delay ?: ""
                        val marketPrice = quote?.currentPrice ?: ""//市价
                        val stockNameEn = quote?.stockNameEn ?: ""
                        val stockName = quote?.stockName ?: ""
                        val stockType = quote?.stockType ?: ""
                        val shareHoldNum = item.stockPortfolioNumber
                        // For example, price "12.5" and quantity "200" give 2500.0. An empty or
                        // non-numeric string such as "--" makes the BigDecimal constructor throw,
                        // and the value becomes ZERO.
                        sharesHoldingValue = try {
                            BigDecimal(marketPrice).multiply(BigDecimal(shareHoldNum))
                        } catch (e: Exception) {
                            BigDecimal.ZERO
                        }
                        // stockName fills both name slots of the base bean, with the English name
                        // in the third. The new bean takes the quoteTime passed in as its own
                        // quote time.
                        PortfolioStockBean(
                            halt == "1",
                            StockBaseBean(
                                item.baseBean.marketType,
                                item.baseBean.stockCode,
                                stockName, stockName, stockNameEn, stockType
                            ),
                            item.stockPortfolioNumber,
                            marketPrice,
                            sharesHoldingValue.toString(),
                            quoteTime,
                            item.currency
                        )
                    } else {
                        // With no quote, the holding's own value is used with commas stripped, so
                        // "1,234.50" gives 1234.50. A value that still cannot be parsed counts as
                        // ZERO.
                        sharesHoldingValue = item.stockPortfolioValue.replace(",", "").toBigDecimalOrNull() ?: BigDecimal.ZERO
                        item
                    }

                    val cacheKey = accountNo + item.baseBean.marketType + item.baseBean.stockCode
                    val value = stockQuoteCache[cacheKey]?.let {
                        // On equal times the cached bean wins. A fresh result replaces the cache
                        // only when its quote time is strictly later.
                        if (it.currQuoteTime >= result.currQuoteTime) {
                            it
                        } else {
                            result
                        }
                    } ?: result
                    // The chosen bean, whether cached or new, is written back under the same key
                    // as cacheKey.
                    add(value.also {
                        //缓存结果
                        stockQuoteCache[accountNo + item.baseBean.marketType + item.baseBean.stockCode] =
                            it
                    })
                    shareHoldValue = shareHoldValue.add(sharesHoldingValue)
                }
            }
        )
    }

    /**
     * Turns raw portfolios into four market lists of stock beans. Prices are formatted with 3 as
     * the first argument and "--" as the fallback, and a currency of "RMB" in any case becomes
     * "CNY". Comma handling differs by market: SH strips commas from quantity only, HK from both
     * quantity and value, and SZ and US keep both as received. The result is either an immediate
     * unquoted triple or the quote fetch mapped by PortfolioQuoteMapper.
     */
    fun loadQuotes(
        accountNo: String,
        marketTime: String,
        marketValue: String,
        portfolios: List<Portfolio?>?,
        loading: Boolean
    ): Single<Triple<PortfolioQuote, Map<String, PortfolioMarketBean>, String>> {
        // Each entry is a lowercase market prefix plus the stock code, for example "sh600000",
        // matching the key buildMarketModel uses.
        val marketInfos = arrayListOf<String>()
        val hkList = arrayListOf<PortfolioStockBean>()
        val shList = arrayListOf<PortfolioStockBean>()
        val szList = arrayListOf<PortfolioStockBean>()
        val usList = arrayListOf<PortfolioStockBean>()
        // A null portfolio list yields no holdings. A null portfolio, or one whose stockInfos is
        // null or empty, is skipped through the labelled return, which ends only that iteration.
        portfolios?.forEach {
            it ?: return@forEach
            val stockInfos = it.stockInfos ?: return@forEach
            stockInfos.ifEmpty { return@forEach }
            // Null StockInfo entries are dropped. marketType must match "SH", "SZ", "HK" or "US"
            // exactly, so any other value, including a lowercase one, is skipped without a bean.
            stockInfos.filterNotNull().forEach { stockInfo: StockInfo ->
                when (it.marketType) {
                    "SH" -> {
                        // A holding without a stock code is dropped, and the check below also
                        // keeps it out of the quote request.
                        if (!stockInfo.stockCode.isNullOrEmpty()) {
                            shList.add(
                                PortfolioStockBean(
                                    baseBean = StockBaseBean(
                                        "sh",
                                        stockInfo.stockCode!!,
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        ""
                                    ),
                                    stockPortfolioNumber = stockInfo.qty?.replace(",", "")
                                        ?: "",
                                    stockPrice = NumberFormatUtils.formatPrice(
                                        3,
                                        stockInfo.mktPrice,
                                        "--"
                                    ) ?: "",
                                    stockPortfolioValue = stockInfo.mktValue ?: "",
                                    currency = (stockInfo.ccy ?: "")
                                        .let { C ->
                                            if (C.equals("RMB", ignoreCase = true))
                                                "CNY"
                                            else
                                                C
                                        }
                                )
                            )
                        }
                        // Only SH and HK holdings are added to the quote request. SZ and US
                        // holdings are kept in their lists but never sent, so an account holding
                        // only SZ or US stocks gets the unquoted result below.
                        if (!stockInfo.stockCode.isNullOrEmpty()) marketInfos.add("sh" + stockInfo.stockCode)
                    }
                    "SZ" -> {
                        // SZ quantity and value keep any commas, unlike the SH and HK branches.
                        if (!stockInfo.stockCode.isNullOrEmpty()) {
                            szList.add(
                                PortfolioStockBean(
                                    baseBean = StockBaseBean(
                                        "sz",
                                        stockInfo.stockCode!!,
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        ""
                                    ),
                                    stockPortfolioNumber = stockInfo.qty ?: "",
                                    stockPrice = NumberFormatUtils.formatPrice(
                                        3,
                                        stockInfo.mktPrice,
                                        "--"
                                    ) ?: "",
                                    stockPortfolioValue = stockInfo.mktValue ?: "",
                                    currency = (stockInfo.ccy ?: "")
                                        .let { C ->
                                            if (C.equals("RMB", ignoreCase = true))
                                                "CNY"
                                            else
                                                C
                                        }
                                )
                            )
                        }
                    }
                    "HK" -> {
                        // HK is the only market whose value string is stripped of commas here.
                        if (!stockInfo.stockCode.isNullOrEmpty()) {
                            hkList.add(
                                PortfolioStockBean(
                                    baseBean = StockBaseBean(
                                        "hk",
                                        stockInfo.stockCode!!,
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        ""
                                    ),
                                    stockPortfolioNumber = stockInfo.qty?.replace(",", "")
                                        ?: "",
                                    stockPrice = NumberFormatUtils.formatPrice(
                                        3,
                                        stockInfo.mktPrice,
                                        "--"
                                    ) ?: "",
                                    stockPortfolioValue = stockInfo.mktValue?.replace(",", "")
                                        ?: "",
                                    currency = (stockInfo.ccy ?: "")
                                        .let { C ->
                                            if (C.equals("RMB", ignoreCase = true))
                                                "CNY"
                                            else
                                                C
                                        }
                                )
                            )
                        }
                        // The HK code is queued for quoting under the "hk" prefix.
                        if (!stockInfo.stockCode.isNullOrEmpty()) marketInfos.add("hk" + stockInfo.stockCode)
                    }
                    "US" -> {
                        // US quantity and value keep any commas, and US codes are not queued for
                        // quoting.
                        if (!stockInfo.stockCode.isNullOrEmpty()) {
                            usList.add(
                                PortfolioStockBean(
                                    baseBean = StockBaseBean(
                                        "us",
                                        stockInfo.stockCode!!,
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        stockInfo.stockName ?: "",
                                        ""
                                    ),
                                    stockPortfolioNumber = stockInfo.qty ?: "",
                                    stockPrice = NumberFormatUtils.formatPrice(
                                        3,
                                        stockInfo.mktPrice,
                                        "--"
                                    ) ?: "",
                                    stockPortfolioValue = stockInfo.mktValue ?: "",
                                    currency = (stockInfo.ccy ?: "")
                                        .let { C ->
                                            if (C.equals("RMB", ignoreCase = true))
                                                "CNY"
                                            else
                                                C
                                        }
                                )
                            )
                        }
                    }
                }
            }
        }
        // With nothing to quote, the result is a zeroed quote, the holdings as read, in the four
        // markets that PortfolioQuoteMapper gives, and an empty string, with no network call made.
        if (marketInfos.isEmpty()) {
            // Every quote time is 0. Only the hk entry carries the account's market time and
            // value; the other three markets get nulls there.
            val quote = PortfolioQuote("", 0L, 0L, 0L, "")
            val marketMap = mapOf(
                "hk" to PortfolioMarketBean(marketTime, marketValue, 0L, hkList),
                "sh" to PortfolioMarketBean(null, null, 0L, shList),
                "sz" to PortfolioMarketBean(null, null, 0L, szList),
                "us" to PortfolioMarketBean(null, null, 0L, usList)
            )
            return Single.just(Triple(quote, marketMap, ""))
        }
        // The quote list and the loading flag go to RouteHelper. The mapper receives the account
        // and all four lists, including sz and us, which were not requested.
        return SingleMap(
            RouteHelper.fetchPortfolioQuote(marketInfos, loading),
            PortfolioQuoteMapper(
                this,
                accountNo,
                hkList,
                marketTime,
                marketValue,
                shList,
                szList,
                usList,
                loading
            )
        ) as Single<Triple<PortfolioQuote, Map<String, PortfolioMarketBean>, String>>
    }

    /**
     * Flattens all markets into one list. isDelayed is true whenever at least one stock is held.
     * The tip and time then depend on verifyAccountNo. When it passes, holding any hk stock
     * selects the stream-quote text with hkQuoteTime, and otherwise the refresh-time text with
     * quoteTime. When it fails, the later of hkQuoteTime and shQuoteTime is used, for example 1000
     * and 1500 give 1500. The tip is written onto the quote object itself before it is stored and
     * published.
     */
    fun updateQuoteTime(
        accountNo: String,
        quote: PortfolioQuote,
        portfolioMarketList: Map<String, PortfolioMarketBean>
    ) {
        val stockList = arrayListOf<PortfolioStockBean>()
        for (element in portfolioMarketList) {
            stockList.addAll(element.value.stockBeanList)
        }
        val isDelayed = stockList.isNotEmpty()

        val tip: String
        val quoteTime: Long
        if (AccountManager.getInstance().accountProvider.verifyAccountNo("")) {
            val item = stockList.firstOrNull {
                it.baseBean.marketType == "hk"
            }
            val hasHKQuote = item != null
            if (hasHKQuote) {
                tip = context?.getString(R.string.resource_text_stream_quote) ?: ""
                // This mutates the passed-in quote, so anyone else holding this object also sees
                // the new tip.
                quote.tip = tip
                quoteTime = quote.hkQuoteTime
            } else {
                tip = context?.getString(R.string.resource_text_current_quote_refresh_time)
                    ?: ""
                quote.tip = tip
                quoteTime = quote.quoteTime

            }
        } else {
            var max = quote.hkQuoteTime
            if (max < quote.shQuoteTime) {
                max = quote.shQuoteTime
            }
            tip = context?.getString(R.string.resource_text_current_quote_refresh_time)
                ?: ""
            quote.tip = tip
            quoteTime = max
        }
        val toTriple = Triple(isDelayed, quoteTime, quote)
        // Stored on the account first, so getAccountState(accountNo).quoteTimeInfo matches what
        // observers receive. setValue needs the main thread.
        getAccountState(accountNo).quoteTimeInfo = toTriple
        quoteTimeData.value = Pair(accountNo, toTriple)//报价时间
    }

    override fun removeMarketDataObserver(observer: Observer<in Pair<String, Map<String, PortfolioMarketBean>>>) {
        portfolioMapData.removeObserver(observer)
    }

    /**
     * An empty account number is ignored. Otherwise the stored map, capital and combined values
     * are republished in that order, and an account never seen before gets a fresh AccountState
     * whose defaults are published.
     */
    override fun selectAccount(accountNumber: String) {
        if (accountNumber.isNotEmpty()) {
            accountNumber.let {
                val state = getAccountState(it)
                portfolioMapData.value = Pair(it, state.marketDataMap)
                accountCapitalData.value = Pair(it, state.capitalInfo)
                // This is built from the stored capital rather than fetched. buyPowerAndMarginData
                // is also a source of accountCapitalData, so its source observer there runs after
                // the direct set, if accountCapitalData has active observers.
                buyPowerAndMarginData.value = Pair(
                    it,
                    AccountBuyPowerAndMarginCash(state.capitalInfo.marginAvailCash, state.capitalInfo.buyPower)
                )
            }
        }
    }

    override fun getMarketData(accountNumber: String): Map<String, PortfolioMarketBean> {
        // Returns the live map held by the state, not a snapshot, and creates the state if it is
        // missing.
        return getAccountState(accountNumber).marketDataMap
    }

    override fun observeMarketData(
        owner: LifecycleOwner,
        observer: Observer<in Pair<String, Map<String, PortfolioMarketBean>>>
    ) {
        portfolioMapData.observe(owner, observer)
    }

    override fun attachToHome(
        fragment: HomeTabFragment,
        observer: Observer<in Pair<String, PortfolioSettleAccBal>>
    ) {
        // The home tab fragment's lifecycle bounds this observer.
        settleAccBalData.observe(fragment, observer)
    }

    /**
     * Runs four branches, each ending its errors in a SingleOnErrorReturn value function built
     * around errorAction: holdings, buying power, settlement balance and margin detail. zip
     * subscribes to all of them, and each network call is subscribed on io, so they run side by
     * side. The last three are merged by PortfolioSettleBalMapper, and that result is zipped with
     * holdings through ResponseDispatcher. fromCache is passed down to queryHoldings.
     */
    override fun refreshPortfolio(
        session: String,
        account: TradeAccountBean,
        fromCache: Boolean,
        errorAction: (Throwable) -> Unit
    ): Single<StatusData> {
        //持仓
        val holdings = SingleOnErrorReturn(
            queryHoldings(account.accountNum, fromCache),
            ResultDispatcher(3, errorAction as (Any?) -> Unit), null
        )
        //购买力
        val lucre = SingleOnErrorReturn(
            SingleMap(
                requestOnce<AccountBuyPower>("buyPower", account.accountNum) {
                    val response = ApiProviders
                        .getCcbaTradeProvider()
                        .getBuyPower(account.accountNum)
                        .subscribeOn(SchedulerProvider.io)
                        .observeOn(AndroidSchedulers.mainThread())
                    SingleMap(
                        SingleDoOnError(
                            SingleDoOnSuccess(
                                SingleDoOnSubscribe(SingleFlatMap(response, CallbackDispatcher(10)), WatchlistCallbacks(12)),
                                com.umeng.commonsdk.RequestLogCallbacks(12)
                            ),
                            OrderCallbackHandler(15)
                        ),
                        ResponseDispatcher(27)
                    )
                },
                PortfolioBuyPowerRequestHandler(this, account.accountNum, 0)
            ),
            PortfolioErrorFallbackMapper(errorAction, 1), null
        )
        // The settlement balance comes from requestInqController, which shares an in-flight
        // request per account through requestOnce.
        val fund = SingleOnErrorReturn(
            requestInqController(account),
            PortfolioErrorFallbackMapper(errorAction, 0), null
        )
        //融资
        val marginCash = SingleOnErrorReturn(
            SingleMap(
                requestOnce<MarginTradingDetailPayload>("margin", account.accountNum) {
                    // Same rule as in queryBuyPower: only margin accounts make the margin-detail
                    // call.
                    if (account.accountType == TradeAccountType.Margin) {
                        val response = ApiProviders
                            .getCcbaTradeProvider()
                            .getMarginTradeDetail(
                                MarginTradeDetailReq("reqAdd")
                            )
                            .subscribeOn(SchedulerProvider.io)
                            .observeOn(AndroidSchedulers.mainThread())
                        SingleDoOnError(
                            SingleDoOnSuccess(
                                SingleDoOnSubscribe(SingleFlatMap(response, CallbackDispatcher(10)), com.umeng.commonsdk.RequestLogCallbacks(21)),
                                WatchlistCallbacks(26)
                            ),
                            ResultCallback(1)
                        )

                    } else {
                        Single.just(MarginTradingDetailPayload(null))
                    }
                },
                ActionCallback(this, account, 5)
            ),
            ResultDispatcher(4, errorAction as (Any?) -> Unit), null
        )
        return Single.zip(
            holdings,
            Single.zipArray(Functions.toFunction(PortfolioSettleBalMapper(this, account)), lucre, fund, marginCash),
            ResponseDispatcher(26)
        ) as Single<StatusData>
    }

    override fun requestPortfolioInfo(accountNumber: String): Single<PortfolioInfoPayload> {
        // The query is built on every call, but the factory below only runs when no request for
        // this account is pending, so a joining caller's query is not used.
        val query = PortfolioReq()
            .setDisplayOption().setAccountId(accountNumber).setAccountNum(accountNumber)
            .query
        return requestOnce<PortfolioInfoPayload>("portfolio", accountNumber) {
            val response = ApiProviders
                .getCcbaTradeProvider()
                .getPortfolioInfo(query)
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
            SingleDoOnError(
                SingleDoOnSuccess(
                    SingleDoOnSubscribe(SingleFlatMap(response, CallbackDispatcher(10)), com.umeng.commonsdk.RequestLogCallbacks(11)),
                    WatchlistCallbacks(15)
                ),
                OrderCallbackHandler(20)
            )
        }
    }

    /**
     * Portfolio info is delivered on the main thread, then moved to io for the PortfolioInfoMapper
     * flat-map, and back to the main thread for the final mapping that returns the StatusData.
     */
    override fun queryHoldings(
        accountNumber: String,
        fromCache: Boolean
    ): Single<StatusData> {
        val portfolioInfo = requestPortfolioInfo(accountNumber)
            .observeOn(SchedulerProvider.io)
        val holdings = SingleFlatMap(portfolioInfo, PortfolioInfoMapper(this, accountNumber, fromCache))
            .observeOn(AndroidSchedulers.mainThread())
        return SingleMap(holdings, PortfolioBuyPowerRequestHandler(this, accountNumber, 1)) as Single<StatusData>
    }

    override fun requestInqController(currentTradeAccount: TradeAccountBean): Single<PortfolioSettleAccBal> {
        // The key part is the account number, so only concurrent calls for the same account
        // share one request and its captured settlement account numbers.
        val request = requestOnce<PortfolioSettleAccBal>("inq", currentTradeAccount.accountNum) {
            // The settlement account numbers are captured from tradeList when the request is
            // created and handed to SettleAccountMapper along with the response.
            val settleAccountNumbers = currentTradeAccount
                .tradeList
                .map { d -> d.settleAccountNumber }
            val response = ApiProviders
                .getCcbaTradeProvider()
                .inqController(InqControllerReq("0"))
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
            SingleMap(
                SingleDoOnError(
                    SingleDoOnSuccess(
                        SingleDoOnSubscribe(SingleFlatMap(response, CallbackDispatcher(10)), RequestLogger(2)),
                        ResponseLogger(1)
                    ),
                    ResultCallback(4)
                ),
                SettleAccountMapper(settleAccountNumbers, 29)
            )
        }
        // This mapping sits outside requestOnce, so every subscriber, including one that joined a
        // pending request, gets it applied with its own account.
        return SingleMap(request, PortfolioSettleBalMapper(this, currentTradeAccount)) as Single<PortfolioSettleAccBal>
    }

    // Shares one in-flight request per key: while an earlier request with the same key is
    // still running, new subscribers are queued on it instead of starting another call.
    fun <T> requestOnce(
        kind: String,
        key: String,
        factory: () -> Single<*>
    ): Single<T> {
        // For example, kind "buyPower" and account "12345" give "buyPower_12345". requestRefresh's
        // handler is built from the account number alone, while the hooks below receive this
        // combined key.
        val keyRequest = "${kind}_$key"
        // Every call is logged at error level, whether it joins a pending request or starts a new
        // one.
        Logs.e("PortfolioMapService create request, key = $keyRequest")
        val previous = pendingRequests[keyRequest] as? SingleEmitterQueue<*>
        // A disposed entry counts as finished, so a new request is started and the old key entry
        // is left for the hooks below to deal with.
        if (previous != null && !previous.isDisposed) {
            Logs.e("previous request is not disposed, save request emitter")
            // The joining subscriber gets a Single created around the previous entry. The factory
            // is not invoked, so no second network call is made.
            return SingleCreate<T>(PortfolioErrorFallbackMapper(previous, 2) as io.reactivex.SingleOnSubscribe<T>)
        }
        // The factory runs now, when requestOnce is called, not when the returned Single is
        // subscribed.
        val request = factory() as Single<T>
        // The hooks wrap the request from the inside out: subscribe, success, error, and finally
        // CleanupRunnable. Each is given keyRequest and this service, and the finally step runs
        // after success, error or disposal.
        return SingleDoFinally<T>(
            SingleDoOnError(
                SingleDoOnSuccess(
                    SingleDoOnSubscribe(request, PortfolioQuoteRequestHandler(this, keyRequest)),
                    BriefResultHandler(3, keyRequest, this)
                ),
                PortfolioBuyPowerRequestHandler(this, keyRequest)
            ),
            CleanupRunnable(keyRequest, this, 1)
        )
    }

    /**
     * requestOnce relies on isDisposed to decide whether a request under the key is still pending.
     */
    interface SingleEmitterQueue<T> : Disposable {

        /**
         * Adds the emitter of another subscriber that is waiting on the same pending request.
         */
        fun offer(emitter: SingleEmitter<T>)

        /**
         * Iterates the emitters recorded so far.
         */
        fun emitters(): Iterator<SingleEmitter<T>>
    }
}

package app.barcode

import app.handlers.ResponseMapper
import com.google.common.base.Optional
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.RequestCallback
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.market.KLineResp
import com.symetor.asia.network.model.market.MarketHgtQuotesReq
import com.symetor.asia.network.model.market.MarketIndexDetailResp
import com.symetor.asia.network.model.market.MarketQuotesReq
import com.symetor.asia.network.model.market.MarketQuotesResp
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.network.model.market.StockFinanceInformation
import com.symetor.asia.network.model.trade.req.TradeQuoteReq
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Market helpers shared by the quote screens: the graph-type mapping, the quote requests, and the
 * holders of the app's two preference providers (set up by BaseApp).
 *
 * Graph types: -1 one-day time share, -2 five-day time share, 0 day, 1 week, 2 month K-lines,
 * 3..7 the minute K-lines (1, 5, 15, 30, 60 minutes) shown on the last tab.
 */
object DataMatrixWriter {

    /** Provider of the plain preferences (its target is the module holding the app). */
    @JvmStatic
    lateinit var homeController: CallbackDispatcher

    /** Provider of the secure store (its target is the module holding the app). */
    @JvmStatic
    lateinit var marketService: StockDelegate

    /** The minute K-line types 3..7 share the last tab. */
    @JvmStatic
    fun isExtendedMode(graphType: Int): Boolean = graphType in 3..7

    /** Tab index (also the server's graph_tab_index) of a graph type. */
    @JvmStatic
    fun mapModeToCode(graphType: Int): Int = when (graphType) {
        -1 -> 0
        -2 -> 1
        0 -> 2
        1 -> 3
        2 -> 4
        else -> if (isExtendedMode(graphType)) 5 else 0
    }

    /** The K-line type to request, or -1 for the time-share types, which have no K-lines. */
    @JvmStatic
    fun validateMode(graphType: Int): Int = if (graphType in 0..7) graphType else -1

    /** Indices have no price adjustment ("right"). */
    @JvmStatic
    fun isSpecialSecurity(securityType: String?): Boolean =
        securityType != null && MarketUtils.isTypeTwo(securityType)

    /** The right (adjustment) parameter, or null when the security has none. */
    @JvmStatic
    fun formatSecurityCode(rightType: Int, securityType: String?): String? =
        if (isSpecialSecurity(securityType)) null else rightType.toString()

    @Suppress("UNCHECKED_CAST")
    private fun <T> unwrap(source: Single<Response<T>>): Single<T> =
        source.flatMap { ResponseMapper(2).apply(it) as Single<T> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** Stock detail from the cache. */
    @JvmStatic
    fun queryTradeList(query: Map<String, String>): Single<StockDetailResp> =
        unwrap(ApiProviders.getMarketCacheProvider().getStockDetailCached(query))

    /** Stock detail from the server. */
    @JvmStatic
    fun queryHotStocks(query: Map<String, String>): Single<StockDetailResp> =
        unwrap(ApiProviders.getMarketCacheProvider().getStockDetail(query))

    /** Index detail. */
    @JvmStatic
    fun queryStockList(query: Map<String, String>): Single<MarketIndexDetailResp> =
        unwrap(ApiProviders.getMarketCacheProvider().getMarketIndexDetailCached(query))

    /** Index detail from the server (the answer is saved to the cache). */
    @JvmStatic
    fun queryIndexDetail(query: Map<String, String>): Single<MarketIndexDetailResp> =
        unwrap(ApiProviders.getMarketCacheProvider().queryIndexQuotes(query))

    /** K-lines from the server (the answer is saved to the cache). */
    @JvmStatic
    fun queryPrices(query: Map<String, String>): Single<List<KLineResp>> =
        unwrap(ApiProviders.getMarketCacheProvider().queryKLine(query))

    /** The finance summary of one stock. */
    @JvmStatic
    fun queryFinanceInformation(query: Map<String, String>): Single<List<StockFinanceInformation>> =
        unwrap(ApiProviders.getMarketCacheProvider().getStockFinance(query))

    /**
     * The finance summary from the cache first (skipped when nothing is cached), then from the
     * server.
     */
    @JvmStatic
    fun queryMergedQuotes(query: Map<String, String>): Flowable<List<StockFinanceInformation>> =
        Flowable.concat(
            unwrap(ApiProviders.getMarketCacheProvider().getStockFinanceCached(query)).toMaybe().onErrorComplete().toFlowable(),
            queryFinanceInformation(query).toFlowable()
        )

    /** The market page's quotes from the server, as a present Optional (the page's chains unwrap it). */
    @JvmStatic
    fun fetchHgtQuotes(req: MarketHgtQuotesReq): Single<Optional<MarketQuotesResp>> =
        unwrap(ApiProviders.getMarketCacheProvider().getQuotes(req.query)).map { Optional.of(it) }

    @JvmStatic
    fun fetchMarketQuotes(req: MarketQuotesReq): Single<Optional<MarketQuotesResp>> =
        unwrap(ApiProviders.getMarketCacheProvider().getQuotes(req.query)).map { Optional.of(it) }

    /** The trade quote of one stock, mapped to the order screen's quote model. */
    @JvmStatic
    fun fetchTradeQuote(marketType: String, stockCode: String, click: Boolean): Single<Any> =
        unwrap(ApiProviders.tradeProvider.queryTradeQuote(
            TradeQuoteReq(marketType, stockCode, if (click) 1 else 0, if (MarketUtils.isNotVip()) 1 else 0)))
            .map(RequestCallback(marketType, 6))
}

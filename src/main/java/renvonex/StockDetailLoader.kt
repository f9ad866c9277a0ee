/*
 * Builds market-data requests for one security and turns them into RxJava Singles that emit
 * Optional-wrapped DataPack results, then subscribes to them for a listener activity. fetchQuotes,
 * fetchKLines and fetchDetail each copy the security's market code and code into a request object
 * and pick one of two request paths from a Boolean flag. loadDetail and loadDetailMaybe choose
 * between fetchDetail and fetchQuotes from the security type and register the resulting
 * subscription on the listener.
 */
package renvonex

import android.text.TextUtils
import app.barcode.DataMatrixWriter
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.DataPack
import com.symetor.asia.network.model.market.KLineResp
import com.symetor.asia.network.model.market.MarketIndexQuotesReq
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.network.model.market.StockKLineReq
import com.symetor.asia.network.model.market.StockQuotesReq
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import com.google.common.base.Optional
import app.handlers.ResponseMapper
import io.reactivex.internal.functions.Functions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import stockdetail.StockDetailListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

/**
 * The listener is kept only through the activity field, so it must also be a
 * BaseTranslucentActivity; any other StockDetailListener makes the constructor throw a
 * ClassCastException.
 */
class StockDetailLoader(listener: StockDetailListener, @JvmField val securityInfo: SecurityBasicInfo) {
    @JvmField val activity: BaseTranslucentActivity
    @JvmField var loading = false

    init {
        this.activity = listener as BaseTranslucentActivity
    }

    fun fetchQuotes(type: Int, skipFilter: Boolean, isClick: Boolean): Single<Optional<DataPack<StockDetailResp>>> {
        // The graph tab index comes from mapModeToCode(type), one K-line row is requested with K
        // refresh turned off, and the logged-out flag follows MarketUtils.isNotVip.
        val stockQuotesReq = StockQuotesReq().setMarketCode(securityInfo.marketCode).setStockCode(securityInfo.securityCode).setStockType(securityInfo.getSecurityType()).setGraphTabIndex(DataMatrixWriter.mapModeToCode(type).toString()).setKLineNum("1").setKNotRefresh().setClick(isClick).setLoginOut(MarketUtils.isNotVip())
        // With skipFilter true the request goes through queryTradeList, and an error is turned
        // into the value WatchlistCallbacks(8) maps it to, so that Single does not fail; with
        // skipFilter false queryHotStocks is used and errors propagate.
        return (if (skipFilter) SingleOnErrorReturn(DataMatrixWriter.queryTradeList(stockQuotesReq.query).map(OrderCallbackHandler(13)), WatchlistCallbacks(8), null) else DataMatrixWriter.queryHotStocks(stockQuotesReq.query).map(com.umeng.commonsdk.RequestLogCallbacks(6))) as Single<Optional<DataPack<StockDetailResp>>>
    }

    fun fetchKLines(graphType: Int, rightType: Int, graphEnd: String?, json: Boolean): Single<Optional<DataPack<List<KLineResp>>>> {
        // Extended graph modes ignore rightType and format with 0; when formatSecurityCode returns
        // null no graph right is sent.
        val formatSecurityCode = DataMatrixWriter.formatSecurityCode(if (DataMatrixWriter.isExtendedMode(graphType)) 0 else rightType, securityInfo.getSecurityType())
        // Up to 1000 K-line rows are requested, with the K type taken from validateMode rather
        // than mapModeToCode.
        val stockKLineReq = StockKLineReq().setMarketCode(securityInfo.marketCode).setStockCode(securityInfo.securityCode).setStockType(securityInfo.getSecurityType()).setGraphKType(DataMatrixWriter.validateMode(graphType).toString()).setKLineNum("1000")
        if (formatSecurityCode != null) {
            stockKLineReq.setGraphRight(formatSecurityCode)
        }
        // TextUtils.isEmpty is true for both null and empty, which is what keeps the !! below from
        // throwing.
        if (!TextUtils.isEmpty(graphEnd)) {
            stockKLineReq.setGraphEnd(graphEnd!!)
        }
        // With json true the cache provider's queryKLine result is unwrapped by ResponseMapper(2),
        // run on the io scheduler, delivered on the main thread and any error is turned into a
        // fallback value; with json false queryPrices is used with no error fallback added here.
        return (if (json) SingleFlatMap(ApiProviders.getMarketCacheProvider().queryKLine(stockKLineReq.query), ResponseMapper(2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(WatchlistCallbacks(9)).let { SingleOnErrorReturn(it, com.umeng.commonsdk.RequestLogCallbacks(7), null) } else DataMatrixWriter.queryPrices(stockKLineReq.query).map(OrderCallbackHandler(11))) as Single<Optional<DataPack<List<KLineResp>>>>
    }

    fun fetchDetail(graphType: Int, mode: Boolean, isClick: Boolean): Single<Optional<DataPack<StockDetailResp>>> {
        // The index quotes request carries no stock type and no K refresh setting, unlike the
        // request in fetchQuotes.
        val marketIndexQuotesReq = MarketIndexQuotesReq().setMarketCode(securityInfo.marketCode).setStockCode(securityInfo.securityCode).setGraphTabIndex(DataMatrixWriter.mapModeToCode(graphType).toString()).setKLineNum("1").setClick(isClick).setLoginOut(MarketUtils.isNotVip())
        // mode true reads through the market cache provider on io, delivers on the main thread and
        // absorbs errors into a fallback; mode false goes through queryStockList.
        return (if (mode) SingleFlatMap(ApiProviders.getMarketCacheProvider().queryIndexQuotes(marketIndexQuotesReq.query), ResponseMapper(2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(WatchlistCallbacks(10)).let { SingleOnErrorReturn(it, com.umeng.commonsdk.RequestLogCallbacks(9), null) } else DataMatrixWriter.queryStockList(marketIndexQuotesReq.query).map(OrderCallbackHandler(12))) as Single<Optional<DataPack<StockDetailResp>>>
    }

    /**
     * Single.concat subscribes to its sources one after the other, so the true variant's result
     * reaches the filter and consumer before the false variant's. The filtered Flowable can
     * therefore call the consumer twice per call. An error from the false variant goes to
     * Functions.ON_ERROR_MISSING, which forwards it to RxJavaPlugins.onError.
     */
    fun loadDetail(graphType: Int, isClick: Boolean) {
        // Extended modes collapse to type 0 before any fetch. isTypeTwo securities go through
        // fetchDetail and the rest through fetchQuotes. Both the true and false variants are built
        // and passed together to Single.concat, and the resulting disposable is registered on the
        // listener.
        val type = if (DataMatrixWriter.isExtendedMode(graphType)) 0 else graphType
        (activity as StockDetailListener).addDisposable(if (MarketUtils.isTypeTwo(securityInfo.getSecurityType())) Single.concat(fetchDetail(type, true, isClick), fetchDetail(type, false, isClick)).filter(OrderCallbackHandler(10)).subscribe(DetailConsumer(this, 0), Functions.ON_ERROR_MISSING) else Single.concat(fetchQuotes(type, true, isClick), fetchQuotes(type, false, isClick)).filter(com.umeng.commonsdk.RequestLogCallbacks(8)).subscribe(OrderShortCutCallback(this, 8), Functions.ON_ERROR_MISSING))
    }

    /**
     * Only the true variant is requested, and isClick is fixed to true; filtering the Single
     * yields a Maybe, so the consumer runs at most once, and a rejected value completes through
     * the empty action.
     */
    fun loadDetailMaybe(graphType: Int) {
        val type = if (DataMatrixWriter.isExtendedMode(graphType)) 0 else graphType
        // The observer is built by hand so that the same object can be subscribed and then
        // registered with the listener as the disposable.
        val observer: MaybeCallbackObserver<Optional<DataPack<StockDetailResp>>>
        if (MarketUtils.isTypeTwo(securityInfo.getSecurityType())) {
            val maybe = fetchDetail(type, true, true).filter(OrderCallbackHandler(10))
            observer = MaybeCallbackObserver(DividendErrorCallback(this, 7), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
            maybe.subscribe(observer)
        } else {
            val maybe = fetchQuotes(type, true, true).filter(OrderCallbackHandler(10))
            observer = MaybeCallbackObserver(DetailConsumer(this, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
            maybe.subscribe(observer)
        }
        (activity as StockDetailListener).addDisposable(observer)
    }
}

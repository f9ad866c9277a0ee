/*
 * Issues quote, K-line, reminder, IPO and light-query requests for a MarketStockActivity and hands
 * each result to a consumer object built from this loader and the request's parameters. Every
 * subscription made here is added to the activity's destroyDisposables, which ties it to that
 * composite's lifetime. loadKLine falls back to loadQuotes when the graph type has no valid K-line
 * mode. The four reminder, IPO and light requests run on the io scheduler, are delivered on the
 * main thread and are unwrapped by ResponseMapper(2).
 */
package renvonex

import app.barcode.DataMatrixWriter
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.RetryTransformer
import com.symetor.asia.network.model.market.StockKLineReq
import com.symetor.asia.network.model.market.StockQuotesReq
import com.symetor.asia.trade.placeorder.viewmodel.QuoteErrorConsumer
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import app.handlers.ResponseMapper
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import app.mapper.ViewUpdateTask
import com.symetor.asia.network.model.market.QueryLightReq
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class StockQuotesLoader(@JvmField val activity: MarketStockActivity) {
    @JvmField var firstLoad = true
    @JvmField var lastRequestTime: Long = 0
    @JvmField var netWrapper: RetryTransformer? = null
    @JvmField var subscription: LambdaObserver<*>? = null
    /**
     * isTrade picks queryTradeList over queryHotStocks, and the same flag goes to both
     * StockDataConsumer and QuoteErrorConsumer so success and failure handling know which path was
     * taken.
     */
    fun loadQuotes(isTrade: Boolean, click: Boolean, marketCode: String, stockCode: String, stockType: String, graphType: Int, rightType: Int) {
        val stockQuotesReq = StockQuotesReq().setMarketCode(marketCode).setStockCode(stockCode).setStockType(stockType).setGraphTabIndex(DataMatrixWriter.mapModeToCode(graphType).toString()).setClick(click).setLoginOut(MarketUtils.isNotVip())
        when (graphType) {
            // Graph types 0 through 7 ask for 200 K-line rows with refresh on and an optional
            // right adjustment; every other type asks for one row with refresh off.
            0, 1, 2, 3, 4, 5, 6, 7 -> {
                stockQuotesReq.setKLineNum("200").setKRefresh()
                // Extended modes format with right type 0 whatever rightType is; a null result
                // leaves the right field unset.
                val formatSecurityCode = DataMatrixWriter.formatSecurityCode(if (DataMatrixWriter.isExtendedMode(graphType)) 0 else rightType, stockType)
                if (formatSecurityCode != null) {
                    stockQuotesReq.setRight(formatSecurityCode)
                }
            }
            else -> {
                stockQuotesReq.setKLineNum("1").setKNotRefresh()
            }
        }
        // Spreading a one-element array passes a single disposable to the vararg addAll.
        activity.destroyDisposables.addAll(*arrayOf((if (isTrade) DataMatrixWriter.queryTradeList(stockQuotesReq.query) else DataMatrixWriter.queryHotStocks(stockQuotesReq.query)).subscribe(StockDataConsumer(this, marketCode, graphType, isTrade, stockCode, stockType, rightType), QuoteErrorConsumer(1, this, isTrade))))
    }

    fun loadKLine(marketCode: String, stockCode: String, stockType: String, graphType: Int, rightType: Int, graphEnd: String? = null, callback: AnimationCallback? = null, isRefresh: Boolean = false) {
        val aValidateMode = DataMatrixWriter.validateMode(graphType)
        // validateMode gives a negative value for graph types with no K-line form. For example, a
        // result of -1 logs a warning and the request is served by loadQuotes with isTrade false
        // and click true instead, so graphEnd, callback and isRefresh are not used.
        if (aValidateMode < 0) {
            val message = "unsupported operation for getKLine, type = $aValidateMode,graphType = $graphType"
            Logs.warn(message)
            loadQuotes(false, true, marketCode, stockCode, stockType, graphType, rightType)
            return
        }
        // This path asks for 200 rows, whereas StockDetailLoader.fetchKLines asks for 1000.
        val stockKLineReq = StockKLineReq().setMarketCode(marketCode).setStockCode(stockCode).setStockType(stockType).setGraphKType(aValidateMode.toString()).setKLineNum("200")
        val formatSecurityCode = DataMatrixWriter.formatSecurityCode(if (DataMatrixWriter.isExtendedMode(graphType)) 0 else rightType, stockType)
        if (formatSecurityCode != null) {
            stockKLineReq.setGraphRight(formatSecurityCode)
        }
        // Only null is checked here, so an empty graphEnd is still sent.
        if (graphEnd != null) {
            stockKLineReq.setGraphEnd(graphEnd)
        }
        // Errors go to OrderShortCutCallback built from callback, which is null when the caller
        // passes none. The StockDataConsumer built here takes the K-line arguments, including
        // isRefresh and callback, rather than the quote ones.
        activity.destroyDisposables.addAll(*arrayOf(DataMatrixWriter.queryPrices(stockKLineReq.query).subscribe(StockDataConsumer(this, marketCode, stockType, graphType, rightType, isRefresh, callback), OrderShortCutCallback(callback, 6))))
    }

    fun loadRemindLast(stockMark: String) {
        // Logged-out users get no request and no subscription.
        if (!AccountManager.instance.accountProvider.isLoggedIn()) {
            return
        }
        // The account id is read before the request starts and passed to ViewUpdateTask together
        // with the stock mark, so the result is paired with the account current when the request
        // was made.
        val account = AccountManager.instance.accountProvider.getAccountId()
        Logs.info("start get stock last remind")
        val observeOn = ApiProviders.getMarketProvider().queryRemindLast(stockMark).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        activity.destroyDisposables.addAll(*arrayOf(SingleFlatMap(observeOn, ResponseMapper(2)).subscribe(ViewUpdateTask(account, 7, stockMark, this), WatchlistCallbacks(7))))
    }

    /**
     * The events listed under the quote (reminders); ListResponseHandler kind 0 fills the page.
     */
    fun loadRemindState(marketCode: String, stockCode: String) {
        Logs.info("start get stock info reminder")
        val request = ApiProviders.getMarketProvider().getStockReminders(marketCode, stockCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The unwrapped response is cast to a list of unknown element type before it reaches
        // ListResponseHandler; this addAll call receives the disposable directly rather than
        // through an array.
        activity.destroyDisposables.addAll((SingleFlatMap(request, ResponseMapper(2)) as Single<List<*>>).subscribe(ListResponseHandler(this, 0), com.umeng.commonsdk.RequestLogCallbacks(4)))
    }

    /**
     * The IPO timeline of a new listing; ListResponseHandler kind 1 fills the page.
     */
    fun loadIpoState(marketCode: String, stockCode: String) {
        Logs.info("start get stock ipo info")
        val request = ApiProviders.getMarketProvider().getStockIpoInfo(marketCode, stockCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        activity.destroyDisposables.addAll((SingleFlatMap(request, ResponseMapper(2)) as Single<List<*>>).subscribe(ListResponseHandler(this, 1), com.umeng.commonsdk.RequestLogCallbacks(5)))
    }

    /**
     * Whether the stock takes orders from this page; OrderShortCutCallback kind 7 shows or hides
     * the order buttons.
     */
    fun checkIfStockRemindable(marketCode: String, stockCode: String) {
        Logs.info("start check stock remind")
        // The light-query key is the market code followed directly by the stock code with no
        // separator; for example market code A and stock code 1 give the key A1.
        val query = QueryLightReq().setKey(marketCode + stockCode).query
        val request = ApiProviders.getMarketProvider().queryLight(query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        activity.destroyDisposables.addAll(SingleFlatMap(request, ResponseMapper(2)).subscribe(OrderShortCutCallback(this, 7), WatchlistCallbacks(6)))
    }
}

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
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import stockdetail.StockDetailListener
import text.TextFormat
import x8.r_2

/**
 * The listener must be a BaseTranslucentActivity, or the cast in init throws. loadDetail and
 * loadDetailMaybe later cast the activity back to StockDetailListener.
 */
class StockDetailLoader(listener: StockDetailListener, @JvmField val securityInfo: SecurityBasicInfo) {
    @JvmField val activity: BaseTranslucentActivity
    @JvmField var loading = false

    init {
        this.activity = listener as BaseTranslucentActivity
    }

    /**
     * This always asks for one K-line with refresh off. skipFilter true uses queryTradeList, and
     * false uses queryHotStocks.
     */
    fun fetchQuotes(type: Int, skipFilter: Boolean, isClick: Boolean): r_2<Optional<DataPack<StockDetailResp>>> {
        val stockQuotesReq = StockQuotesReq().setMarketCode(securityInfo.marketCode).setStockCode(securityInfo.securityCode).setStockType(securityInfo.getSecurityType()).setGraphTabIndex(DataMatrixWriter.mapModeToCode(type).toString()).setKLineNum("1").setKNotRefresh().setClick(isClick).setLoginOut(MarketUtils.isNotVip())
        return if (skipFilter) io.reactivex.internal.operators.single.g_2(io.reactivex.internal.operators.single.f_2(DataMatrixWriter.queryTradeList(stockQuotesReq.getQuery()), OrderCallbackHandler(13)), WatchlistCallbacks(8)) else io.reactivex.internal.operators.single.f_2(DataMatrixWriter.queryHotStocks(stockQuotesReq.getQuery()), com.umeng.commonsdk.a_2(6))
    }

    /**
     * This asks for up to 1000 lines, against 200 in StockQuotesLoader. Extended modes force right
     * type 0.
     */
    fun fetchKLines(graphType: Int, rightType: Int, graphEnd: String?, json: Boolean): r_2<Optional<DataPack<List<KLineResp>>>> {
        val formatSecurityCode = DataMatrixWriter.formatSecurityCode(if (DataMatrixWriter.isExtendedMode(graphType)) 0 else rightType, securityInfo.getSecurityType())
        val stockKLineReq = StockKLineReq().setMarketCode(securityInfo.marketCode).setStockCode(securityInfo.securityCode).setStockType(securityInfo.getSecurityType()).setGraphKType(DataMatrixWriter.validateMode(graphType).toString()).setKLineNum("1000")
        if (formatSecurityCode != null) {
            stockKLineReq.setGraphRight(formatSecurityCode)
        }
        // Unlike loadKLine, both a null and an empty graphEnd are left out of the request.
        if (!TextUtils.isEmpty(graphEnd)) {
            stockKLineReq.setGraphEnd(graphEnd)
        }
        // json true reads through the market cache provider's queryKLine. False goes through
        // queryPrices.
        return if (json) io.reactivex.internal.operators.single.g_2(io.reactivex.internal.operators.single.f_2(SingleFlatMap(ApiProviders.getMarketCacheProvider().queryKLine(stockKLineReq.getQuery()), TextFormat(0)).j(f9.a_2.b).f(z8.a_2.a()), WatchlistCallbacks(9)), com.umeng.commonsdk.a_2(7)) else io.reactivex.internal.operators.single.f_2(DataMatrixWriter.queryPrices(stockKLineReq.getQuery()), OrderCallbackHandler(11))
    }

    /**
     * No stock type is set on this index request. mode true uses the cache provider's
     * queryIndexQuotes, and false uses queryStockList.
     */
    fun fetchDetail(graphType: Int, mode: Boolean, isClick: Boolean): r_2<Optional<DataPack<StockDetailResp>>> {
        val marketIndexQuotesReq = MarketIndexQuotesReq().setMarketCode(securityInfo.marketCode).setStockCode(securityInfo.securityCode).setGraphTabIndex(DataMatrixWriter.mapModeToCode(graphType).toString()).setKLineNum("1").setClick(isClick).setLoginOut(MarketUtils.isNotVip())
        return if (mode) io.reactivex.internal.operators.single.g_2(io.reactivex.internal.operators.single.f_2(SingleFlatMap(ApiProviders.getMarketCacheProvider().queryIndexQuotes(marketIndexQuotesReq.getQuery()), ResponseMapper(2)).j(f9.a_2.b).f(z8.a_2.a()), WatchlistCallbacks(10)), com.umeng.commonsdk.a_2(9)) else io.reactivex.internal.operators.single.f_2(DataMatrixWriter.queryStockList(marketIndexQuotesReq.getQuery()), OrderCallbackHandler(12))
    }

    fun loadDetail(graphType: Int, isClick: Boolean) {
        // Extended modes collapse to type 0 before any fetch. isTypeTwo securities go through
        // fetchDetail and the rest through fetchQuotes. Both the true and false variants are built
        // and passed together to r_2.c, and the resulting disposable is registered on the
        // listener.
        val type = if (DataMatrixWriter.isExtendedMode(graphType)) 0 else graphType
        (activity as StockDetailListener).addDisposable(if (MarketUtils.isTypeTwo(securityInfo.getSecurityType())) io.reactivex.internal.operators.flowable.j_2(r_2.c(fetchDetail(type, true, isClick), fetchDetail(type, false, isClick)), OrderCallbackHandler(10)).c(DetailConsumer(this, 0), Functions.e, FlowableInternalHelper.RequestMax.INSTANCE) else io.reactivex.internal.operators.flowable.j_2(r_2.c(fetchQuotes(type, true, isClick), fetchQuotes(type, false, isClick)), com.umeng.commonsdk.a_2(8)).c(OrderShortCutCallback(this, 8), Functions.e, FlowableInternalHelper.RequestMax.INSTANCE))
    }

    fun loadDetailMaybe(graphType: Int) {
        // Only the true variant is requested here, always with isClick true.
        val type = if (DataMatrixWriter.isExtendedMode(graphType)) 0 else graphType
        // The observer is assigned in both branches so that it can be registered once with the
        // listener after subscribing.
        val observer: MaybeCallbackObserver<Optional<DataPack<StockDetailResp>>>
        if (MarketUtils.isTypeTwo(securityInfo.getSecurityType())) {
            val maybe = io.reactivex.internal.operators.maybe.d_2(fetchDetail(type, true, true), OrderCallbackHandler(10))
            observer = MaybeCallbackObserver(DividendErrorCallback(this, 7), Functions.e, Functions.c)
            maybe.a(observer)
        } else {
            val maybe = io.reactivex.internal.operators.maybe.d_2(fetchQuotes(type, true, true), OrderCallbackHandler(10))
            observer = MaybeCallbackObserver(DetailConsumer(this, 1), Functions.e, Functions.c)
            maybe.a(observer)
        }
        (activity as StockDetailListener).addDisposable(observer)
    }
}

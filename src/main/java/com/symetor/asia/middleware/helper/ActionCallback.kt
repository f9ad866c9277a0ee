/*
 * Packs callbacks for many unrelated call sites into one class. Each instance stores an index, an
 * owner and a captured value at construction, and every interface method casts those two objects
 * to the types its branch expects. accept, apply and onItemChanged branch on index. run and
 * onLoadMore ignore it and always use one fixed pair of types. If the index and the stored objects
 * do not match, the casts throw ClassCastException when the callback fires, not when the instance
 * is built.
 */
package com.symetor.asia.middleware.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.belnorex.graph.helper.GraphLoadListener
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.account.AccountService
import com.symetor.asia.information.daily.viewmodel.DailyInformationViewModel
import com.symetor.asia.market.detail.brief.view.AbsStockBriefActivity
import com.symetor.asia.market.detail.brief.view.StockDividendActivity
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.utils.ActionException
import com.symetor.asia.middleware.ui.picturepreview.BitmapPagerAdapter
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.market.ReportDetailResp
import com.symetor.asia.network.model.market.SecurityListInfoDetail
import com.symetor.asia.network.model.trade.resp.MarginTradingDetailPayload
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter
import com.symetor.asia.trade.orderstatus.OrderOperatorService
import com.symetor.asia.trade.orderstatus.viewmodel.HistoryOrderViewModel
import com.symetor.asia.trade.portfolio.PortfolioMapService
import app.hex.NumberFormatUtils
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import io.reactivex.internal.operators.single.SingleFlatMap
import app.widget.JsonHelper
import app.global.KLineGraph
import app.market.ui.LandscapeGraphView
import app.stock.cache.NewsDetailCache
import java.io.File
import java.io.FileInputStream

/**
 * 多个回调共用的实现，由 index 决定执行哪一段逻辑
 */
class ActionCallback : Mapper<Any, Any>, BaseLoadMoreWrapper.LoadMoreListener, Consumer<Any>, GraphLoadListener, Runnable {
    /**
     * Fixed at construction and picks the branch in accept, apply and onItemChanged. Index 11
     * comes only from the (type, viewModel) constructor.
     */
    val index: Int
    /**
     * Object the callback acts on; its runtime type must match the branch that index selects.
     */
    val owner: Any?
    val captured: Any?

    constructor(owner: Any?, captured: Any?, index: Int) {
        this.index = index
        this.owner = owner
        this.captured = captured
    }

    /**
     * Leaves captured null, so only branches that accept a null captured value may use this
     * constructor: index 3 (nullable bean) or index 8 (nullable startId).
     */
    constructor(owner: Any?, index: Int) : this(owner, null, index)

    /**
     * Index 1: the page's back handler (JockeyHost.setBackEvent) — sends the captured event name
     * to the handler.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // run does not check index, so any instance whose owner is not a (String) -> Unit fails
        // here.
        val handler = owner as (String) -> Unit
        handler(captured as String)
    }

    /**
     * Index 7 works on a LandscapeGraphView, and any other index works on a SuperGraphLayout. If the
     * current klineType/candleRight key is marked finished, the callback finishes without loading.
     * A missing entry counts as not finished.
     */
    override fun onItemChanged(callback: AnimationCallback?) {
        when (index) {
            7 -> {
                val graph = owner as LandscapeGraphView
                val listener = captured as GraphLoadListener
                val loadEnd = graph.loadedFlags[LandscapeGraphView.buildCacheKey(graph.graphType, graph.candleRight)]
                // loadedFlags is read with the same key recipe the view itself uses. A false or
                // missing entry both take the loading path.
                if (loadEnd != null && loadEnd) {
                    (callback as KLineGraph.AnimationResumer).resumeAnimation()
                } else {
                    graph.techniqueGraph.showLoadingView()
                    // The loading view is shown before the captured listener is called, so the
                    // spinner is already up while the listener loads.
                    listener.onItemChanged(callback)
                }
            }
            else -> {
                val layout = owner as SuperGraphLayout
                val listener = captured as GraphLoadListener
                val loadEnd = layout.loadedFlags[SuperGraphLayout.cacheKey(layout.graphType, layout.candleRight)]
                if (loadEnd != null && loadEnd) {
                    (callback as KLineGraph.AnimationResumer).resumeAnimation()
                } else {
                    layout.candleGraph.showLoadingView()
                    listener.onItemChanged(callback)
                }
            }
        }
    }

    override fun accept(value: Any) {
        when (index) {
            3 -> {
                val service = owner as OrderOperatorService
                val bean = captured as TradeAccountBean?
                Logs.info("start to request today order")
                // With a null bean the status pair is keyed by an empty account number. The
                // incoming value is ignored in this branch and in branches 8 and 11.
                val accountNum = bean?.accountNum ?: ""
                service.status.value = Pair(accountNum, Status.Loading)
            }
            4 -> {
                val viewModel = owner as HistoryOrderViewModel
                @Suppress("UNCHECKED_CAST")
                val onError = captured as (Throwable) -> Unit
                // The error comes from the stream's value. The view model's status is set to
                // Failed before the captured onError runs, and the log line is written last.
                val error = value as Throwable
                viewModel.status.value = Status.Failed(error)
                onError.invoke(error)
                Logs.error("query history order failed, error = $error")
            }
            8 -> {
                // Owner must be a StockDividendActivity, but only the AbsStockBriefActivity
                // members marketCode and stockCode are read. startId may be null.
                val activity: AbsStockBriefActivity = owner as StockDividendActivity
                val startId = captured as Long?
                Logs.info(
                    "start to request stock dividend, marketCode = %s, stockCode = %s, startId = %s",
                    activity.marketCode,
                    activity.stockCode,
                    startId
                )
            }
            9 -> {
                val adapter = owner as BitmapPagerAdapter
                val url = captured as String
                val bitmap = value as Bitmap
                // The key is the URL's hashCode in decimal, e.g. "abc" becomes "96354". Distinct
                // URLs with equal hash codes share one slot.
                adapter.setBitmapForUrl(url.hashCode().toString(), bitmap)
            }
            else -> {
                // Reached for index 11 and for any index not listed above.
                val type = captured as String
                val viewModel = owner as DailyInformationViewModel
                Logs.info("start to request daily information, info type = $type")
                viewModel.statusLiveData.value = Status.Loading
            }
        }
    }

    override fun apply(value: Any): Any {
        when (index) {
            0 -> {
                val bitmapCache = owner as BitmapReusePool
                val targetFileName = captured as String
                val file = value as File
                val bitmap: Bitmap? = try {
                    // use closes the stream on success or failure. A decode exception is logged
                    // and turned into null, so both failure kinds reach the single ActionException
                    // below.
                    FileInputStream(file).use { stream ->
                        BitmapFactory.decodeStream(stream, null, bitmapCache.buildDecodeOptions(file))
                    }
                } catch (e: Exception) {
                    Logs.warn("fail to load bitmap, file=$file,error=$e")
                    null
                }
                if (bitmap == null) {
                    // Throwing inside the mapper fails the Rx stream, so nothing is cached for a
                    // file that did not decode.
                    throw ActionException("cannot load bitmap")
                }
                // The cache is filled only after a successful decode, keyed by the captured target
                // file name rather than the file path.
                bitmapCache.cache.put(targetFileName, BitmapReusePool.BitmapEntry(bitmap))
                return bitmap
            }
            5 -> {
                val service = owner as PortfolioMapService
                val currentTradeAccount = captured as TradeAccountBean
                val marginDetail = value as MarginTradingDetailPayload
                var marginAvailCash = ""
                // Null entries are skipped, and the first account whose number equals the current
                // trade account wins.
                val marginAccount = marginDetail.marginAccountList?.firstOrNull {
                    it != null && it.accountNumber == currentTradeAccount.accountNum
                }
                if (marginAccount != null) {
                    val formatted = NumberFormatUtils.formatPrice(3, marginAccount.availCash, marginAccount.availCash)
                    if (formatted != null) {
                        marginAvailCash = formatted
                    }
                }
                val accountNum = currentTradeAccount.accountNum
                service.getAccountState(accountNum).capitalInfo.marginAvailCash = marginAvailCash
                // The account state is updated synchronously, while postValue delivers the pair to
                // observers later on the main thread.
                service.marginCashData.postValue(Pair(accountNum, marginAvailCash))
                return marginAvailCash
            }
            6 -> {
                val repository = owner as NewsDetailCache
                val reportId = captured as String
                val data = value as Data<*>
                // The cache is written only when an entity exists. Both results keep the incoming
                // code and error.
                return if (data.hasEntity()) {
                    val entity = data.entity as ReportDetailResp
                    val reportDetail = SecurityListInfoDetail(entity.info_title, entity.publish_time, entity.content)
                    reportDetail.source = entity.media
                    reportDetail.link = entity.url
                    repository.reportCache.put(reportId, JsonHelper.gson.toJson(reportDetail))
                    Logs.info("getReportDetailInformation success")
                    Data(data.code, data.error, reportDetail)
                } else {
                    Logs.info("getReportDetailInformation success but data is null")
                    Data<SecurityListInfoDetail>(data.code, data.error, null)
                }
            }
            else -> {
                val accountService = owner as AccountService
                val single = captured as SingleFlatMap<*, *>
                // value must be a String. The mapper returns the captured SingleFlatMap instead of
                // a value derived from its input.
                accountService.userProfile.biometricsVersion = value as String
                return single
            }
        }
    }

    override fun onLoadMore() {
        val adapter = owner as CommonLoadMoreAdapter
        val onLoadMoreListener = captured as BaseLoadMoreWrapper.LoadMoreListener
        // onLoadMore ignores index. It forwards only when footerState is 100, setting loading-more
        // first; any other state drops the call.
        if (adapter.footerState == 100) {
            adapter.setLoadingMore(true)
            onLoadMoreListener.onLoadMore()
        }
    }

    /**
     * The parameter order is the reverse of the other constructors. It fixes index 11, so accept
     * takes its else branch and sets the daily information status to Loading.
     */
    constructor(type: String, viewModel: DailyInformationViewModel) {
        index = 11
        captured = type
        owner = viewModel
    }
}

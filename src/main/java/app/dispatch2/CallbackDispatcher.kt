package app.dispatch2

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import business.MainBusinessPageData
import business.MainBusinessYearData
import business.YearTab
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.ActivityTag
import com.symetor.asia.home.controller.HomeTabFragment
import com.symetor.asia.home.viewmodel.HomeInformationViewModel
import com.symetor.asia.information.comment.viewmodel.ExpertLineupViewModel
import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.information.rumor.RumorNewsFragment
import com.symetor.asia.information.rumor.RumorNewsViewModel
import com.symetor.asia.market.R
import com.symetor.asia.market.controller.AbsMarketBaseActivity
import com.symetor.asia.market.controller.MarketStockListActivity
import com.symetor.asia.market.detail.brief.presenter.ActivityHolder
import com.symetor.asia.market.detail.broker.BrokerHoldingDetailActivity
import com.symetor.asia.market.detail.broker.BrokerHoldingRatioActivity
import com.symetor.asia.market.detail.news.CollapseEndListener
import com.symetor.asia.market.detail.news.ExpandEndListener
import com.symetor.asia.market.detail.news.InfoListFrame
import com.symetor.asia.market.detail.news.StockInfoPanel
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.middleware.download.FileAccess
import com.symetor.asia.middleware.jockey.provider.ChannelCallbackProvider
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.AppHttpService
import com.symetor.asia.network.model.BaseQueryRequest
import com.symetor.asia.network.model.information.MyFavoriteResp
import com.symetor.asia.network.model.market.SoltaDorReq
import com.symetor.asia.network.model.market.MainBusinessDetailData
import com.symetor.asia.network.model.market.MarketOneConceptRankResp
import com.symetor.asia.network.model.market.MarketQuotesReq
import com.symetor.asia.network.model.market.OneConceptRankReq
import com.symetor.asia.network.model.trade.req.HistoryOrderReq
import com.symetor.asia.network.model.trade.resp.TradeTokenResp
import com.symetor.asia.network.model.user.InqControllerResp
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderstatus.viewmodel.OrderDetailViewModel
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderViewModel
import com.symetor.asia.trade.portfolio.PortfolioFragment
import common.CipherSink
import common.FileUtils
import common.Utils
import conceptrank.AhPriceInfo
import conceptrank.MarketStockListPresenter
import converter.MainBusinessConverter
import crypto.CipherFactory
import app.di.ServiceComponent
import app.helper.AppUtils
import format.DateFormatUtils
import app.hex.NumberFormatUtils
import io.reactivex.functions.Consumer as ResultConsumer
import app.rx.functions.Mapper as ResultMapper
import network.request.Request as JockeyHttpRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import app.widget.JsonHelper
import kotlin.reflect.full.LeadStockInfo
import indicator.OnIndicatorClickListener as IntegerCallback
import app.module.RequestFactory
import news.RumorNewsListItem
import okhttp3.Call
import network.request.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Sink
import okio.buffer
import okio.sink
import orderdata.AmendOrderParams
import orderdata.OrderDetail
import org.json.JSONObject
import payload.ResultCallback
import rankitem.ConceptRankItem
import app.listener.QuoteLoader
import io.reactivex.SingleOnSubscribe as LoaderFactoryRegistry
import io.reactivex.SingleEmitter as ResultEmitter

/**
 * Each instance serves one callback role, chosen by kind, and casts target to the type that role
 * expects. A kind paired with the wrong target fails with ClassCastException when the callback
 * first fires.
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    ResultConsumer<Any?>,
    BaseLoadMoreWrapper.LoadMoreListener,
    ResultMapper<Any?, Any?>,
    FailedLoadingEmptyLayout.RetryListener,
    NestedScrollView.OnScrollChangeListener,
    IntegerCallback,
    LoaderFactoryRegistry<Any?>,
    SwipeRefreshLayout.OnRefreshListener {

    @Suppress("UNCHECKED_CAST")
    override fun accept(it: Any?) {
        // Any kind not listed here falls through to the PlaceOrderViewModel branch, so the target
        // must be that type.
        when (kind) {
            0 -> {
                val baseActivity = target as BaseActivity<*>
                val activityTag: ActivityTag = it as ActivityTag
                Logs.info("start to handle session error")
                baseActivity.handleSessionError(activityTag.name)
            }
            1 -> {
                val presenter = target as MarketStockListPresenter
                val resp = it as MarketOneConceptRankResp
                val activity = presenter.view as MarketStockListActivity
                val currQuoteTime = resp.currQuoteTime ?: ""
                val tip = resp.tip ?: ""
                resp.delay
                // A null list or rank yields an empty rank, and a null item yields a row of empty
                // strings. The hk, hs and lead-stock prices always start as fresh objects, not
                // copies of the response values.
                val rank: List<ConceptRankItem> = resp.list?.rank?.map { item ->
                    val exchangeId = item?.exchangeId ?: ""
                    val delay = item?.delay ?: ""
                    val lastPrice = item?.lastPrice ?: ""
                    val sctyId = item?.sctyId ?: ""
                    val secuAbbr = item?.secuAbbr ?: ""
                    val englishName = item?.englishName ?: ""
                    val rate = item?.rate ?: ""
                    item?.hkData?.currentPrice
                    item?.hkData?.upDownRate
                    item?.hkData?.colorType
                    val hkPrice = AhPriceInfo()
                    item?.hsData?.currentPrice
                    item?.hsData?.upDownRate
                    item?.hsData?.colorType
                    val hsPrice = AhPriceInfo()
                    val sector = item?.sector ?: ""
                    val name = item?.name ?: ""
                    val pcf = item?.pcf ?: ""
                    val ct = item?.ct ?: ""
                    item?.lead_stock?.secuAbbr
                    item?.lead_stock?.englishName
                    item?.lead_stock?.sv
                    item?.lead_stock?.sv_6
                    val leadStock = LeadStockInfo(24)
                    val sv = item?.sv ?: ""
                    val stockType = item?.stockType ?: ""
                    ConceptRankItem(
                        exchangeId, delay, lastPrice, sctyId, secuAbbr, englishName, rate,
                        hkPrice, hsPrice, sector, name, pcf, ct, leadStock, sv, stockType
                    )
                } ?: emptyList()
                resp.list?.name
                resp.list?.num
                val changeRatio = resp.list?.changeRatio ?: ""
                // A missing colorType defaults to 2, not 0.
                val colorType = resp.list?.colorType ?: 2
                activity.loadingView.hide()
                // sortType -1 is the only value that marks the adapter unsorted.
                activity.rankAdapter.unsorted = activity.sortType == -1
                val contentContainer = activity.contentContainer
                // The content view is created once and reused on later responses.
                if (activity.contentView == null) {
                    activity.contentView = activity.createContentView()
                }
                AbsMarketBaseActivity.showContent(contentContainer, activity.contentView)
                if (activity.swipeRefreshLayout.isRefreshing) {
                    activity.swipeRefreshLayout.isRefreshing = false
                }
                val rankAdapter = activity.rankAdapter
                rankAdapter.items = rank
                rankAdapter.quoteTime = currQuoteTime
                rankAdapter.tip = tip
                rankAdapter.changeRatio = changeRatio
                rankAdapter.colorType = colorType
                rankAdapter.notifyDataSetChanged()
                // Only the first row's delay decides the tip, so the whole list is treated as
                // delayed when row 0 is "1". An empty rank always hides the tip.
                if (rank.size > 0 && "1" == rank[0].delay) {
                    val text: CharSequence? = activity.getString(R.string.resource_delay_tips)
                    if (!TextUtils.isEmpty(text)) {
                        activity.delayTipView.text = text
                    }
                    activity.delayTipView.visibility = View.VISIBLE
                } else {
                    if (!TextUtils.isEmpty("")) {
                        activity.delayTipView.text = ""
                    }
                    activity.delayTipView.visibility = View.GONE
                }
                // Set only after the adapter and tip are updated, so dataLoaded never reports true
                // with stale rows.
                activity.dataLoaded = true
            }
            2 -> {
                val realtimeViewModel = target as RealtimeViewModel
                val error = it as Throwable
                realtimeViewModel.status.value = Status.Failed(error)
                Logs.error("query realtime category failed, error = %s", error.message)
            }
            3 -> {
                val soltaDorReq: BaseQueryRequest = target as SoltaDorReq
                Logs.info("start to query ah stock rank from cache, param =  " + soltaDorReq.printableParam)
            }
            4 -> {
                val marketQuotesReq: BaseQueryRequest = target as MarketQuotesReq
                Logs.info("start to query quote info success from cache, param = " + marketQuotesReq.printableParam)
            }
            5 -> {
                val oneConceptRankReq: BaseQueryRequest = target as OneConceptRankReq
                Logs.info("start to query one concept rank, param =  " + oneConceptRankReq.printableParam)
            }
            6 -> {
                val homeTabFragment = target as HomeTabFragment
                when (it as WatchlistStatus?) {
                    WatchlistStatus.ADD, WatchlistStatus.DELETE -> {
                        Logs.info("home tab observable watchlist change")
                        val homeInformationViewModel: HomeInformationViewModel =
                            homeTabFragment.homeInformationViewModel
                        homeTabFragment.compositeDisposable.addAll(
                            HomeInformationViewModel.queryWatchlist(homeInformationViewModel)
                        )
                    }
                    else -> {
                    }
                }
            }
            7 -> {
                val expertLineupViewModel = target as ExpertLineupViewModel
                Logs.info("start to query comment newest news list data")
                expertLineupViewModel.status.value = Status.Loading
            }
            9 -> {
                val rumorNewsViewModel = target as RumorNewsViewModel
                val pair = it as Pair<Boolean, List<RumorNewsListItem>>
                Logs.info("query rumor news list data success")
                rumorNewsViewModel.status.value = Status.Success
                rumorNewsViewModel.newsList.value = pair
            }
            11 -> {
                val brokerHoldingDetailActivity = target as BrokerHoldingDetailActivity
                // The flag keeps repeated triggers from toggling the footer again. The log below
                // still runs on every call.
                if (!brokerHoldingDetailActivity.isLoadingMore) {
                    brokerHoldingDetailActivity.isLoadingMore = true
                    (brokerHoldingDetailActivity.`_$_findCachedViewById`(R.id.loading) as LinearLayout).visibility =
                        View.VISIBLE
                    (brokerHoldingDetailActivity.`_$_findCachedViewById`(R.id.no_more_data) as LinearLayout).visibility =
                        View.GONE
                    brokerHoldingDetailActivity.footerView.visibility = View.VISIBLE
                }
                val securityBasicInfo = brokerHoldingDetailActivity.securityBasicInfo
                val marketCode: String? = securityBasicInfo.marketCode
                val securityCode: String? = securityBasicInfo.securityCode
                val brokerId: String = brokerHoldingDetailActivity.brokerId
                Logs.info("start to load more broker hold detail info, show loading view, marketCode = $marketCode, stockCode = $securityCode, brokerId = $brokerId")
            }
            16 -> {
                val quoteLoader = target as QuoteLoader
                val throwable = it as Throwable
                val warrantsSearchActivity = quoteLoader.view as WarrantsSearchActivity?
                if (warrantsSearchActivity != null) {
                    Logs.warn("fail to get search result: $throwable")
                    warrantsSearchActivity.failedLoadingEmptyLayout.showFailed()
                    ToastUtils.showToast(warrantsSearchActivity, AppUtils.errorCodeMessage(null))
                }
            }
            18 -> {
                val view: View = target as ImageButton
                val resp = it as MyFavoriteResp
                val list = resp.list
                // The button is selected only when the list is present and non-empty.
                view.isSelected = list?.isNotEmpty() ?: false
            }
            20 -> {
                val payloads = target as ResultCallback
                val uin = it as String
                // The map is serialized with Gson and reparsed, so the callback receives
                // {"result":0,"uin":...} as a JSONObject.
                val map = mapOf("result" to 0, "uin" to uin)
                val json = JsonHelper.gson.toJson(map)
                payloads.onResult(JSONObject(json))
            }
            21 -> {
                // A null target makes this a no-op.
                val function0: Function0<*>? = target as Function0<*>?
                function0?.invoke()
            }
            24 -> {
                val orderAmendActivity = target as OrderAmendActivity
                val params = it as AmendOrderParams
                orderAmendActivity.orderInfo = params.orderInfo
                orderAmendActivity.viewModel.initParam(params)
                orderAmendActivity.updateViews()
            }
            26 -> {
                val orderDetailViewModel = target as OrderDetailViewModel
                val orderDetail = it as OrderDetail
                orderDetailViewModel.status.value = Status.Success
                orderDetailViewModel.orderDetail.value = orderDetail
            }
            else -> {
                PlaceOrderViewModel.onListLoaded(target as PlaceOrderViewModel, it as List<*>)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun apply(t: Any?): Any? {
        when (kind) {
            10 -> {
                val activityHolder = target as ActivityHolder
                val mainBusinessDetailData = t as MainBusinessDetailData
                // Every non-null entry in yearList gets a tab, but only mainBusiness's period gets
                // data in yearDataMap. Other tabs have no entry in the map.
                val yearTabs = ArrayList<YearTab>()
                val yearDataMap = HashMap<Any?, Any?>()
                val pageData = MainBusinessPageData(yearTabs, yearDataMap)
                val yearList = mainBusinessDetailData.yearList
                val mainBusiness = mainBusinessDetailData.mainBusiness
                if (yearList != null) {
                    for (index in 0 until yearList.size) {
                        val yearResp = yearList[index]
                        if (yearResp != null) {
                            // A missing type defaults to 0. Null entries in yearList are skipped,
                            // so tab positions can differ from response indexes.
                            yearTabs.add(YearTab(DateFormatUtils.formatDate(yearResp.date), yearResp.type ?: 0))
                        }
                    }
                }
                if (mainBusiness != null) {
                    val infoItems = MainBusinessConverter.convert(activityHolder.context, mainBusiness.infoList)
                    val mainBusinessTab = YearTab(
                        DateFormatUtils.formatDate(mainBusiness.date),
                        mainBusiness.type ?: 0
                    )
                    val yearData = MainBusinessYearData(mainBusinessTab, infoItems)
                    yearDataMap[MainBusinessConverter.keyOf(mainBusinessTab)] = yearData
                }
                return pageData
            }
            22 -> {
                val fileAccess: FileAccess = target as FileAccess
                val responseBody = t as ResponseBody
                val outputName = fileAccess.filePath
                val key: ByteArray? = fileAccess.key
                val iv: ByteArray? = fileAccess.iv
                // The download goes to "<filePath>.downloading" first, so a failed or partial
                // transfer never sits at filePath.
                var tempFile: File? = File(outputName + ".downloading")
                if (!FileUtils.createParentDirs(tempFile)) {
                    tempFile = null
                }
                if (tempFile == null) {
                    throw IOException("Create temp downloading file error")
                }
                try {
                    var sink: Sink = tempFile.sink().buffer()
                    // Output is encrypted only when both key and iv are set. With either one null,
                    // the bytes are written as received.
                    if (key != null && iv != null) {
                        try {
                            val cipher: Cipher = CipherFactory.create(key, iv)
                            val cipherSink = CipherSink()
                            cipherSink.buffer = ByteArray(0)
                            cipherSink.closed = false
                            cipherSink.sink = sink.buffer()
                            cipherSink.cipher = cipher
                            sink = cipherSink
                        } catch (e: GeneralSecurityException) {
                            // Wrapped so callers only ever see IOException from this mapper.
                            throw IOException(e)
                        }
                    }
                    val source = responseBody.source()
                    try {
                        source.readAll(sink)
                    } finally {
                        Utils.closeQuietly(source)
                        Utils.closeQuietly(sink)
                    }
                    val outputFile = File(outputName)
                    if (!FileUtils.createParentDirs(outputFile)) {
                        throw IOException("Create parent directory error")
                    }
                    // An existing output file is deleted first. If that delete fails, the old file
                    // is kept and the call throws.
                    if (!outputFile.exists() || outputFile.delete()) {
                        if (!tempFile.renameTo(outputFile)) {
                            throw IOException("Move temp downloading file failed")
                        }
                    } else {
                        throw IOException("Move temp downloading file failed")
                    }
                    return outputFile
                } finally {
                    // This runs on every path. After a successful rename the temp path no longer
                    // exists, and on failure the partial file is removed.
                    FileUtils.deleteFile(tempFile)
                }
            }
            23 -> {
                val file = target as File
                val body = t as ResponseBody
                try {
                    // Copies in 4096-byte chunks and truncates any existing file. The file is
                    // returned only after the copy finishes.
                    body.source().inputStream().use { inputStream ->
                        FileOutputStream(file).use { outputStream ->
                            val buffer = ByteArray(4096)
                            while (true) {
                                val read: Int = inputStream.read(buffer)
                                if (read == -1) {
                                    outputStream.flush()
                                    outputStream.close()
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                            }
                        }
                    }
                    return file
                } catch (e: IOException) {
                    // Logged and rethrown, so the caller still receives the failure.
                    Logs.error("fail to writeResponseBodyToDisk with %s", e)
                    throw e
                }
            }
            25 -> {
                val tradeAccountBean: TradeAccountBean? = target as TradeAccountBean?
                val tradeTokenResp = t as TradeTokenResp
                return HistoryOrderReq(
                    tradeTokenResp.token,
                    tradeAccountBean?.accountIndex.toString(),
                    tradeAccountBean?.accountNum,
                    null, null, "reqDisplay", tradeAccountBean?.accountNum,
                    "30", tradeAccountBean?.coreAccountNum
                )
            }
            else -> {
                val tradeAccounts = target as ArrayList<String>
                val resp = t as InqControllerResp
                val accountList = resp.accountList
                var settleAccBalHKD: String
                var settleAccBalRMB: String
                if (accountList != null) {
                    // only rows carrying the balance column (index 5) are considered
                    val accounts = accountList.filterNotNull().filter { account -> account.size >= 6 }
                    settleAccBalHKD = "--"
                    settleAccBalRMB = "--"
                    for (account in accounts) {
                        val accountNo: String? = account[0]
                        if (accountNo != null) {
                            // The match is a case-sensitive substring test. find returns the first
                            // contained entry, and if that entry is empty the row is skipped even
                            // when a later entry would also match.
                            val matched = tradeAccounts.find { tradeAccount -> accountNo.contains(tradeAccount, false) }
                            if (!matched.isNullOrEmpty()) {
                                val currency: String? = account[2]
                                if (currency != null) {
                                    // When several matching rows share a currency, the last one
                                    // wins. A null balance resets that currency to "--".
                                    if (currency.equals("HKD", ignoreCase = true)) {
                                        settleAccBalHKD = account[5] ?: "--"
                                    }
                                    if (currency.equals("RMB", ignoreCase = true)) {
                                        settleAccBalRMB = account[5] ?: "--"
                                    }
                                }
                            }
                        }
                    }
                } else {
                    settleAccBalHKD = "--"
                    settleAccBalRMB = "--"
                }
                // Balances with no matching row stay "--". A null from the formatter becomes an
                // empty string.
                return PortfolioSettleAccBal(
                    NumberFormatUtils.format(2, settleAccBalHKD, "--") ?: "",
                    NumberFormatUtils.format(2, settleAccBalRMB, "--") ?: ""
                )
            }
        }
    }

    override fun onRetry() {
        when (kind) {
            // Kind 12 reloads the ratio page. Every other kind re-runs the warrants search with
            // the current keyword.
            12 -> {
                val brokerHoldingRatioActivity = target as BrokerHoldingRatioActivity
                brokerHoldingRatioActivity.loadData()
            }
            else -> {
                val warrantsSearchActivity = target as WarrantsSearchActivity
                warrantsSearchActivity.search(warrantsSearchActivity.keyword)
            }
        }
    }

    override fun subscribe(emitter: ResultEmitter<Any?>) {
        val request = target as JockeyHttpRequest
        val builder = Request.Builder()
        val headers: Map<String, String>? = request.getHeaderMap()
        if (headers != null) {
            for (entry in headers.entries) {
                val value = entry.value
                // Headers with null values are dropped, not sent empty.
                if (value != null) {
                    builder.addHeader(entry.key, value)
                }
            }
        }
        // For methods without a body, params go into the URL verbatim with no encoding. For
        // example, "/quote?id=1" with params "x=2" becomes "/quote?id=1&x=2", and "/quote" becomes
        // "/quote?x=2".
        if (!Utils.permitsRequestBody(request.getMethod())) {
            val params = request.getParams()
            val url: String = if (params != null && params.length != 0) {
                val query = Uri.parse(request.getUrl()).query
                if (query != null && query.length != 0) {
                    request.getUrl() + "&" + request.getParams()
                } else {
                    request.getUrl() + "?" + request.getParams()
                }
            } else {
                request.getUrl()
            }
            builder.method(request.getMethod(), null)
            builder.url(url)
        } else {
            // Body methods send params as the raw body with no media type. Null params become an
            // empty body.
            builder.method(request.getMethod(), (request.getParams() ?: "").toRequestBody(null))
            builder.url(request.getUrl())
        }
        val config = AppHttpService.INSTANCE
        val componentBuilder = ServiceComponent.Builder()
        // A new network component is built for each request.
        componentBuilder.requestFactory = RequestFactory(config, "", 5, null, null)
        componentBuilder.httpComponent = app.registry.AppComponents.httpComponent!!
        (componentBuilder.build().callFactoryProvider.get() as Call.Factory)
            .newCall(builder.build())
            .enqueue(ChannelCallbackProvider(emitter, request))
    }

    override fun onLoadMore() {
        when (kind) {
            8 -> {
                val rumorNewsFragment = target as RumorNewsFragment
                // The loading indicator is set before the request is issued.
                rumorNewsFragment.loadMoreWrapper.setLoadingMore(true)
                val value = rumorNewsFragment.viewModel.newsList.value
                // The cursor is the newsId of the last loaded item. An empty or unloaded list
                // passes null.
                val lastNewsId = value?.second?.lastOrNull()?.newsId
                rumorNewsFragment.loadNewsList(lastNewsId, true)
            }
            else -> {
                val infoListFrame = target as InfoListFrame
                // The indicator is turned on even when no load starts because one is already
                // running or nothing more is left.
                infoListFrame.loadMoreAdapter.setLoadingMore(true)
                if (!infoListFrame.isLoading && !infoListFrame.isNoMore) {
                    infoListFrame.loadMore()
                }
            }
        }
    }

    override fun onIndicatorClick(i: Int, view: View) {
        // The index and view arguments are ignored, and every callback reloads the index page with
        // true.
        val activity = target as MarketIndexActivity
        activity.loadGraph(true)
    }

    override fun onRefresh() {
        val portfolioFragment = target as PortfolioFragment
        portfolioFragment.refresh(false, true)
    }

    override fun onScrollChange(
        nestedScrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val stockInfoPanel = target as StockInfoPanel
        val bottomView: View = stockInfoPanel.bottomView
        // Horizontal scroll and zero vertical change do nothing.
        val deltaY = scrollY - oldScrollY
        if (deltaY > 0) {
            val state = stockInfoPanel.state
            // Scrolling down collapses the bottom view by its own height. State 1 marks a running
            // collapse, and state 3 a running expand, which is cancelled here before reversing.
            // States 0 and 2 are never assigned in this method.
            if (state == 1 || state == 2) {
                return
            } else if (state == 3) {
                stockInfoPanel.animator?.cancel()
            }
            // The new animator is stored before it starts, so the opposite direction can cancel it
            // mid-run.
            stockInfoPanel.animator = bottomView.animate().translationY(bottomView.height.toFloat())
                .setDuration(300L).setListener(CollapseEndListener(stockInfoPanel))
            stockInfoPanel.state = 1
            stockInfoPanel.coverView.let {
                // The cover stops taking clicks only when it is visible during a collapse. This
                // method never makes it clickable again.
                if (it.visibility == View.VISIBLE) {
                    it.isClickable = false
                }
            }
            stockInfoPanel.animator?.start()
        } else if (deltaY < 0) {
            val state = stockInfoPanel.state
            // Scrolling up expands the view back to translation 0. It is skipped when an expand is
            // already running (state 3) or when state is 0.
            if (state == 3 || state == 0) {
                return
            } else {
                if (state == 1) {
                    stockInfoPanel.animator?.cancel()
                }
                stockInfoPanel.animator = bottomView.animate().translationY(0.0f).setDuration(300L)
                    .setListener(
                        ExpandEndListener(stockInfoPanel)
                    )
                stockInfoPanel.state = 3
                stockInfoPanel.animator?.start()
            }
        }
    }
}

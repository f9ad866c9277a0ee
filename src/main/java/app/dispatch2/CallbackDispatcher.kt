/*
 * Routes many unrelated callbacks through one class. Each instance holds a target object and an
 * integer kind, and each interface method casts target, and usually its argument, to the types
 * that kind expects before acting on it. accept, apply, onRetry and onLoadMore branch on kind,
 * with an else branch taking every unlisted kind. subscribe, onIndicatorClick, onRefresh and
 * onScrollChange ignore kind and expect one fixed target type. Implementing all these interfaces
 * lets one object serve as an Rx consumer, a mapper, a Single source or a UI listener, so the
 * caller must pair each kind with a matching target.
 */
package app.dispatch2

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.brief.ui.MainBusinessUtil
import report.DatedValue
import report.ItemGroup
import report.ReportData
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
import app.util.AppDirectories
import cipher.AesCfbCipher
import cn.belnorex.logger.CloseUtils
import app.di.ServiceComponent
import app.helper.AppUtils
import app.hex.NumberFormatUtils
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import network.request.Request as JockeyHttpRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import app.widget.JsonHelper
import indicator.OnIndicatorClickListener
import app.module.RequestFactory
import com.symetor.asia.information.model.CommentItem
import okhttp3.Call
import okhttp3.Request
import okhttp3.internal.http.HttpMethod
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Sink
import okio.buffer
import okio.sink
import app.order.OrderItem
import org.json.JSONObject
import app.listener.QuoteLoader
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleEmitter

/**
 * target is what a branch acts on, and kind selects the branch; both are fixed at construction.
 * Every branch casts target unchecked, so a mismatched pair fails with ClassCastException only
 * when the callback first fires, not when the object is built.
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    Consumer<Any?>,
    BaseLoadMoreWrapper.LoadMoreListener,
    Mapper<Any?, Any?>,
    FailedLoadingEmptyLayout.RetryListener,
    NestedScrollView.OnScrollChangeListener,
    OnIndicatorClickListener,
    SingleOnSubscribe<Any?>,
    SwipeRefreshLayout.OnRefreshListener {

    @Suppress("UNCHECKED_CAST")
    override fun accept(it: Any?) {
        when (kind) {
            // Kind 2 is an error path: the item must be a Throwable, and it is published as
            // Status.Failed before being logged.
            2 -> {
                val realtimeViewModel = target as RealtimeViewModel
                val error = it as Throwable
                realtimeViewModel.status.value = Status.Failed(error)
                Logs.error("query realtime category failed, error = %s", error.message)
            }
            // Kinds 3, 4 and 5 ignore the item and only log the request held in target, typed
            // through BaseQueryRequest so getPrintableParam is reachable.
            3 -> {
                val soltaDorReq: BaseQueryRequest = target as SoltaDorReq
                Logs.info("start to query ah stock rank from cache, param =  " + soltaDorReq.getPrintableParam())
            }
            4 -> {
                val marketQuotesReq: BaseQueryRequest = target as MarketQuotesReq
                Logs.info("start to query quote info success from cache, param = " + marketQuotesReq.getPrintableParam())
            }
            5 -> {
                val oneConceptRankReq: BaseQueryRequest = target as OneConceptRankReq
                Logs.info("start to query one concept rank, param =  " + oneConceptRankReq.getPrintableParam())
            }
            6 -> {
                val homeTabFragment = target as HomeTabFragment
                // The item may be null. Null and every status other than the two watchlist changes
                // fall into the empty else branch, so the news is not reloaded.
                when (it as WatchlistStatus?) {
                    WatchlistStatus.ADD_WATCHLIST, WatchlistStatus.DELETE_WATCHLIST -> {
                        Logs.info("home tab observable watchlist change")
                        val homeInformationViewModel: HomeInformationViewModel =
                            homeTabFragment.homeInformationViewModel
                        // The loadNews subscription is registered in destroyDisposables together
                        // with the fragment's other subscriptions.
                        homeTabFragment.destroyDisposables.addAll(
                            homeInformationViewModel.loadNews()
                        )
                    }
                    else -> {
                    }
                }
            }
            7 -> {
                val expertLineupViewModel = target as ExpertLineupViewModel
                Logs.info("start to query comment newest news list data")
                // Kind 7 ignores the item and only marks the view model as loading.
                expertLineupViewModel.statusLiveData.value = Status.Loading
            }
            9 -> {
                val rumorNewsViewModel = target as RumorNewsViewModel
                // The item is a Boolean and news-list pair, cast without checking its element
                // types and stored whole.
                val pair = it as Pair<Boolean, MutableList<CommentItem>>
                Logs.info("query rumor news list data success")
                // status is set to Success before news, so a status observer runs before the new
                // list is published.
                rumorNewsViewModel.status.value = Status.Success
                rumorNewsViewModel.news.value = pair
            }
            11 -> {
                val brokerHoldingDetailActivity = target as BrokerHoldingDetailActivity
                // The isLoadingMore flag lets only the first call show the loading row and hide
                // the no-more row. Repeated calls skip the view changes but still log, and nothing
                // in this branch clears the flag.
                if (!brokerHoldingDetailActivity.isLoadingMore) {
                    brokerHoldingDetailActivity.isLoadingMore = true
                    (brokerHoldingDetailActivity.findViewById<View>(R.id.loading) as LinearLayout).visibility =
                        View.VISIBLE
                    (brokerHoldingDetailActivity.findViewById<View>(R.id.no_more_data) as LinearLayout).visibility =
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
                // When the loader currently has no view, the error is dropped without any log or
                // toast.
                val warrantsSearchActivity = quoteLoader.view as WarrantsSearchActivity?
                if (warrantsSearchActivity != null) {
                    Logs.warn("fail to get search result: $throwable")
                    warrantsSearchActivity.failedLoadingEmptyLayout.showFailed()
                    // errorCodeMessage receives null, so the toast text never depends on the
                    // throwable that arrived.
                    ToastUtils.showToast(warrantsSearchActivity, AppUtils.errorCodeMessage(null))
                }
            }
            18 -> {
                val view: View = target as ImageButton
                val resp = it as MyFavoriteResp
                val list = resp.list
                // The button is selected only when the list is non-null and has at least one
                // entry. A null list and an empty list both give false.
                view.isSelected = list?.isNotEmpty() ?: false
            }
            21 -> {
                // Kind 21 ignores the item; a null target means nothing runs.
                val function0: Function0<*>? = target as Function0<*>?
                function0?.invoke()
            }
            26 -> {
                val orderDetailViewModel = target as OrderDetailViewModel
                val orderDetail = it as OrderItem
                // Status is set to Success before orderItem, matching the order used for the rumor
                // news.
                orderDetailViewModel.status.value = Status.Success
                orderDetailViewModel.orderItem.value = orderDetail
            }
            else -> {
                // Every kind not matched above arrives here, so its target must be a
                // PlaceOrderViewModel and its item a List.
                PlaceOrderViewModel.onListLoaded(target as PlaceOrderViewModel, it as List<*>)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun apply(t: Any?): Any? {
        // Maps the item to a result whose type depends on kind. The IOException declaration covers
        // the two file-writing branches.
        when (kind) {
            10 -> {
                val activityHolder = target as ActivityHolder
                val mainBusinessDetailData = t as MainBusinessDetailData
                val yearTabs = ArrayList<DatedValue>()
                val yearDataMap = HashMap<String, ItemGroup>()
                val pageData = ReportData(yearTabs, yearDataMap)
                val yearList = mainBusinessDetailData.yearList
                val mainBusiness = mainBusinessDetailData.mainBusiness
                if (yearList != null) {
                    // Null year entries are skipped. A missing date becomes an empty string and a
                    // missing type becomes 0.
                    for (index in 0 until yearList.size) {
                        val yearResp = yearList[index]
                        if (yearResp != null) {
                            yearTabs.add(DatedValue(yearResp.date.orEmpty(), yearResp.type ?: 0))
                        }
                    }
                }
                if (mainBusiness != null) {
                    // Only the single mainBusiness entry gets item groups, so the map has at most
                    // one key however many tabs exist. For example, three years with one
                    // mainBusiness give three tabs and one map entry.
                    val infoItems = MainBusinessUtil.buildMainBusinessGroups(activityHolder.activity, mainBusiness.infoList)
                    val mainBusinessTab = DatedValue(
                        mainBusiness.date.orEmpty(),
                        mainBusiness.type ?: 0
                    )
                    val yearData = ItemGroup(mainBusinessTab, infoItems)
                    // The key comes from concatLabel of the tab, so a lookup must build the same
                    // label from a DatedValue. If both yearList and mainBusiness are null,
                    // pageData holds an empty tab list and an empty map.
                    yearDataMap[MainBusinessUtil.concatLabel(mainBusinessTab)] = yearData
                }
                return pageData
            }
            22 -> {
                val fileAccess: FileAccess = target as FileAccess
                val responseBody = t as ResponseBody
                val outputName = fileAccess.filePath
                val key: ByteArray? = fileAccess.key
                val iv: ByteArray? = fileAccess.iv
                // The body is written to the output path plus ".downloading", so an existing file
                // at the output path is only replaced after the whole body has been read.
                var tempFile: File? = File(outputName + ".downloading")
                // When the parent directory cannot be ensured, tempFile becomes null and the next
                // check throws IOException.
                if (!AppDirectories.ensureParentDir(tempFile)) {
                    tempFile = null
                }
                if (tempFile == null) {
                    throw IOException("Create temp downloading file error")
                }
                try {
                    var sink: Sink = tempFile.sink().buffer()
                    // The cipher is applied only when both key and iv are non-null; otherwise the
                    // body is written to disk unchanged. The cipher comes from AesCfbCipher.create
                    // in encrypt mode.
                    if (key != null && iv != null) {
                        try {
                            val cipher: Cipher = AesCfbCipher.create(key, iv, Cipher.ENCRYPT_MODE)
                            val cipherSink = okio.CipherSink(sink.buffer(), cipher)
                            sink = cipherSink
                        } catch (e: GeneralSecurityException) {
                            CloseUtils.closeQuietly(sink)
                            CloseUtils.closeQuietly(responseBody)
                            throw IOException(e)
                        }
                    }
                    val source = responseBody.source()
                    try {
                        // readAll copies until the source is exhausted. The finally closes both
                        // ends even when the copy fails, and closing the buffered sink flushes any
                        // bytes still buffered.
                        source.readAll(sink)
                    } finally {
                        CloseUtils.closeQuietly(source)
                        CloseUtils.closeQuietly(sink)
                    }
                    val outputFile = File(outputName)
                    if (!AppDirectories.ensureParentDir(outputFile)) {
                        throw IOException("Create parent directory error")
                    }
                    // An existing file at the output path must be deleted before the rename. A
                    // failed delete and a failed rename both throw the same IOException.
                    if (!outputFile.exists() || outputFile.delete()) {
                        if (!tempFile.renameTo(outputFile)) {
                            throw IOException("Move temp downloading file failed")
                        }
                    } else {
                        throw IOException("Move temp downloading file failed")
                    }
                    return outputFile
                } finally {
                    // Runs on every path, including the successful return; after a successful
                    // rename nothing remains at the temp path.
                    AppDirectories.delete(tempFile)
                }
            }
            23 -> {
                val file = target as File
                val body = t as ResponseBody
                try {
                    // Copies the body into the target file in 4096-byte chunks, truncating any
                    // existing content. The use blocks close both streams even when a read or
                    // write throws.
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
                    // IOExceptions are logged and rethrown, so the subscriber still receives the
                    // error.
                    Logs.error("fail to writeResponseBodyToDisk with %s", e)
                    throw e
                }
            }
            25 -> {
                val tradeAccountBean: TradeAccountBean? = target as TradeAccountBean?
                val tradeTokenResp = t as TradeTokenResp
                // The token comes from the response, and the account fields come from target,
                // which may be null. A null account gives null for those arguments, and the string
                // literals are passed as they are.
                return HistoryOrderReq(
                    tradeTokenResp.token,
                    tradeAccountBean?.accountIndex?.toString(),
                    tradeAccountBean?.accountNum,
                    null, null, "reqDisplay", tradeAccountBean?.accountNum,
                    "30", tradeAccountBean?.coreAccountNum
                )
            }
            else -> {
                // Fallback branch: target lists account-number fragments, and the result holds the
                // HKD and RMB settlement balances for matching rows.
                val tradeAccounts = target as ArrayList<String>
                val resp = t as InqControllerResp
                val accountList = resp.accountList
                var settleAccBalHKD: String
                var settleAccBalRMB: String
                if (accountList != null) {
                    // only rows carrying the balance column (index 5) are considered
                    val accounts = accountList.filterNotNull().filter { account -> account.size >= 6 }
                    // Each currency stays "--" unless a matching row supplies a value.
                    settleAccBalHKD = "--"
                    settleAccBalRMB = "--"
                    for (account in accounts) {
                        val accountNo: String? = account[0]
                        if (accountNo != null) {
                            // A row matches when its account number contains any fragment,
                            // compared case-sensitively. find returns only the first hit, so an
                            // empty fragment listed first is returned and then rejected by
                            // isNullOrEmpty, even if a later fragment would match.
                            val matched = tradeAccounts.find { tradeAccount -> accountNo.contains(tradeAccount, false) }
                            if (!matched.isNullOrEmpty()) {
                                val currency: String? = account[2]
                                if (currency != null) {
                                    // Rows are not merged. When two matching rows share a
                                    // currency, the later row's value overwrites the earlier one,
                                    // and a null balance resets it to "--".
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
                // Both balances are formatted with 2 and a "--" fallback; a null result becomes an
                // empty string.
                return PortfolioSettleAccBal(
                    NumberFormatUtils.formatPrice(2, settleAccBalHKD, "--") ?: "",
                    NumberFormatUtils.formatPrice(2, settleAccBalRMB, "--") ?: ""
                )
            }
        }
    }

    override fun onRetry() {
        when (kind) {
            // Kind 12 reloads the broker ratio data. Every other kind repeats the last warrants
            // search with the activity's current keyword.
            12 -> {
                val brokerHoldingRatioActivity = target as BrokerHoldingRatioActivity
                brokerHoldingRatioActivity.loadRatioData()
            }
            else -> {
                val warrantsSearchActivity = target as WarrantsSearchActivity
                warrantsSearchActivity.search(warrantsSearchActivity.keyword)
            }
        }
    }

    /**
     * Converts the target request into an OkHttp call and enqueues it asynchronously.
     * ChannelCallbackProvider receives the emitter and the request, so the Single is completed
     * through that callback and not here.
     */
    override fun subscribe(emitter: SingleEmitter<Any?>) {
        val request = target as JockeyHttpRequest
        val builder = Request.Builder()
        val headers: Map<String, String>? = request.getHeaderMap()
        if (headers != null) {
            for (entry in headers.entries) {
                val value = entry.value
                // Headers with a null value are skipped, not sent as empty headers.
                if (value != null) {
                    builder.addHeader(entry.key, value)
                }
            }
        }
        // getMethod must be non-null or this throws. For methods that permit no body, such as GET,
        // params go into the URL: "/a?b=1" with "c=2" becomes "/a?b=1&c=2", and "/a" becomes
        // "/a?c=2".
        if (!HttpMethod.permitsRequestBody(request.getMethod()!!)) {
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
            builder.method(request.getMethod()!!, null)
            builder.url(url)
        } else {
            // Other methods send params as a raw body with no media type. A null params value
            // gives an empty body, and the URL is used unchanged.
            builder.method(request.getMethod()!!, (request.getParams() ?: "").toRequestBody(null))
            builder.url(request.getUrl())
        }
        val config = AppHttpService.INSTANCE
        // A new ServiceComponent is built on every subscribe. AppComponents.httpComponent must
        // already be set, or the !! throws before the call is made.
        val componentBuilder = ServiceComponent.Builder()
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
                rumorNewsFragment.loadMoreWrapper.setLoadingMore(true)
                // The paging cursor is the id of the last loaded item. With no list loaded yet,
                // loadNews receives null.
                val value = rumorNewsFragment.viewModel.news.value
                val lastNewsId = value?.second?.lastOrNull()?.id
                rumorNewsFragment.loadNews(lastNewsId, true)
            }
            else -> {
                val infoListFrame = target as InfoListFrame
                // The loading indicator is switched on before the guard, so it is set even when no
                // request is made because loading or noMoreData is true.
                infoListFrame.adapter.setLoadingMore(true)
                if (!infoListFrame.loading && !infoListFrame.noMoreData) {
                    infoListFrame.requestData()
                }
            }
        }
    }

    override fun onIndicatorClick(i: Int, view: View) {
        // The index and the view are ignored; any indicator click reloads the graph with true.
        val activity = target as MarketIndexActivity
        activity.loadGraph(true)
    }

    override fun onRefresh() {
        // Ignores kind; every refresh requests portfolio data with the arguments false and true.
        val portfolioFragment = target as PortfolioFragment
        portfolioFragment.requestPortfolioData(false, true)
    }

    override fun onScrollChange(
        nestedScrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Hides the panel's bottom view while the user scrolls down and shows it again on scroll
        // up. The state field is set to 1 when a collapse starts and to 3 when an expansion
        // starts.
        val stockInfoPanel = target as StockInfoPanel
        val bottomView: View = stockInfoPanel.container2
        // A positive delta means the content scrolled toward its end; a zero delta does nothing.
        val deltaY = scrollY - oldScrollY
        if (deltaY > 0) {
            val state = stockInfoPanel.state
            // A downward scroll returns early in states 1 and 2. In state 3, the running expansion
            // is cancelled so two animators do not drive translationY at once.
            if (state == 1 || state == 2) {
                return
            } else if (state == 3) {
                stockInfoPanel.animator?.cancel()
            }
            // Translating by the view's own height pushes it fully below its spot; a 120px view
            // ends at translationY 120 after 300 ms.
            stockInfoPanel.animator = bottomView.animate().translationY(bottomView.height.toFloat())
                .setDuration(300L).setListener(CollapseEndListener(stockInfoPanel))
            stockInfoPanel.state = 1
            // The disclosure view, when visible, stops taking clicks while the panel collapses;
            // this method does not re-enable it.
            stockInfoPanel.disclosureView.let {
                if (it.visibility == View.VISIBLE) {
                    it.isClickable = false
                }
            }
            stockInfoPanel.animator?.start()
        } else if (deltaY < 0) {
            val state = stockInfoPanel.state
            // An upward scroll returns early in states 3 and 0. A collapse still running in state
            // 1 is cancelled before the view slides back to translationY 0.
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

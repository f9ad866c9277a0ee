/*
 * Routes many unrelated UI and network callbacks through one class. The integer kind, fixed at
 * construction, picks which branch of a shared method runs, and target is cast to the type that
 * branch expects. Each instance therefore plays one role: RxJava consumer or mapper, tab-title
 * strategy, or load-more, retry, pull-to-refresh or wheel-selection listener. accept holds the
 * widest set of branches, apply either builds an OCR upload or maps history orders, and the
 * listener methods branch on kind or use target directly. Pairing a kind with the wrong target
 * type fails with a ClassCastException at the first cast.
 */
package app.barcode

import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.market.callback.ResultDispatcher
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import cn.belnorex.ui.core.wheel.TimeWheel
import cn.belnorex.ui.core.wheel.base.WheelView
import com.symetor.asia.information.comment.viewmodel.ExpertLineupViewModel
import com.symetor.asia.information.daily.DailyChildTabFragment
import com.symetor.asia.information.portfolio.viewmodel.PortfolioViewModel
import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.information.rumor.RumorNewsFragment
import com.symetor.asia.market.R
import com.symetor.asia.market.controller.AbsMarketBaseActivity
import com.symetor.asia.market.controller.HotRankActivity
import com.symetor.asia.market.controller.MarketRankFrame
import com.symetor.asia.market.controller.MarketStockListActivity
import com.symetor.asia.market.detail.photorecognition.OcrRecognition
import com.symetor.asia.market.detail.warrants.WarrantsFrame
import com.symetor.asia.middleware.biometrics.BiometricPresenter
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.middleware.guide.GuidePopupWindow
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.manager.ServerUrlConfig
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.middleware.pdf.PdfiumActivity
import com.symetor.asia.network.model.information.CommentCategoryItem
import com.symetor.asia.network.model.market.SoltaDorReq
import com.symetor.asia.network.model.market.OneConceptRankReq
import com.symetor.asia.network.model.trade.req.OrderReq
import com.symetor.asia.network.model.trade.resp.HistoryOrderResp
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderstatus.OrderDetailActivity
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.trade.orderstatus.viewmodel.OrderDetailLoadingConsumer
import com.symetor.asia.trade.orderstatus.viewmodel.OrderDetailResultConsumer
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQueryFunction
import com.symetor.asia.trade.shortcut.placeorder.PendingQuery
import com.symetor.asia.trade.shortcut.placeorder.PlaceOrderShortcutViewModel
import com.symetor.asia.trade.widget.PortfolioWidgetViewModel
import com.symetor.asia.watchlist.roottab.view.WatchlistTabFragment
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistFlowHandler
import com.symetor.asia.watchlist.utils.WatchlistUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.seldanix.network.core.converter.GsonConverterFactory
import app.event.BiometricResult
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.global.KLineGraph
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFlatMap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import app.mapper.MarketDataCallback
import okhttp3.OkHttpClient
import trade.model.OrderType
import trade.model.QuoteDelay
import watchlist2.WatchlistResponse
import account.result.AccountQueryResult
import results.LabelPair
import retrofit2.Retrofit
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import app.handlers.CallbackDispatcher
import app.listener.QuoteLoader

/** Shared callback implementation: [kind] selects the behaviour and [target] is the object it acts on. */
class ActionDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    Consumer<Any?>, TabLayoutMediator.TabConfigurationStrategy, BaseLoadMoreWrapper.LoadMoreListener,
    FailedLoadingEmptyLayout.RetryListener, Mapper<Any?, Any?>,
    SwipeRefreshLayout.OnRefreshListener, WheelView.OnItemSelectedListener {

    /**
     * Wraps a no-argument lambda as kind 14, so accept invokes it and ignores the value passed in;
     * this lets a plain Kotlin function serve as an RxJava Consumer.
     */
    constructor(action: Function0<Unit>) : this(action, 14)

    /**
     * Keeps the day wheel in range after the year changes. The days are recomputed for the
     * selected year (startYear plus index) and month (zero-based item plus one), and a day index
     * past the new month's end is clamped.
     */
    override fun onItemSelected(index: Int) {
        val wheel = target as TimeWheel
        wheel.updateDays(index + wheel.startYear, wheel.monthWheel.currentItem + 1)
        val oldDays = wheel.days
        val oldDaysOfMonth = oldDays.daysOfMonth

        val mSelectDay = wheel.dayWheel.currentItem
        // The day wheel is zero-based, so a 28-day month has a last index of 27. A selected index
        // of 30 is moved back to 27, while 15 is left alone.
        val daysOfMonth = oldDaysOfMonth - 1
        if (mSelectDay > daysOfMonth) {
            wheel.dayWheel.setCurrentItem(daysOfMonth)
        }
    }

    /**
     * Dispatches on kind. t is the emitted value or error and is cast per branch, so each kind
     * must be wired to a stream of the matching type.
     */
    override fun accept(t: Any?) {
        when (kind) {
            // Handles a stock-list load failure. The refresh spinner and rotation always stop, a
            // toast appears only for a manual refresh, and the failed view replaces the content
            // only when loading is false and a failed view exists.
            0 -> {
                val loader = target as DelegatingAdapter
                val code = when (t) {
                    is RequestFailedException -> t.code
                    else -> null
                }
                ((loader.delegate) as MarketStockListActivity).apply {
                    (t as Throwable).message
                    refreshButton.stopRotation()
                    swipeRefreshLayout.isRefreshing = false
                    if (manualRefresh) {
                        ToastUtils.showToast(
                            this@apply,
                            getString(R.string.resource_refresh_fail)
                        )
                    }
                    if (!loading) {
                        failedView?.let { AbsMarketBaseActivity.showView(contentContainer, it) }
                    }
                }
            }
            1 -> {
                (target as RealtimeViewModel).apply {
                    Logs.info("start to query realtime category")
                    // Sets Loading when the realtime query starts, so observers of status can
                    // react before any data arrives.
                    status.value = Status.Loading
                }
            }
            // Handles a PDF download error: t is only logged, and the viewer's empty layout
            // switches to its failed state.
            2 -> {
                val activity = target as PdfiumActivity
                Logs.info("download failed error = $t")
                activity.findViewById<FailedLoadingEmptyLayout>(com.symetor.asia.middleware.R.id.flelLookOverPdf)
                    .showFailed()
            }
            // This branch and the next only log: they record the request object's printable
            // parameters when the query starts and never read t.
            3 -> {
                with(target as SoltaDorReq) {
                    Logs.info("start to query ah stock rank, param =  ${getPrintableParam()}")
                }
            }
            4 -> {
                with(target as OneConceptRankReq) {
                    Logs.info("start to query one concept rank from cache, param =  ${getPrintableParam()}")
                }
            }
            // Handles success for the expert lineup, setting the status to Success before the list
            // is published. Null items are dropped, null text fields become empty strings, and a
            // null list yields an empty list, so observers never receive null.
            6 -> {
                val vm = target as ExpertLineupViewModel
                Logs.info("query comment newest news list data success")
                vm.statusLiveData.value = Status.Success
                (vm.lineupLiveData as MutableLiveData<Any?>).value =
                    (t as List<CommentCategoryItem?>?)?.mapNotNull { item ->
                        item?.let {
                            LabelPair(it.category.orEmpty(), it.categoryName.orEmpty(), it.author.orEmpty())
                        }
                    } ?: emptyList<LabelPair>()
            }
            // Reports failure as a result whose first flag is false, holding the error in
            // Status.Failed and an empty list rather than null.
            8 -> {
                with(target as PortfolioViewModel) {
                    val throwable = t as Throwable
                    resultLiveData.value = AccountQueryResult(false, Status.Failed(throwable), ArrayList())
                }
            }
            // A failed biometric event shows the delay hint. A successful one restarts listening
            // only when touchIDHigh is false; otherwise nothing happens.
            12 -> {
                val vm = target as BiometricPresenter
                val event = t as BiometricResult
                if (!event.isSuccess) {
                    vm.showDelayHint()
                } else if (!vm.touchIDHigh) {
                    vm.biometricsProvider.startListening()
                }
            }
            13 -> {
                (target as GuidePopupWindow).dismiss()
            }
            14 -> {
                (target as Function0<Unit>).invoke()
            }
            // Refreshes one order's detail. Both paths subscribe on the IO scheduler and observe
            // on the main thread, so the consumers that touch the view model run on the UI thread.
            17 -> {
                val activity = target as OrderDetailActivity
                Logs.info("order detail refresh item")
                val disposable: Disposable
                // Orders from history fetch a token first. The chain then maps with
                // OrderQueryFunction twice: first with no order id and mode 0, then with the order
                // id and mode 1. ResponseDispatcher(24) is flattened in between.
                if (activity.fromHistory) {
                    val viewModel = activity.orderDetailViewModel
                    val tradeAccount = activity.tradeAccount
                    val detail = activity.orderDetail
                    val orderId = detail?.orderNumber
                    val token = ApiProviders.tradeApi().getToken()
                    val observed = token.subscribeOn(SchedulerProvider.IO).observeOn(AndroidSchedulers.mainThread())
                    val unwrapped = SingleFlatMap(observed, CallbackDispatcher(10))
                    val withAccount = io.reactivex.internal.operators.single.SingleMap(
                        io.reactivex.internal.operators.single.SingleDoOnError(
                            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                                io.reactivex.internal.operators.single.SingleDoOnSubscribe(unwrapped, OrderCallbackHandler(23)),
                                WatchlistCallbacks(22)
                            ),
                            OrderCallbackHandler(24)
                        ),
                        OrderQueryFunction(tradeAccount, null, 0)
                    )
                    // The result of ResponseDispatcher(24).apply is cast to Single, so any other
                    // return type fails at runtime inside this flatMap.
                    val dispatched = SingleFlatMap<Any, Any>(withAccount, io.reactivex.functions.Function { ResponseDispatcher(24).apply(it) as io.reactivex.Single<Any> })
                    disposable = io.reactivex.internal.operators.single.SingleMap(
                        dispatched,
                        OrderQueryFunction(tradeAccount, orderId, 1)
                    ).subscribe(OrderDetailResultConsumer(viewModel, 0), OrderDetailResultConsumer(viewModel, 1))
                } else {
                    val viewModel = activity.orderDetailViewModel
                    val tradeAccount = activity.tradeAccount
                    val detail = activity.orderDetail
                    val orderId = detail?.orderNumber
                    // Live orders are fetched as a list with act reqL. The account number fills
                    // both the account id and the account number, and a null account sends empty
                    // strings.
                    val query = OrderReq().setAct("reqL")
                        .setAccountId(tradeAccount?.accountNum.orEmpty())
                        .setAccountNum(tradeAccount?.accountNum.orEmpty())
                        .query
                    val orders = ApiProviders.tradeApi().queryOrderList(query)
                    val observed = orders.subscribeOn(SchedulerProvider.IO).observeOn(AndroidSchedulers.mainThread())
                    val unwrapped = SingleFlatMap(observed, CallbackDispatcher(10))
                    val loadingStep = io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                        io.reactivex.internal.operators.single.SingleDoOnError(
                            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                                io.reactivex.internal.operators.single.SingleDoOnSubscribe(unwrapped, com.umeng.commonsdk.RequestLogCallbacks(14)),
                                OrderCallbackHandler(17)
                            ),
                            com.umeng.commonsdk.RequestLogCallbacks(15)
                        ),
                        OrderDetailLoadingConsumer(viewModel, 0)
                    )
                    // The final mapper is given the order id and trade account along with the list
                    // result. Errors on this path go to OrderDetailLoadingConsumer rather than to
                    // the result consumer used on the history path.
                    disposable = io.reactivex.internal.operators.single.SingleMap(
                        loadingStep,
                        ResultDispatcher(4, orderId, tradeAccount)
                    ).subscribe(OrderDetailResultConsumer(viewModel, 0), OrderDetailLoadingConsumer(viewModel, 1))
                }
                // The subscription from either path is stored in the activity's
                // destroyDisposables, alongside the activity's other subscriptions.
                activity.destroyDisposables.addAll(disposable)
            }
            // Shows the dialog and logs the start of the cancel; t is ignored.
            18 -> {
                with(target as SkinDialog) {
                    show()
                    Logs.info("start to cancel order")
                }
            }
            // Applies a quote to the shortcut order form. Each LiveData value is changed in place
            // and assigned back, which notifies observers again; when a current value is null,
            // that LiveData is left untouched.
            21 -> {
                with(target as PlaceOrderShortcutViewModel) {
                    val quote = t as QuoteDelay
                    val price = quote.minLimit
                    val symbol = quote.priceLevel
                    val lotSize = quote.shares
                    // The query is no longer in flight.
                    pendingQuery = null
                    stockPriceData.value = stockPriceData.value?.apply {
                        // The spread type is stored first, because fixMinDif reads it.
                        unit = symbol
                        // Validity after this call works as follows. A market order is invalid
                        // whatever the range, and a limit order whose leftMinDiff is 0.00 is
                        // invalid. A null leftMinDiff leaves the order valid, because the
                        // safe-call comparison yields null, not 0.
                        rangeBean = fixMinDif(price)
                        // compareTo ignores scale, so 0.00 is treated as equal to BigDecimal.ZERO
                        // here.
                        isValid = !(orderType is OrderType.OrderTypeMarket ||
                            rangeBean.leftMinDiff?.compareTo(BigDecimal.ZERO) == 0)
                    }
                    // retryCount always takes the lot size, but lastTimestamp is seeded from it
                    // only while it is still null, so later quotes leave it unchanged.
                    val amountData = stockAmountData
                    amountData.value = amountData.value?.apply {
                        retryCount = lotSize
                        if (lastTimestamp == null) {
                            lastTimestamp = lotSize.toLong()
                        }
                    }
                }
            }
            // Marks the portfolio widget as loading; t is not read.
            22 -> {
                with(target as PortfolioWidgetViewModel) {
                    status.value = Status.Loading
                }
            }
            // Here target is the response itself. The persist text is built only for a non-null
            // response, but the success log runs either way and prints null for a missing one.
            23 -> {
                val response = target as WatchlistResponse?
                if (response != null) {
                    WatchlistUtil.getWatchlistPersistBeanInfoText(response)
                }
                Logs.info("persist watchlist success $response")
            }
            // Handles a rank-list error. The toast shows only if a pull-to-refresh was running,
            // and the failed layout and network-error dialog show only when no items are loaded,
            // so a failed refresh keeps existing rows on screen.
            25 -> {
                val loader = target as QuoteLoader
                val throwable = t as Throwable
                val view = loader.view as MarketRankFrame
                val refreshLayout = view.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_layout)
                if (refreshLayout.isRefreshing) {
                    refreshLayout.isRefreshing = false
                    ToastUtils.showToast(
                        view.requireContext(),
                        view.requireContext().getString(R.string.resource_refresh_fail)
                    )
                }
                if (view.items.isEmpty()) {
                    view.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
                        .showFailed()
                    app.util.CommonUtils.showNetworkErrorDialog(view.requireContext(), throwable)
                }
            }
            else -> {
                // Any kind not matched above lands here, so t must be a Throwable. The graph
                // animation resumes only when a callback target is present, and the error is
                // logged in every case.
                val listener = target as AnimationCallback?
                if (listener != null) {
                    (listener as KLineGraph.AnimationResumer).resumeAnimation()
                }
                Logs.error("request quotes failed, error = ${(t as Throwable).message}")
            }
        }
    }

    /**
     * Mapper entry point: kind 10 turns an image file into an OCR request, and any other kind
     * converts a history order response into stock items for the target account.
     */
    override fun apply(t: Any?): Any? {
        return when (kind) {
            10 -> {
                val file = t as File
                val absolutePath = file.absolutePath
                // A new Retrofit instance and OkHttp client are built on each call, with 30-second
                // connect, write and read timeouts, Gson conversion and the RxJava 2 call adapter.
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServerUrlConfig.urlInfo.ocrUrl)
                    .client(
                        OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .writeTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(30L, TimeUnit.SECONDS)
                            .build()
                    )
                    .addConverterFactory(GsonConverterFactory(Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                val service = retrofit.create(OcrRecognition.OcrService::class.java)
                // The whole file is read into memory in 8 KB chunks. read returns -1 at end of
                // stream, which ends the loop, and finally closes the stream even if a read
                // throws.
                val stream = FileInputStream(File(absolutePath))
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                try {
                    var read = stream.read(buffer)
                    while (read >= 0) {
                        output.write(buffer, 0, read)
                        read = stream.read(buffer)
                    }
                } finally {
                    stream.close()
                }
                // NO_WRAP keeps the Base64 text free of line breaks, so the image travels as a
                // single field.
                val imgBase64 = Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
                val params = OcrRecognition.OcrParams(imgBase64)
                // Times are in whole seconds: t is now and e is 50 seconds later. For now = 1000,
                // the text carries t=1000 and e=1050.
                val now = System.currentTimeMillis() / 1000
                // r is a random value below 10^10.
                val random = kotlin.random.Random.nextLong(10000000000L)
                val original = String.format(
                    "u=%s&a=%s&k=%s&e=%s&t=%s&r=%s&f=",
                    "YOUR_USER_ID", "YOUR_APP_ID", "YOUR_SECRET_ID", 50L + now, now, random
                )
                // Signature: HMAC-SHA1 of the plain text followed by the plain text itself, Base64 encoded
                val spec = SecretKeySpec("YOUR_SECRET_KEY".toByteArray(), "HmacSHA1")
                // The Mac is created and initialised inside this call, so no state carries over
                // between requests.
                val mac = Mac.getInstance("HmacSHA1")
                mac.init(spec)
                val signed = mac.doFinal(original.toByteArray())
                // HMAC-SHA1 output is 20 bytes, so the decoded signature is those 20 bytes
                // followed by the plain-text parameters.
                val result = signed + original.toByteArray()
                val sign = Base64.encodeToString(result, Base64.NO_WRAP)
                // The returned chain does not run here: with the RxJava adapter, the request is
                // sent only when a caller subscribes.
                val recognition = service.recognize(sign, params)
                SingleFlatMap<Any, Any>(
                    io.reactivex.internal.operators.single.SingleMap(recognition, MarketDataCallback(25)),
                    io.reactivex.functions.Function { MarketDataCallback(26).apply(it) as io.reactivex.SingleSource<Any> }
                )
            }
            else -> app.util.CommonUtils.toStockItems(target as TradeAccountBean?, (t as HistoryOrderResp).rsTransList)
        }
    }

    /**
     * Retry handler: kind 9 clears the fragment's loading flag before calling loadNews, and every
     * other kind reloads the hot rank activity with true.
     */
    override fun onRetry() {
        when (kind) {
            9 -> {
                val fragment = target as RumorNewsFragment
                Logs.info("RumorNewsFragment load more click")
                fragment.loading = false
                fragment.loadNews(null, false)
            }
            else -> {
                (target as HotRankActivity).loadData(true)
            }
        }
    }

    /**
     * The footer is made visible before the next page is requested, so it is already showing while
     * loadData(true) runs.
     */
    override fun onLoadMore() {
        val fragment = target as DailyChildTabFragment
        fragment.loadMoreWrapper.setFooterVisible(true)
        fragment.loadData(true)
    }

    /**
     * target holds the tab labels in order, and position indexes it directly. The list needs one
     * entry per tab or the lookup throws IndexOutOfBoundsException, and a non-text entry fails the
     * cast.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val labels = target as ArrayList<*>
        tab.setText(labels[position] as CharSequence?)
    }

    /**
     * Pull-to-refresh handler: kind 16 refreshes the amend screen's quote, and any other kind puts
     * the stock list activity into its loading state.
     */
    override fun onRefresh() {
        when (kind) {
            16 -> {
                val activity = target as OrderAmendActivity
                activity.refreshQuote()
            }
            else -> {
                val activity = target as MarketStockListActivity
                Logs.info("start to query one concept rank for drop-down refresh")
                activity.setLoadingState(true)
            }
        }
    }
}

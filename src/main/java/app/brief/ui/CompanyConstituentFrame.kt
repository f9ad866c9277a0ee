/*
 * Fetches a security's company and technical detail for a list frame that also hosts loading,
 * empty and reload views. Each start builds one query from securityInfo and runs the two
 * cache-provider calls in turn. The company result comes first, and its errors are swapped for a
 * fallback value. Items that survive are filtered, mapped and passed to a LoadingHelper on the
 * main thread, while disposable holds the running subscription so a reload or onDestroy can cancel
 * it.
 */
package app.brief.ui

import app.brief.adapter.PairAdapter
import android.view.View
import android.widget.ListView
import app.callback.RequestLogger
import app.callback2.ActionCallback
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.mapper.MarketDataCallback
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.news.DispatchRunnable
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.CompanyOrTechnicalDetailReq
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.subscribers.LambdaSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import tracker.EventTracker
import ui.frame.BaseFrame

class CompanyConstituentFrame(
    private val activity: MarketStockActivity,
    var securityInfo: SecurityBasicInfo,
    title: String
) : BaseFrame(
    activity, R.layout.market_company_frame, title
) {

    /**
     * Holds the current load's subscriber; each loadConstituents call replaces it and onDestroy
     * disposes it.
     */
    private var disposable: LambdaSubscriber<*>? = null

    /**
     * Property initializers and init blocks run in declaration order, so this is already set when
     * the init block configures it.
     */
    val emptyLayout: FailedLoadingEmptyLayout =
        findViewById(R.id.failed_loading_empty_layout)
    private val listView: ListView
    val constituentAdapter: PairAdapter

    /**
     * Hides the title and content views, binds the adapter with dividers removed, and installs the
     * loading, empty and reload handlers on the status layout.
     */
    init {
        findViewById<View>(R.id.tv_title).visibility = View.GONE
        findViewById<View>(R.id.tv_content).visibility = View.GONE
        listView = findViewById(R.id.lv_constituent_list)
        constituentAdapter = PairAdapter(activity)
        listView.divider = null
        listView.dividerHeight = 0
        listView.adapter = constituentAdapter
        // 声明loading和empty状态视图
        val loadingView = StatusUiHelper.createLoadingView(
            R.color.resource_color_00_00,
            activity
        )
        val emptyView = StatusUiHelper.createEmptyView(
            activity,
            "resource_skin_color_base1_ff",
            R.string.resource_text_no_content,
            "resource_skin_no_contents",
            ViewHandler(1)
        )
        emptyLayout.setLoadingView(loadingView)
        emptyLayout.setEmptyView(emptyView)
        emptyLayout.setOnFailedReloadListener(DividendErrorCallback(this, 16))
    }


    /**
     * True only when the list is at its top and cannot scroll further up; BaseFrame.isActive
     * combines this with the started count.
     */
    override fun isScrollable(): Boolean {
        return !listView.canScrollVertically(-1)
    }

    /**
     * Every start reloads, so returning to this frame refreshes the data.
     */
    override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        loadConstituents()
    }

    fun loadConstituents() {
        val req = CompanyOrTechnicalDetailReq()
        req.setMarketCode(securityInfo.marketCode)
            .setStockCode(securityInfo.securityCode)
            .setStockType(securityInfo.securityType)
        val query: Map<String, String> = req.query

        val companySource = ApiProviders.marketCacheProvider.getCompanyDetail(query)
        val companySingle = SingleFlatMap(companySource, ResponseMapper(2))
            .subscribeOn(SchedulerProvider.background)
            .observeOn(AndroidSchedulers.mainThread())
        val companyMapped = io.reactivex.internal.operators.single.SingleMap(
            companySingle,
            androidx.appcompat.graphics.drawable.CacheChainCallbacks(28)
        )
        // Replacing a company-detail error with a value lets concat go on to the technical
        // request; without it, one failure would end the whole stream.
        val companyResult = io.reactivex.internal.operators.single.SingleOnErrorReturn(
            companyMapped,
            ActionCallbacks(5), null
        )

        // The technical request has no error fallback, so its failure reaches the error handlers
        // below.
        val technicalSource = ApiProviders.marketCacheProvider.getTechnicalDetail(query)
        val technicalSingle = SingleFlatMap(technicalSource, ResponseMapper(2))
            .subscribeOn(SchedulerProvider.background)
            .observeOn(AndroidSchedulers.mainThread())

        // 两个请求依次发出，结果在主线程处理
        val results = Single.concat(
            companyResult,
            io.reactivex.internal.operators.single.SingleMap(technicalSingle, ActionCallbacks(1))
        )
        // Items that fail the predicate are dropped before mapping, so fewer than two may reach
        // the subscriber.
        val mapped = io.reactivex.internal.operators.flowable.FlowableFilter(
            results,
            android.support.v4.media.session.QuoteCacheCallbacks(21)
        )
        val transformed = io.reactivex.internal.operators.flowable.FlowableMap(
            mapped,
            androidx.appcompat.graphics.drawable.CacheChainCallbacks(19)
        )
        // The LoadingHelper runs on subscription, before either request emits.
        val withNext = io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle(transformed, LoadingHelper(this, 0), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION)
        // Errors go to a RequestLogger on the way down and still reach the subscriber's error
        // callback.
        val withError = io.reactivex.internal.operators.flowable.FlowableDoOnEach(withNext, Functions.emptyConsumer(), RequestLogger(8), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
        // Cancelling the previous load first keeps an older response from arriving after a newer
        // one.
        disposable?.dispose()
        // DispatchRunnable runs after completion, error or cancellation; items go to
        // LoadingHelper, errors to ActionCallback, and all items are requested up front.
        disposable = FlowableDoFinally(withError, DispatchRunnable(this, 4))
            .subscribe(
                LoadingHelper(this, 1),
                ActionCallback(this, 3),
                Functions.EMPTY_ACTION,
                FlowableInternalHelper.RequestMax.INSTANCE
            ) as LambdaSubscriber<*>
    }


    /**
     * Cancels any load still running so callbacks that hold this frame stop firing after
     * destruction.
     */
    override fun onDestroy() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
}

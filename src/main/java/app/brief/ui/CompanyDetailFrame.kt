/*
 * Shows a company detail page for one security: a title, a text body and a list backed by a
 * PairAdapter, inside a layout that switches between loading, empty and failed states. The
 * constructor wires the views and status layout and starts a first load, and onStart loads again
 * each time the frame starts. loadData builds one request from securityBasicInfo and runs two
 * service calls on the io scheduler, observing them on the main thread. It concatenates the two
 * calls so the detail result is always emitted before the list result. The live pipeline is kept
 * in loadSubscription, which each new load and onDestroy dispose.
 */
package app.brief.ui

import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.brief.adapter.PairAdapter
import app.callback.ResultCallback
import ui.frame.BaseFrame
import app.handlers.ResponseMapper
import tracker.EventTracker
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import io.reactivex.internal.functions.Functions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.schedulers.SchedulerProvider
import theme.ThemeColors
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.CompanyOrTechnicalDetailReq
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.subscribers.LambdaSubscriber

class CompanyDetailFrame(
    activity: MarketStockActivity, securityBasicInfo_: SecurityBasicInfo, title: String)
    : BaseFrame(activity, R.layout.market_company_frame, title) {

    /**
     * Holds the current load pipeline and is replaced on every loadData call, so at most one load
     * runs per frame. It is null only until the constructor's first loadData call.
     */
    var loadSubscription: LambdaSubscriber<*>? = null
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this view is
     * looked up before the init block runs.
     */
    @JvmField val failedLoadingLayout: FailedLoadingEmptyLayout = findViewById(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout
    @JvmField val activity: MarketStockActivity = activity
    /**
     * This is assigned before the init block, which reads marketCode from it. Because loadData
     * reads it on every call, replacing it changes what the next load requests.
     */
    @JvmField var securityBasicInfo: SecurityBasicInfo = securityBasicInfo_
    @JvmField val titleView: TextView
    @JvmField val contentView2: TextView
    @JvmField val constituentList: ListView
    @JvmField val constituentAdapter: PairAdapter
    val tipView: View

    init {
        titleView = findViewById(R.id.tv_title) as TextView
        contentView2 = findViewById(R.id.tv_content) as TextView
        constituentList = findViewById(R.id.lv_constituent_list) as ListView
        constituentAdapter = PairAdapter(activity)
        constituentList.setDivider(null)
        constituentList.setDividerHeight(0)
        // Inflated without a parent and reskinned by the activity. It is attached to the list only
        // in the mainland case below.
        tipView = View.inflate(activity, R.layout.market_company_tip_layout, null)
        activity.onTargetViewSkinChanged(tipView)

        // Only mainland-market securities get the provider tip footer. For any other market the
        // tip view is inflated but never shown.
        if (MarketUtils.isMainlandMarket(securityBasicInfo.marketCode)) {
            (tipView.findViewById<View>(R.id.market_provider_tips) as TextView).setText(
                activity.getString(R.string.market_information_tip))
            // Older Android versions accept ListView footers only before an adapter is set, so
            // this call must stay ahead of setAdapter.
            constituentList.addFooterView(tipView)
        }

        constituentList.setAdapter(constituentAdapter)
        // The pipeline subscribes during this call, so its onSubscribe callback runs before the
        // status views below are installed. Results arrive later, on the main thread.
        loadData()

        val loadingView = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, activity)
        val emptyView = StatusUiHelper.createSkinEmptyView(activity,
            "resource_skin_color_base1_ff", R.string.resource_text_no_content,
            "resource_skin_no_contents", ViewHandler(0))
        val failedView = StatusUiHelper.createFailedView(ThemeColors.current(), activity)
        failedLoadingLayout.setLoadingView(loadingView)
        failedLoadingLayout.setEmptyView(emptyView)
        failedLoadingLayout.setFailedView(failedView)
        // The retry button of the failed view is routed to a CompanyDetailCallback bound to this
        // frame.
        failedLoadingLayout.bindReloadClick(R.id.btn_retry, CompanyDetailCallback(this, 2))
    }

    /**
     * Returns true only when the list cannot scroll further up, which means it is showing its
     * first row.
     */
    override fun isScrollable(): Boolean {
        return constituentList != null && !constituentList.canScrollVertically(-1)
    }

    override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        // Data is fetched again on every start. loadData disposes the previous pipeline before
        // building a new one.
        loadData()
    }

    fun loadData() {
        val req = CompanyOrTechnicalDetailReq()
        req.setMarketCode(securityBasicInfo.marketCode)
            .setStockCode(securityBasicInfo.securityCode)
            .setStockType(securityBasicInfo.securityType)
        val query = req.query
        // A failure of the detail call is replaced, through onErrorReturn with ActionCallbacks(6),
        // by a returned value. This lets the concatenation go on to the list call. The list call
        // below has no such handler, so its failure ends the stream and reaches the error
        // consumer.
        val detail = io.reactivex.internal.operators.single.SingleOnErrorReturn(
            io.reactivex.internal.operators.single.SingleMap(
                SingleFlatMap(ApiProviders.service().fetchCompanyDetail(query), ResponseMapper(2))
                    .subscribeOn(SchedulerProvider.io)
                    .observeOn(AndroidSchedulers.mainThread()),
                MarketDataCallback(9)
            ),
            ActionCallbacks(6), null
        )
        val detailList = io.reactivex.internal.operators.single.SingleMap(
            SingleFlatMap(ApiProviders.service().fetchCompanyDetailList(query), ResponseMapper(2))
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread()),
            RenvoNex(2)
        )
        // The old pipeline is disposed before it is replaced, so results from an earlier load
        // cannot arrive after a newer one starts.
        loadSubscription?.dispose()
        // The concatenated items pass through the CacheChainCallbacks filter and then the
        // BriefCacheCallbacks map. CompanyDetailCallback(this, 0) runs on subscribe,
        // ResultCallback(13) runs on error, and BrokerHoldingActionRunnable2 runs after
        // completion, error or disposal. Each surviving item goes to CompanyDetailCallback(this,
        // 1), and errors go to OrderShortCutCallback. The request size is unbounded.
        loadSubscription = FlowableDoFinally(
            io.reactivex.internal.operators.flowable.FlowableDoOnEach(
                io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle(
                    FlowableMap(
                        io.reactivex.internal.operators.flowable.FlowableFilter(
                            Single.concat(detail, detailList),
                            androidx.appcompat.graphics.drawable.CacheChainCallbacks(22)
                        ),
                        android.support.v4.media.BriefCacheCallbacks(28)
                    ),
                    CompanyDetailCallback(this, 0), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION
                ), Functions.emptyConsumer(),
                ResultCallback(13), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION
            ),
            BrokerHoldingActionRunnable2(this, 4)
        ).subscribe(CompanyDetailCallback(this, 1), OrderShortCutCallback(this, 13),
            Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE) as LambdaSubscriber<*>
    }

    /**
     * Disposing the pipeline also triggers its doFinally action when a load is still running.
     */
    override fun onDestroy() {
        if (loadSubscription != null) {
            loadSubscription!!.dispose()
        }
    }

    companion object {
        @JvmStatic
        fun joinLines(list: List<*>?): String {
            if (list == null || list.isEmpty()) {
                return ""
            }
            val iterator = list.iterator()
            val stringBuilder = StringBuilder().append(iterator.next() as String?)
            while (iterator.hasNext()) {
                stringBuilder.append("\n").append(iterator.next() as String?)
            }
            return stringBuilder.toString()
        }
    }
}

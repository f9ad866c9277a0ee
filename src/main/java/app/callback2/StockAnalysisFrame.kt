/*
 * A frame that shows a stock's analysis. At construction it renders any AnalysisInfoResp cached on
 * disk for this security. On each start it requests fresh data through the market provider, on an
 * io thread, with results delivered on the main thread. The request chain hooks callback objects
 * to subscribe, error, success and finally. The resulting observer is kept in disposable so
 * onPause can cancel it. showAnalysis switches the status layout between empty and content and
 * passes data to the two rating layouts.
 */
package app.callback2

import android.widget.ScrollView
import tracker.EventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.callback.RequestLogger
import app.callback.ResultCallback
import app.handlers.ResponseMapper
import app.widget.JsonHelper
import app.widget.KeyValueCache
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeLayout
import com.symetor.asia.market.detail.analysis.ReportComprehensiveRatingLayout
import com.symetor.asia.market.detail.news.DispatchRunnable
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.AnalysisInfoResp
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.google.gson.JsonParseException
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleFlatMap
import ui.frame.BaseFrame

class StockAnalysisFrame(activity: MarketStockActivity, val securityInfo: SecurityBasicInfo, title: String) : BaseFrame(activity, R.layout.market_frame_analysis, title) {

    val scrollView: ScrollView = findViewById(R.id.scroll_view)
    val comprehensiveLayout: ReportComprehensiveRatingLayout = findViewById(R.id.report_comprehensive_rating_layout)
    val ratingChangeLayout: AnalystRatingChangeLayout = findViewById(R.id.analyst_rating_change_layout)
    val failedLayout: FailedLoadingEmptyLayout = findViewById(R.id.failed_loading_empty_layout)

    val cache: KeyValueCache
    /**
     * While true, loadAnalysis returns without starting a request.
     */
    var requested = false

    /**
     * Observer of the latest request, kept so onPause can dispose it.
     */
    var disposable: ConsumerSingleObserver<*>? = null

    init {
        failedLayout.setLoadingView(StatusUiHelper.createLoadingView(activity,R.color.resource_color_00_00,12))
        failedLayout.setEmptyView(StatusUiHelper.createEmptyView(activity,0,62,null))
        failedLayout.setOnFailedReloadListener(AnalysisRequestCallback(this))

        ratingChangeLayout.setSecurityBasicInfo(securityInfo)
        cache = KeyValueCache(activity, "stock_analysis")
        // The key joins market and security code; e.g. market "HK" with code "00700" gives
        // "analysis_data_HK_00700".
        val key = "analysis_data_" + securityInfo.marketCode + "_" + securityInfo.securityCode
        val json = cache.getString(key)
        try {
            // Gson returns null when nothing is cached, so nothing is shown; malformed JSON is
            // caught below and only logged, leaving the layout in its initial state.
            JsonHelper.gson.fromJson(json, AnalysisInfoResp::class.java)?.let {
                showAnalysis(it)
            }
        } catch (e: JsonParseException) {
            Logs.facade.errorWithThrowable("AnalysisInfoResp read from disk cache failed, msg = %s", e, e.message)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing a live request stops its callbacks from reaching the frame while paused; an
        // already disposed one is left alone.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun isScrollable(): Boolean {
        // True only when the scroll view is at its top, since -1 checks for upward scrolling.
        return !scrollView.canScrollVertically(-1)
    }

    public override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        // Runs on every start, so repeated starts depend on the requested guard to avoid duplicate
        // requests.
        loadAnalysis()
    }

    fun showAnalysis(analysisInfo: AnalysisInfoResp?) {
        // A null response shows the empty view instead of leaving earlier content visible.
        if (analysisInfo == null) {
            failedLayout.showEmpty()
            Logs.facade.info("analysis info is null, show empty view")

        } else {
            failedLayout.showContent()
            comprehensiveLayout.setData(analysisInfo)
            ratingChangeLayout.setAgencyRatingData(analysisInfo.agencyRatingList)
            Logs.facade.info("analysis info is nonnull, each layout set data")
        }
    }

    fun loadAnalysis() {
        if (requested) return

        val analysisInfo = ApiProviders.getMarketProvider().getAnalysisInfo(securityInfo.marketCode,  // marketCode
                securityInfo.securityCode)
        // The network call runs on the io scheduler, and results come back on the main thread,
        // where the views can be changed.
        val observed = analysisInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The wrappers apply from the inside out: the response is flat-mapped by
        // ResponseMapper(2), then hooks run on subscribe, error, success and finally. The
        // subscribe consumers take the success value and the error.
        disposable = SingleDoFinally(
                io.reactivex.internal.operators.single.SingleDoOnSuccess(
                        io.reactivex.internal.operators.single.SingleDoOnError(
                                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                                        SingleFlatMap(observed, ResponseMapper(2)),
                                        AnalysisRequestCallback(this)),
                                RequestLogger(9)),
                        ResultCallback(6)),
                DispatchRunnable(this, 3))
                .subscribe(OrderShortCutCallback(this, 12), ActionCallback(this, 0)) as ConsumerSingleObserver<*>
    }

}

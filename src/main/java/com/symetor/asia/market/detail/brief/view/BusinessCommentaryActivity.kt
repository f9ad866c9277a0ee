/*
 * Shows a stock's business commentary as swipeable text pages. The stock comes from the marketCode
 * and stockCode extras, and a missing code ends in the empty state with no request. The data
 * source is a Flowable built in onCreate: a cache read followed by a network read, concatenated,
 * filtered and mapped. That same Flowable, together with the indicator, pager and adapter, goes
 * both to the failed-state reload listener and to bindPages. bindPages subscribes, hands each
 * result to a PortfolioConsumer and keeps the subscription for cleanup. buildPages and
 * createTextPage turn a model's retrospect and prospect texts into ScrollView pages that carry
 * their titles in the tag.
 */
package com.symetor.asia.market.detail.brief.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import brief.BusinessCommentaryRetryListener
import brief.PageTitleAdapter
import app.callback.ResponseLogger
import app.callback.ResultCallback
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.news.ViewClickAction
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.network.model.market.StockCommonReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator
import com.symetor.asia.trade.shortcut.portfolio.PortfolioConsumer
import app.handlers.ResponseMapper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle
import io.reactivex.internal.operators.flowable.FlowableDoOnEach
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.internal.operators.single.SingleMap
import app.util.CommonUtils
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import theme.ThemeColors
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

@Route(path = "/market/BusinessCommentaryActivity")
class BusinessCommentaryActivity : BaseTranslucentActivity() {

    /**
     * Assigned in onCreate right after setContentView, before any state is shown, so later methods
     * can use it without a null check.
     */
    lateinit var loadingLayout: FailedLoadingEmptyLayout

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_business_commentary)
        loadingLayout = findViewById(R.id.failed_loading_empty_layout)
        val loadingView = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, this)
        val emptyView = StatusUiHelper.createEmptyView(this, "resource_skin_color_base1_ff",
                R.string.resource_text_no_content,
                "resource_skin_no_contents",
                ViewClickAction(1))
        loadingLayout.setLoadingView(loadingView)
        loadingLayout.setEmptyView(emptyView)
        val marketCode = intent.getStringExtra("marketCode")
        val stockCode = intent.getStringExtra("stockCode")
        Logs.facade.info("BusinessCommentaryActivity, marketCode = %s, stockCode = %s", marketCode, stockCode)

        // TextUtils.isEmpty is true for both null and "", so a missing or blank code stops here
        // with the empty view and no request is built.
        if (TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(stockCode)) {
            loadingLayout.showEmpty()
            return
        }

        // One query object feeds both the cache call and the network call, so both reads target
        // the same stock.
        val query = StockCommonReq().setMarketCode(marketCode).setStockCode(stockCode).query
        val cacheRequest = ApiProviders.getMarketCacheProvider().getOperatingStatusCache(query)
        // SingleOnErrorReturn turns a cache failure into a value from its callback instead of an
        // error. Single.concat therefore still goes on to the network read when the cache read
        // fails.
        val cacheGetSupplier = SingleOnErrorReturn(
                SingleMap(SingleFlatMap(cacheRequest, ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.dispatcher)
                        .observeOn(AndroidSchedulers.mainThread()),
                        androidx.appcompat.graphics.drawable.CacheChainCallbacks(7)),
                android.support.v4.media.BriefCacheCallbacks(12), null)

        // The network read has no error recovery, so its failures end the Flowable and reach the
        // error handling in bindPages.
        val netRequest = ApiProviders.getMarketCacheProvider().getOperatingStatus(query)
        val netGetSupplier = SingleMap(SingleFlatMap(netRequest, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.dispatcher)
                .observeOn(AndroidSchedulers.mainThread()),
                android.support.v4.media.session.QuoteCacheCallbacks(10))

        // Single.concat subscribes to the cache Single first and to the network Single only after
        // it succeeds, giving up to two items in that order. Each item then passes the filter and
        // is mapped before it reaches a subscriber.
        val observable = FlowableMap(
                FlowableFilter(
                        Single.concat(cacheGetSupplier, netGetSupplier),
                        android.support.v4.media.BriefCacheCallbacks(10)),
                android.support.v4.media.session.QuoteCacheCallbacks(9))


        val label = intent.getStringExtra("stockSubtitle")
        findViewById<SubtitleLayout>(R.id.subtitle_layout).setSubtitle(label)

        val indicator = findViewById<CenterScaleIndicator>(R.id.csi_indicator)
        indicator.setUnselectedTextColor(ContextCompat.getColor(this, ThemeColors.unselectedTextColor()))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val adapter = PageTitleAdapter()
        viewPager.adapter = adapter

        // The reload listener gets the same Flowable and views that bindPages receives below, so a
        // retry can rebuild the same cache-then-network chain.
        loadingLayout.setOnFailedReloadListener(BusinessCommentaryRetryListener(this, observable, indicator, viewPager, adapter))
        bindPages(observable, indicator, viewPager, adapter)

    }

    /**
     * Pages are added only for non-empty texts, retrospect first, so the list holds zero, one or
     * two pages. For example, retrospect "A" with an empty prospect gives one page, titled from
     * market_look_back.
     */
    fun buildPages(model: HKCompanyResp.OperatingStatusModel): ArrayList<ScrollView> {
        val pages = ArrayList<ScrollView>(2)
        if (!TextUtils.isEmpty(model.retrospect)) {
            pages.add(createTextPage(R.string.market_look_back, model.retrospect))
        }

        if (!TextUtils.isEmpty(model.prospect)) {
            pages.add(createTextPage(R.string.market_expectation, model.prospect))
        }
        return pages
    }

    /**
     * The title resource is resolved with getString and stored as the ScrollView's tag rather than
     * shown in the page. The text uses 15sp, 15dp padding converted to pixels on every side, and
     * 1.5 line spacing.
     */
    fun createTextPage(@StringRes titleRes: Int, content: String): ScrollView {
        val scrollView = ScrollView(this)
        val textView = TextView(this)
        textView.textSize = 15f

        val padding = CommonUtils.dpToPx(15f)
        textView.setPadding(padding, padding, padding, padding)
        textView.setTextColor(ContextCompat.getColor(this, ThemeColors.contentTextColor()))
        textView.text = content
        textView.setLineSpacing(0f, 1.5f)

        scrollView.addView(textView)
        scrollView.tag = getString(titleRes)
        return scrollView
    }

    /**
     * ResponseLogger(9) runs on subscription, and ResultCallback(14) runs on error before the
     * empty error consumer receives it, so a failure ends the stream without reaching
     * RxJavaPlugins. RequestMax asks for an unbounded number of items.
     */
    fun bindPages(observable: io.reactivex.Flowable<*>, indicator: CenterScaleIndicator,
                  viewPager: ViewPager, adapter: PageTitleAdapter) {
        val disposable = FlowableDoOnEach(
                FlowableDoOnLifecycle(observable, ResponseLogger(9), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION), Functions.emptyConsumer(), ResultCallback(14), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
                .subscribe(PortfolioConsumer(this, adapter, viewPager, indicator, 1), Functions.emptyConsumer(),
                        Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE)
        // Stored in the inherited destroyDisposables collection, which keeps this subscription
        // with the activity's other ones.
        destroyDisposables.add(disposable)
    }
}

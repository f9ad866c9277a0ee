/*
 * Shows a company brief for a security as a vertical stack of sections inside a scroll view,
 * wrapped in a loading, empty and failed status layout. onStart loads only while the content
 * container is still empty. A load fetches an overview call and a detail call on the io scheduler,
 * observes both on the main thread and concatenates them so the overview emits first. The helper
 * methods build a header with a tappable "more" view and a non-scrolling RecyclerView section, and
 * addRecyclerView appends each section followed by a 6dp spacer strip. The running load lives in
 * disposable, which each new load and onDestroy dispose.
 */
package app.brief.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResponseLogger
import ui.frame.BaseFrame
import app.handlers.ResponseMapper
import tracker.EventTracker
import app.mapper.ActionCallbacks
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.schedulers.SchedulerProvider
import app.widget.KeyValueCache
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.utils.android.setTextTypefaceMediumStyle
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.adapter.AbsInfoFooterLoadingAdapter
import com.symetor.asia.market.detail.brief.adapter.CompanyBuyBackAdapter
import com.symetor.asia.market.detail.brief.adapter.CompanyExecutiveAdapter
import com.symetor.asia.market.detail.brief.adapter.HKDividendsAdapter
import com.symetor.asia.market.detail.brief.adapter.MainBusinessCompositionAdapter
import com.symetor.asia.market.detail.brief.adapter.ShareSplitAdapter
import com.symetor.asia.market.detail.brief.adapter.StockOwnerChangeAdapter
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.StockCommonReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import app.util.CommonUtils
import java.util.concurrent.atomic.AtomicReference

class HkBriefCompanyFrame(
    activity: MarketStockActivity, securityBasicInfo_: SecurityBasicInfo, title: String, subTitle_: String?)
    : BaseFrame(activity, R.layout.market_hk_brief_company_frame, title) {

    var executiveAdapter: CompanyExecutiveAdapter? = null
    var ownerChangeAdapter: StockOwnerChangeAdapter? = null
    var shareSplitAdapter: ShareSplitAdapter? = null
    var dividendsAdapter: HKDividendsAdapter? = null
    var buyBackAdapter: CompanyBuyBackAdapter? = null
    var mainBusinessAdapter: MainBusinessCompositionAdapter? = null
    /**
     * The navigation listeners, IndustryLinkSpan and onStart all read this at use time, so
     * replacing it affects later loads and navigation.
     */
    var securityBasicInfo: SecurityBasicInfo = securityBasicInfo_
    /**
     * Passed to the detail screens as the subtitle, and sent as an empty string when it is null.
     */
    var subtitle2: String? = subTitle_
    val contentContainer: LinearLayout
    val failedLoadingLayout: FailedLoadingEmptyLayout
    val scrollView: ScrollView
    val layoutInflater: LayoutInflater
    /**
     * Declared as AtomicReference but always holds a Disposable, and it is cast back to one at
     * each dispose.
     */
    var disposable: AtomicReference<*>

    init {
        SparseBooleanArray(3)
        KeyValueCache(activity, "stock_brief")
        contentContainer = findViewById(R.id.content_container) as LinearLayout
        failedLoadingLayout = findViewById(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout
        scrollView = findViewById(R.id.scroll_view) as ScrollView
        layoutInflater = LayoutInflater.from(activity)

        // Starts as a no-op disposable so that the first dispose in onStart or onDestroy has a
        // real object to call. The cast holds because RxJava's action disposable is itself an
        // AtomicReference.
        disposable = Disposables.fromAction(Functions.EMPTY_ACTION) as AtomicReference<*>

        failedLoadingLayout.setLoadingView(StatusUiHelper.createSizedLoadingView(activity, R.color.resource_color_00_00, 12))
        failedLoadingLayout.setEmptyView(StatusUiHelper.createEmptyView(activity, 0, 62, null))
        // A reload after failure is routed to HKCompanyBriefCallback(this, 0).
        failedLoadingLayout.setOnFailedReloadListener(HKCompanyBriefCallback(this, 0))
    }

    /**
     * Returns true only when the scroll view is at its top.
     */
    override fun isScrollable(): Boolean {
        return !scrollView.canScrollVertically(-1)
    }

    override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        // Only load when nothing has been shown yet
        if (contentContainer.getChildCount() == 0) {
            // Once any section view has been added, later starts do not fetch again. A load that
            // leaves the container empty is retried on the next start.
            val query = StockCommonReq().setMarketCode(securityBasicInfo.marketCode)
                .setStockCode(securityBasicInfo.securityCode)
                .setStockType(securityBasicInfo.securityType)
                .query
            // Through onErrorReturn with ActionCallbacks(3), an overview failure becomes a
            // returned value and does not stop the detail call. The detail call has no such
            // handler, so its failure ends the stream.
            val overview = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                io.reactivex.internal.operators.single.SingleMap(
                    SingleFlatMap(ApiProviders.service().fetchBriefOverview(query), ResponseMapper(2))
                        .subscribeOn(SchedulerProvider.io)
                        .observeOn(AndroidSchedulers.mainThread()),
                    androidx.appcompat.graphics.drawable.CacheChainCallbacks(26)
                ),
                ActionCallbacks(3), null
            )
            val detail = io.reactivex.internal.operators.single.SingleMap(
                SingleFlatMap(ApiProviders.service().fetchBriefDetail(query), ResponseMapper(2))
                    .subscribeOn(SchedulerProvider.io)
                    .observeOn(AndroidSchedulers.mainThread()),
                ActionCallbacks(10)
            )
            (disposable as Disposable).dispose()
            // The previous load is disposed first, so an older load cannot deliver into the page.
            // Items then pass the BriefCacheCallbacks filter and the CacheChainCallbacks map.
            // HKCompanyBriefCallback(this, 1) runs on subscribe, ResponseLogger(7) on error, and
            // BrokerHoldingActionRunnable after any termination or disposal. Items go to
            // HKCompanyBriefCallback(this, 2), and errors go to DividendErrorCallback.
            disposable = FlowableDoFinally(
                io.reactivex.internal.operators.flowable.FlowableDoOnEach(
                    io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle(
                        FlowableMap(
                            io.reactivex.internal.operators.flowable.FlowableFilter(
                                Single.concat(overview, detail),
                                android.support.v4.media.BriefCacheCallbacks(20)
                            ),
                            androidx.appcompat.graphics.drawable.CacheChainCallbacks(16)
                        ),
                        HKCompanyBriefCallback(this, 1), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION
                    ), Functions.emptyConsumer(),
                    ResponseLogger(7), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION
                ),
                BrokerHoldingActionRunnable(this, 3)
            ).subscribe(HKCompanyBriefCallback(this, 2), DividendErrorCallback(this, 15),
                Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE) as AtomicReference<*>
        }
    }

    /**
     * Disposing a running load also fires its doFinally action.
     */
    override fun onDestroy() {
        (disposable as Disposable).dispose()
    }

    /**
     * Appends a section to the container, followed by a full-width 6dp strip in the skin's base
     * colour.
     */
    fun addRecyclerView(recyclerView: RecyclerView) {
        // A RecyclerView that already has a parent is ignored, so adding the same section twice
        // does not duplicate it.
        if (recyclerView.getParent() != null) {
            return
        }

        val relativeLayout = RelativeLayout(context)
        // Blocking descendant focus keeps a focused row from making the enclosing ScrollView jump
        // to it.
        relativeLayout.setDescendantFocusability(RelativeLayout.FOCUS_BLOCK_DESCENDANTS)
        relativeLayout.addView(recyclerView)
        contentContainer.addView(relativeLayout)

        val view = View(context)
        val colorName = SkinManager.getResourceHelper().applyPrefix("resource_skin_color_base0_f8f9fb")
        val color = SkinManager.getResourceHelper().getColor(colorName)
        // If the skin lookup for the prefixed colour name returns null, the colour falls back to
        // the app's own resource colour.
        view.setBackgroundColor(color ?: ContextCompat.getColor(context, R.color.resource_skin_color_base0_f8f9fb))
        val linearLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(6.0f))
        view.setLayoutParams(linearLayout)
        contentContainer.addView(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createHeaderView(@StringRes title_: Int, clickListener: View.OnClickListener?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.market_hk_brief_header_view, contentContainer, false)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        titleView.setText(title_)
        setTextTypefaceMediumStyle(titleView)
        val moreView = view.findViewById<View>(R.id.more)
        moreView.setOnTouchListener(PressAlphaTouchListener())
        moreView.setOnClickListener(clickListener)
        return view
    }

    /**
     * Nested scrolling is turned off so the outer ScrollView does all the scrolling. The
     * fixed-size hint tells RecyclerView that adapter changes do not resize it.
     */
    fun createRecyclerView(): RecyclerView {
        val recyclerView = RecyclerView(context)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setHasFixedSize(true)
        return recyclerView
    }

    companion object {
        @JvmStatic
        fun setTextWithLinks(view: View?, text: CharSequence?, @IdRes id: Int) {
            if (!TextUtils.isEmpty(text)) {
                val textView = view!!.findViewById<TextView>(id)
                textView.setText(text)
                textView.setMovementMethod(LinkMovementMethod.getInstance())
                textView.setHighlightColor(0)
            }
        }

        @JvmStatic
        fun setFooterVisibility(adapter: AbsInfoFooterLoadingAdapter<*>?, visibility: Int) {
            if (adapter != null) {
                adapter.recyclerView.setVisibility(visibility)
            }
        }
    }
}

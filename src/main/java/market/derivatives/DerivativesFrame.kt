/*
 * Screen frame that lists the derivatives of one security, grouped into option-type tabs.
 * Construction wires the footer, adapter and loading, empty and retry views, and makes the frame
 * presenter.view so OptionResponseHandler can reach its views. onStart requests the option types
 * unless noOptions is set. The handler then fills tabs, builds one radio button per tab and has
 * the presenter load the first type. The presenter holds the request subscriptions, which
 * onDestroy disposes.
 */
package market.derivatives

import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.brief.ui.ViewHandler
import app.callback.ResponseLogger
import app.callback2.ActionCallback
import app.callback2.CheckedChangeListener
import app.handlers.ResponseMapper
import tracker.EventTracker
import app.listener.QuoteLoader
import app.market.capital.ViewClickListener

import cn.belnorex.ui.core.FailedLoadingEmptyLayout

import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.BaseQueryRequest
import com.symetor.asia.network.model.market.Option
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.StockCommonReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.watchlist.helper.DividendErrorCallback

import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.subscribers.LambdaSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import theme.ThemeColors

import ui.frame.BaseFrame

class DerivativesFrame(
    activity: BaseTranslucentActivity,
    var securityInfo: SecurityBasicInfo,
    title: String,
    option: Option?
) : BaseFrame(activity, R.layout.market_derivatives_frame, title) {
    /**
     * Set by OptionResponseHandler when the type list is empty or the error code is -1; once it is
     * true, onStart sends no further type request.
     */
    var noOptions = false
    var tabsLoaded = false
    val adapter: DerivativeAdapter
    var selectedType: String? = null
    val tabGroup: RadioGroup
    val listView: ListView
    val presenter = QuoteLoader()
    val footerView: View
    /**
     * Initialized here, ahead of the init block, because property initializers and init blocks run
     * in declaration order and init configures this layout.
     */
    val loadingLayout: FailedLoadingEmptyLayout =
        this.findViewById(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout
    val option: Option? = option
    /**
     * Filled by OptionResponseHandler in response order; the first entry becomes selectedType.
     */
    val tabs = ArrayList<OptionTab>()
    val tipsText: TextView
    val moreDetailText: TextView

    /**
     * True only when the list is at its top and cannot scroll further upward.
     */
    override fun isScrollable(): Boolean {
        return this.listView?.canScrollVertically(-1) == false
    }

    public override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        if (!this.noOptions) {
            val info: SecurityBasicInfo = this.securityInfo
            val request: BaseQueryRequest = StockCommonReq().setMarketCode(info.marketCode)
                .setStockCode(info.securityCode)
            // The query runs on an IO thread and delivers on the main thread, so results reach the
            // views only after onStart returns and showLoading has run.
            val observed = ApiProviders.marketService().queryOptions(request.query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val flatMapped = SingleFlatMap(observed, ResponseMapper(2))
            // Keeps the observer in presenter.context so onDestroy can dispose it; a successful
            // result goes to OptionResponseHandler kind 0.
            presenter.context = flatMapped.doOnSubscribe(ResponseLogger(20))
                .subscribe(OptionResponseHandler(presenter, 0), ActionCallback(presenter, 13)) as ConsumerSingleObserver<*>
            loadingLayout.showLoading()
        }
    }

    fun loadOptionsForSelectedType() {
        // With no tab selected yet, nothing is requested.
        val selected = this.selectedType ?: return
        val info = this.securityInfo
        this.presenter.loadDerivatives(info.marketCode, info.securityCode, selected, true)
    }

    /**
     * OptionResponseHandler passes adapter.hasDelayedItem() and whether the adapter has items; the
     * first flag drives the footer tips, not the tab group.
     */
    fun setTabVisibility(visible: Boolean, moreDetailVisible: Boolean) {
        if (visible) {
            // Hidden tips collapse, but a hidden more-detail link keeps its space.
            this.tipsText.visibility = View.VISIBLE
        } else {
            this.tipsText.visibility = View.GONE
        }
        if (moreDetailVisible) {
            this.moreDetailText.visibility = View.VISIBLE
        } else {
            this.moreDetailText.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // Disposes each subscription the presenter holds, skipping any that is null.
        val observer: ConsumerSingleObserver<*>? = this.presenter.context as ConsumerSingleObserver<*>?
        if (observer != null) {
            observer.dispose()
        }
        val subscriber: LambdaSubscriber<*>? = this.presenter.subscription as LambdaSubscriber<*>?
        if (subscriber != null) {
            subscriber.dispose()
        }
    }

    init {
        // Set before anything else so that callbacks casting presenter.view to DerivativesFrame
        // find this frame.
        this.presenter.view = this
        val loadingView: View = StatusUiHelper.createLoadingView(
            R.color.resource_color_00_00,
            activity
        )
        val emptyView: View = StatusUiHelper.createEmptyView(
            activity,
            "resource_skin_color_base1_ff",
            R.string.market_no_derivative,
            null,
            { view -> ViewHandler(4).invoke(view) }
        )
        loadingLayout.setLoadingView(loadingView)
        loadingLayout.setEmptyView(emptyView)
        loadingLayout.setOnFailedReloadListener(DividendErrorCallback(this, 28))
        loadingLayout.setBackgroundColor(ContextCompat.getColor(activity, ThemeColors.backgroundColor()))
        listView = this.findViewById(R.id.lv_list_view)
        tabGroup = this.findViewById(R.id.rg_select_box)
        val shapeName: String = SkinManager.getResourceHelper().applyPrefix("resource_skin_shape_radius_15")
        tabGroup.setBackground(SkinManager.getResourceHelper().getDrawable(tabGroup, shapeName))
        listView.dividerHeight = 0
        listView.divider = null
        footerView = LayoutInflater.from(activity)
            .inflate(R.layout.market_derivative_footer_layout, listView, false)
        footerView.setBackgroundColor(ContextCompat.getColor(activity, ThemeColors.backgroundColor()))
        tipsText = footerView.findViewById(R.id.tv_market_provider_tips)
        moreDetailText = footerView.findViewById(R.id.tv_more_detail)
        moreDetailText.setOnClickListener(ViewClickListener(this, 4))
        // The footer is added before the adapter is set, which older ListView versions require.
        listView.addFooterView(footerView)
        val securityCode: String? = this.securityInfo.securityCode
        val derivativeAdapter = DerivativeAdapter()
        // Starts empty; on error code -1, OptionResponseHandler reads adapter.items.isEmpty() to
        // choose between the empty and the content view.
        derivativeAdapter.items = ArrayList()
        derivativeAdapter.context = activity
        derivativeAdapter.marketId = securityCode
        listView.adapter = derivativeAdapter
        this.adapter = derivativeAdapter
        tabGroup.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
    }
}

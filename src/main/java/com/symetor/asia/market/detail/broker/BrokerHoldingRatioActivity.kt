/*
 * Shows the ranking of broker holding ratios for one security. onCreate reads the security from
 * the intent and binds a BrokerHoldingRatioAdapter to the list, together with the header's linked
 * horizontal scroll view. It then hooks layout, sticky-scroll, click and scroll listeners, sets
 * the stock title and finally calls loadRatioData. That method fetches the rows once and hands the
 * reply to BrokerRatioDataConsumer on the main thread.
 */
package com.symetor.asia.market.detail.broker

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import app.dispatch.ClickDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.scrollView.StickyScrollView
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.BrokerRatioMoreResp
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView
import io.reactivex.android.schedulers.AndroidSchedulers
import app.handlers.ResponseMapper
import app.dispatch2.CallbackDispatcher
import app.rx.schedulers.SchedulerProvider

/**
 * 经纪人持股排行明细Activity
 */
@Route(path = "/market/BrokerHoldingRatioActivity")
class BrokerHoldingRatioActivity : BaseTranslucentActivity() {
    companion object {
        const val INITIAL_VALUE = 0

    }

    /**
     * Same id-to-view cache as the detail screen: only non-null lookups are stored.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * The cast to T is unchecked, so a wrong type surfaces as ClassCastException at the caller.
     * The callers' !! turns a missing view into NullPointerException.
     */
    fun <T : View?> findViewCached(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        var cachedView = viewCache[id] as T
        if (cachedView == null) {
            cachedView = findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }


    lateinit var adapter: BrokerHoldingRatioAdapter
    lateinit var securityBasicInfo: SecurityBasicInfo
    /**
     * Compares rows by ratio using ratio's own compareTo, so a sort with it puts the lowest ratio
     * first.
     */
    val itemDataComparator: (BrokerRatioMoreResp.BrokerRatioMoreItemData, BrokerRatioMoreResp.BrokerRatioMoreItemData) -> Int =
        { o1, o2 -> o1.ratio.compareTo(o2.ratio) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_broker_holding_ratio)
        // stock_param is required: a missing extra cannot be cast to the non-null type, so it
        // throws.
        securityBasicInfo = intent.getSerializableExtra("stock_param") as SecurityBasicInfo
        // Built after setContentView because it takes the header scroll view from the inflated
        // layout.
        adapter = BrokerHoldingRatioAdapter(
            findViewCached<LinkageHorizontalScrollView>(R.id.header_scroll_view)!!,
            securityBasicInfo
        )
        findViewCached<ListView>(R.id.lv_list_view)!!.adapter = adapter
        findViewCached<ListView>(R.id.lv_list_view)!!.isFocusable = false

        findViewCached<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.setLoadingView(
            StatusUiHelper.createLoadingView(this, R.color.resource_color_00_00, 12)
        )
        findViewCached<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.setEmptyView(
            StatusUiHelper.createEmptyView(this, 0, 62, null)
        )
        findViewCached<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.setOnFailedReloadListener(CallbackDispatcher(
            this,
            12
        ))

        findViewCached<StickyScrollView>(R.id.sticky_scroll_view)!!.viewTreeObserver.addOnGlobalLayoutListener(LayoutReadyListener(this, 0))

        findViewCached<StickyScrollView>(R.id.sticky_scroll_view)!!.childInterceptListener = BrokerRatioDataConsumer(this)

        findViewCached<ImageView>(R.id.iv_backwards)!!.setOnClickListener(ClickDispatcher(this, 5))

        // A ViewTreeObserver scroll listener fires for scroll changes anywhere in the window's
        // view tree, not only in the header.
        findViewCached<LinkageHorizontalScrollView>(R.id.header_scroll_view)!!.viewTreeObserver.addOnScrollChangedListener(
            TipVisibilityListener(this, 0))


        findViewCached<TextView>(R.id.tv_stock_name)!!.text = String.format(
            "%s(%s)",
            securityBasicInfo.securityName,
            securityBasicInfo.securityCode
        )

        // Loading starts last, once the adapter, status layout and listeners are in place.
        loadRatioData()
    }

    /**
     * Requests the ratio list by market and security code on the io scheduler, then moves to the
     * main thread, so ResponseMapper and both subscribe listeners run there.
     * BrokerHoldingRatioConsumer appears on subscribe and on error with different second
     * arguments. The disposable is added to destroyDisposables.
     */
    fun loadRatioData() {
        val disposable = ApiProviders.marketProvider.getBrokerRatioMore(
            securityBasicInfo.marketCode,
            securityBasicInfo.securityCode
        )
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseMapper(2))
            .doOnSubscribe(BrokerHoldingRatioConsumer(this, 0))
            .doOnError(RenvoNex(20))
            .doOnSuccess(MarketDataCallback(24))
            .doFinally(BrokerHoldingActionRunnable(this, 1))
            .subscribe(
                BrokerRatioDataConsumer(this),
                BrokerHoldingRatioConsumer(this, 1)
            )
        destroyDisposables.add(disposable)
    }

}

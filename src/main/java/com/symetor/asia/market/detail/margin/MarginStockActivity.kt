/*
 * Shows one market's margin stock list and reloads it on resume and when market status changes.
 * onCreate reads the market code from the intent, builds the toolbar and a MultiTypeAdapter for
 * stock rows, delay tips and disclaimers, wires the status container and pull-to-refresh, and
 * observes the view model's status and quote LiveData. It then makes the first loadData(false)
 * call. loadData subscribes to fetchMarginStock with sortOrder and marketCode and adds each
 * subscription to destroyDisposables. The activity registers with MarketInfoManager in onResume
 * and unregisters in onStop, so market status callbacks reach it only between those two calls.
 */
package com.symetor.asia.market.detail.margin

import app.callback2.ActionCallback
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.market.capital.ViewClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.market.viewbinder.MarketTabBottomTipViewBinder
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.middleware.viewbinder.BelnoRexDisclaimerViewBinder
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.symetor.asia.base.skin.model.createSkinView
import dailyinfo.DailyInfoCallback
import marketmodel.DelayTipItem
import kotlinx.android.synthetic.main.market_activity_margin_stock_list.*
import margin.stock.MarginStockClickListener
import margin.stock.MarginStockItem2
import app.order.RouteHelper.Companion.fetchMarginStock
import me.drakeet.multitype.MultiTypeAdapter
import app.observer.ObserverDispatcher
import app.market.callback.ResultDispatcher

@Route(path = "/market/MarginStockActivity")
class MarginStockActivity : BaseTranslucentActivity(), MarketStatusObserver {
    /**
     * Set once in onCreate and never empty afterwards; passed to every fetch and to the market
     * status check.
     */
    lateinit var marketCode: String
    /**
     * A value of 1 selects the descending sort icon in onCreate, and any other value selects the
     * ascending icon; the value goes to fetchMarginStock unchanged.
     */
    var sortOrder = 1

    /**
     * Assigned during toolbar setup in onCreate; being lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imgBtnRefresh: RotateImageButton

    lateinit var adapter: MultiTypeAdapter

    lateinit var viewModel: MarginStockViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_margin_stock_list)

        // Both a missing extra and an empty string end up as "hk": null becomes "" through the
        // elvis operator, and the isEmpty check then replaces it.
        marketCode = intent.getStringExtra("marketCode") ?: ""
        if (marketCode.isEmpty()) {
            marketCode = "hk"
        }
        // ViewModelProviders.of(this) returns the same view model across configuration changes, so
        // statusLiveData keeps its last value after a rotation.
        viewModel = ViewModelProviders.of(this).get(MarginStockViewModel::class.java)

        custom_toolbar.run {
            // Toolbar items are added in the order back, refresh, title, and each one is
            // registered with SkinManager so its drawable or text color follows a skin switch.
            val backButton =
                addItem(IconMenuItem(this@MarginStockActivity, 0)) as ImageButton
            backButton.setOnClickListener(MarginStockClickListener(this@MarginStockActivity, 1))
            SkinManager.registerSkinView(
                this@MarginStockActivity,
                backButton.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
            )

            imgBtnRefresh = addItem(RotateButtonMenuItem(this@MarginStockActivity)) as RotateImageButton
            imgBtnRefresh.setOnClickListener(ViewClickListener(this@MarginStockActivity, 10))
            SkinManager.registerSkinView(
                this@MarginStockActivity,
                imgBtnRefresh.createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh")
            )

            val titleView = addItem(SimpleTitleMenuItem(this@MarginStockActivity)) as TextView
            titleView.text = getString(R.string.market_margin_stock)
            SkinManager.registerSkinView(
                this@MarginStockActivity,
                titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
            )
        }

        // Only these three item classes have binders, so any list handed to this adapter may hold
        // only MarginStockItem2, DelayTipItem and DisclaimerStyle instances.
        adapter = MultiTypeAdapter()
        adapter.register(
            MarginStockItem2::class.java,
            MarginStockViewBinder()
        )
        adapter.register(
            DelayTipItem::class.java,
            MarketTabBottomTipViewBinder()
        )
        adapter.register(
            DisclaimerStyle::class.java,
            BelnoRexDisclaimerViewBinder()
        )

        rcv_content.layoutManager = LinearLayoutManager(this)
        rcv_content.adapter = adapter

        // sortOrder is still 1 here, so the descending icon is chosen on creation.
        val showDrawable = if (1 == sortOrder) {
            SkinManager.getResourceHelper().applyPrefix("resource_sort_descending")
        } else {
            SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending")
        }
        iv_change_ratio_icon.run {
            setImageDrawable(SkinManager.getResourceHelper().getDrawable(this, showDrawable))
        }

        // The status container gets its own failed, loading and empty views, and the retry button
        // inside them gets a click listener.
        flel_status_container.run {
            setFailedView(StatusUiHelper.createFailedView(this@MarginStockActivity))
            setLoadingView(StatusUiHelper.createLoadingView(this@MarginStockActivity))
            setEmptyView(StatusUiHelper.createEmptyView(this@MarginStockActivity))
            setChildClickListener(R.id.btn_retry, OrderShortCutCallback(this@MarginStockActivity, 25))
        }

        ll_price_change.setOnClickListener(MarginStockClickListener(this, 0))
        srl_layout.run {
            setOnRefreshListener(ActionCallback(this@MarginStockActivity, 21))
        }

        // These observers are registered after the adapter and status views exist, because
        // LiveData hands its current value to an observer once it becomes active, and
        // statusLiveData already holds Loading.
        viewModel.statusLiveData.observe(this, ObserverDispatcher(this, 20))
        viewModel.quoteLiveData.observe(this, SwitchingObserver(this, 17))

        // The first load passes false and takes the BriefResultHandler and DailyInfoCallback path;
        // later reloads pass true.
        loadData(false)
    }


    override fun onResume() {
        super.onResume()
        // Each addObserver here is paired with the removeObserver in onStop.
        MarketInfoManager.addObserver(this)
        // A missing status counts as still loading
        if ((viewModel.statusLiveData.value ?: Status.Loading) == Status.Loading) {
            // statusLiveData starts at Loading, so the first onResume after onCreate returns here
            // and only the onCreate request is made. Once another status is set, every resume
            // fetches again with isResume true.
            return
        }
        loadData(true)
    }

    override fun onStop() {
        super.onStop()
        MarketInfoManager.removeObserver(this)
    }

    /**
     * Both branches make the same fetchMarginStock call and differ only in the success and error
     * subscribers. The disposable is stored in destroyDisposables and is not disposed here.
     */
    fun loadData(isResume: Boolean) {
        if (isResume) {
            destroyDisposables.add(
                fetchMarginStock(sortOrder, marketCode).subscribe(
                    ResultDispatcher(
                        14,
                        marketCode,
                        viewModel
                    ),
                    ActionCallback(viewModel, 22)
                )
            )
        } else {
            destroyDisposables.add(
                fetchMarginStock(sortOrder, marketCode).subscribe(
                    BriefResultHandler(
                        viewModel,
                        marketCode,
                        11
                    ),
                    DailyInfoCallback(viewModel, 3)
                )
            )
        }

    }


    /**
     * Called by MarketInfoManager only while this activity is registered. It reloads with isResume
     * true only when MarketUtils.pickByMarket returns true for this market code.
     */
    override fun onMarketStatusChanged(hkActive: Boolean, usActive: Boolean) {
        if (MarketUtils.pickByMarket(marketCode, hkActive, usActive)) {
            loadData(true)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

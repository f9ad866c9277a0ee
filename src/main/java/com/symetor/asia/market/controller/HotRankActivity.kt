/*
 * Shows a ranked stock list for one market; the launching intent supplies the market code, list
 * type, sort direction and title. onCreate builds the toolbar, registers three row binders on a
 * MultiTypeAdapter, wires retry, pull-to-refresh and the sort toggle to loadData, and observes two
 * LiveData fields of HotRankViewModel. loadData either does a full load, setting Loading and
 * requesting a snapshot and then the list, or a silent refresh requesting only the list. Results
 * and errors go to the view model. Silent refreshes also run on resume and on relevant market
 * status changes.
 */
package com.symetor.asia.market.controller

import android.os.Bundle
import android.support.v4.media.session.QuoteCacheCallbacks
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.market.R
import com.symetor.asia.market.presenter.HotRankViewModel
import com.symetor.asia.market.viewbinder.HotRankViewBinder
import com.symetor.asia.market.viewbinder.MarketTabBottomTipViewBinder
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.jockey.provider.TaggedCallback
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.middleware.viewbinder.BelnoRexDisclaimerViewBinder
import com.symetor.asia.network.model.market.HotRankReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.trade.orderstatus.viewmodel.ViewModelResultConsumer
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import app.handlers.ResponseMapper
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.android.schedulers.AndroidSchedulers
import mapper.RankErrorMapper
import mapper.RankListMapper
import me.drakeet.multitype.MultiTypeAdapter
import marketmodel.DelayTipItem
import marketmodel.HotRankItem2
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/market/HotRankActivity")
class HotRankActivity : BaseTranslucentActivity(), MarketStatusObserver {
    lateinit var viewModel: HotRankViewModel
    lateinit var marketCode: String
    private var listType: String = ""
    /**
     * 1 selects the descending icon and any other value the ascending one; the value is sent to
     * the server in its string form.
     */
    var reverse: Int = -1
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_hot_rank_list)

        viewModel = ViewModelProviders.of(this).get(HotRankViewModel::class.java)
        // Missing extras fall back to empty strings and a reverse of -1.
        title = intent.getStringExtra("title") ?: ""
        marketCode = intent.getStringExtra("marketCode") ?: ""
        reverse = intent.getIntExtra("reverse", -1)
        listType = intent.getStringExtra("listType") ?: ""


        val toolbar = findCachedView<CustomToolbar>(R.id.custom_toolbar)
        toolbar.addItem<ImageButton>(IconMenuItem(this, 0))
            .apply {
                setOnClickListener { finish() }
                // The back icon is bound to the skin, so its image follows skin changes.
                SkinManager.registerSkinView(this@HotRankActivity, this.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
            }
        imgBtnRefresh = toolbar.addItem(RotateButtonMenuItem(this))
        // The toolbar refresh uses the full path, so the status container goes back to its loading
        // state.
        imgBtnRefresh.setOnClickListener { loadData(false) }
        SkinManager.registerSkinView(this@HotRankActivity, imgBtnRefresh.createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh"))

        toolbar.addItem<TextView>(SimpleTitleMenuItem(this)).apply {
            text = title
            SkinManager.registerSkinView(this@HotRankActivity, this.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
        }

        adapter = MultiTypeAdapter()
        adapter.register(HotRankItem2::class.java, HotRankViewBinder())
        adapter.register(DelayTipItem::class.java, MarketTabBottomTipViewBinder())
        adapter.register(DisclaimerStyle::class.java, BelnoRexDisclaimerViewBinder())
        findCachedView<RecyclerView>(R.id.rcv_content).layoutManager = LinearLayoutManager(this)
        findCachedView<RecyclerView>(R.id.rcv_content).adapter = adapter

        // Picks the initial sort icon. Example: the default reverse of -1 shows the ascending
        // icon.
        val reversedIconId = if (reverse == 1) SkinManager.getResourceHelper().applyPrefix("resource_sort_descending") else SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending")
        findCachedView<ImageView>(R.id.iv_change_ratio_icon).setImageDrawable(SkinManager.getResourceHelper().getDrawable(findCachedView(R.id.iv_change_ratio_icon), reversedIconId))

        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container).setFailedView(StatusUiHelper.getDefaultFailedLayout(this))
        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container).setLoadingView(StatusUiHelper.getLoadingLayout(R.color.resource_color_00_00, this))
        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container).setEmptyView(StatusUiHelper.getNormalEmptyLayout(this))

        findCachedView<LinearLayout>(R.id.ll_price_change).setOnClickListener {
            // Example: from -1, a tap sets 1, shows the descending icon and reloads fully, and a
            // second tap returns to -1 and ascending. Any other starting value also becomes 1 on
            // the first tap.
            reverse = if (reverse == 1) -1 else 1
            val reverseIconId = if (reverse == -1) SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending") else SkinManager.getResourceHelper().applyPrefix("resource_sort_descending")
            findCachedView<ImageView>(R.id.iv_change_ratio_icon).setImageDrawable(SkinManager.getResourceHelper().getDrawable(findCachedView(R.id.iv_change_ratio_icon), reverseIconId))
            loadData(false)
        }

        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container).setChildClickListener(R.id.btn_retry) {
            loadData(false)
        }

        findCachedView<SkinSwipeRefreshLayout>(R.id.srl_layout).setOnRefreshListener {
            // Pull-to-refresh takes the silent path, leaving the status container in whatever
            // state it already shows.
            loadData(true)
        }

        // Both observers are tied to this activity's lifecycle, so they receive updates only while
        // it is at least started.
        viewModel.statusLiveData.observe(this, SwitchingObserver(this, 11))

        viewModel.hotRankState.observe(this, ViewModelObserver(this, 18))

        // First load on creation; it sets the status to Loading, which also makes the first
        // onResume skip its own refresh.
        loadData(false)
    }

    // 刷新数据
    fun loadData(isRefresh: Boolean) {
        // Subscriptions from both paths are added to destroyDisposables, the activity's shared
        // composite.
        val compositeDisposable = destroyDisposables
        if (isRefresh) {
            // Silent refresh: only the list request, without switching to the loading state
            val query = HotRankReq().setMarketId(marketCode).setReverse(reverse.toString()).setListType(listType).query
            // The request runs on the IO scheduler and its result is delivered on the main thread
            // before the mappers and callbacks see it.
            val listRequest = SingleFlatMap(ApiProviders.api().getHotRankList(query), ResponseMapper(2))
                .subscribeOn(SchedulerProvider.IO)
                .observeOn(AndroidSchedulers.mainThread())
            val listItems = SingleMap(listRequest, QuoteCacheCallbacks(8))
            compositeDisposable.add(
                SingleMap(listItems, WatchlistCallbacks(4)).subscribe(
                    TaggedCallback(viewModel, 6, marketCode, listType),
                    OrderShortCutCallback(viewModel, 4)
                )
            )
            // Returning here keeps the silent path from also running the full load below.
            return
        }
        // Initial load: shows the loading state and concatenates two requests
        viewModel.statusLiveData.value = Status.Loading
        val query = HotRankReq().setMarketId(marketCode).setReverse(reverse.toString()).setListType(listType).query
        val snapshotRequest = SingleFlatMap(ApiProviders.api().getHotRankSnapshot(query), ResponseMapper(2))
            .subscribeOn(SchedulerProvider.IO)
            .observeOn(AndroidSchedulers.mainThread())
        // SingleOnErrorReturn turns a failed snapshot into a value built from the error by
        // QuoteCacheCallbacks(13). The concatenated list request therefore still runs instead of
        // the whole chain failing.
        val snapshotItems = SingleOnErrorReturn(
            SingleMap(snapshotRequest, android.support.v4.media.BriefCacheCallbacks(15)),
            QuoteCacheCallbacks(13), null
        )
        val listRequest = SingleFlatMap(ApiProviders.api().getHotRankList(query), ResponseMapper(2))
            .subscribeOn(SchedulerProvider.IO)
            .observeOn(AndroidSchedulers.mainThread())
        // Single.concat subscribes to the list request only after the snapshot Single completes,
        // and emits both results in that order as one Flowable.
        val merged = Single.concat(snapshotItems, SingleMap(listRequest, QuoteCacheCallbacks(8)))
        compositeDisposable.add(
            FlowableMap(FlowableFilter(merged, RankListMapper(4)), RankErrorMapper(0)).subscribe(
                ViewModelResultConsumer(viewModel, marketCode, listType),
                DividendErrorCallback(viewModel, 3),
                Functions.EMPTY_ACTION,
                FlowableInternalHelper.RequestMax.INSTANCE
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // A null status counts as Loading. So the first resume after onCreate issues no extra
        // request, and later resumes refresh silently once the status holds anything other than
        // Loading.
        val isLoading = (viewModel.statusLiveData.value ?: Status.Loading) == Status.Loading
        if (!isLoading) {
            loadData(true)
        }
        MarketInfoManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        MarketInfoManager.removeObserver(this)
    }

    override fun onMarketStatusChanged(hkClosed: Boolean, usClosed: Boolean) {
        // Refreshes only when MarketUtils.pickByMarket returns true for this screen's market code
        // and the two closed flags.
        if (MarketUtils.pickByMarket(marketCode, hkClosed, usClosed)) {
            loadData(true)
        }
    }

    /**
     * Caches findViewById results by id, because onCreate looks up the same views many times.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        // A null lookup is stored but retried on the next call, since the check tests the value,
        // not whether the key is present.
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        // The cast is unchecked, so a wrong type argument surfaces as a ClassCastException where
        // the result is used.
        return view as T
    }


    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MultiTypeAdapter
    /**
     * Assigned in onCreate from the toolbar's rotate item, whose click starts a full load.
     */
    lateinit var imgBtnRefresh: RotateImageButton
}

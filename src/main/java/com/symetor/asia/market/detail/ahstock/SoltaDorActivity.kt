/*
 * Shows a sortable ranked list in a RecyclerView. The list is fetched through the market cache
 * provider and then kept current by polling. loadRankList builds each request from listType,
 * sortField and sortDirection and hands results to the view model. Its rankLiveData replaces the
 * adapter items. Its statusLiveData switches the failed/loading/content container, clears the
 * swipe indicator and stops the refresh button's spin. Explicit loads (creation, refresh button,
 * retry) show the loading view, fetch once and then poll; swipe refresh, resume and market status
 * changes only poll. changeSortState keeps three column sort states, of which exactly one is
 * non-zero, and mirrors them in the column icons.
 */
package com.symetor.asia.market.detail.ahstock

import app.soltador.SoltaDorActionListener
import app.soltador.SoltaDorClickListener
import app.soltador.SoltaDorItem2
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.R
import com.symetor.asia.market.viewbinder.MarketTabBottomTipViewBinder
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.BaseQueryRequest
import com.symetor.asia.network.model.market.SoltaDorReq
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableFilter
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.internal.functions.Functions
import app.handlers.ResponseMapper
import com.symetor.asia.network.model.market.SoltaDorResp
import me.drakeet.multitype.MultiTypeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import com.symetor.asia.base.skin.model.createSkinView
import marketmodel.DelayTipItem

@Route(path = "/market/SoltaDorActivity")
class SoltaDorActivity : BaseTranslucentActivity(), MarketStatusObserver {

    /**
     * Views found by findCachedView, keyed by view id, so the repeated lookups in changeSortState,
     * onCreate and onStatusChanged skip findViewById.
     */
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Returns the view with this id and caches it after the first successful lookup. A null result
     * is not cached, so a later call searches again. The cast is unchecked: asking for the wrong
     * type does not fail here but where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    /**
     * Assigned in onCreate before the first loadRankList call; every load branch writes its result
     * and status here.
     */
    lateinit var viewModel: SoltaDorViewModel

    lateinit var adapter: MultiTypeAdapter

    /**
     * Spun by the refresh button click and stopped by onStatusChanged on any status other than
     * Loading.
     */
    lateinit var imgBtnRefresh: RotateImageButton

    companion object {
        /**
         * Unsorted state for a column. The H and A columns start here, while the premium column
         * starts at 1.
         */
        const val initialState = 0
    }

    /**
     * Sort state per column: 0 unsorted, 1 with the descending icon, -1 with the ascending icon.
     * After any changeSortState call exactly one of the three is non-zero, and sortDirection
     * equals it.
     */
    var hStockSortState = initialState
    var aStockSortState = initialState

    //排序图标
    val descendingLabel =
        SkinManager.getResourceHelper().applyPrefix("resource_sort_descending")
    val ascendingLabel =
        SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending")
    val defaultLabel =
        SkinManager.getResourceHelper().applyPrefix("resource_sort_default")

    /**
     * Request parameters that every loadRankList call passes, sent as strings. premiumSortState
     * starts at 1 to match the descending icon onCreate puts on the premium column, and
     * sortDirection 1 matches that state.
     */
    var listType = "sh0"
    var premiumSortState = 1
    var sortDirection = 1
    var sortField = 23

    /**
     * Polls the list with the current parameters whenever MarketUtils.pickByMarket returns true
     * for "hgt" and the two open flags; a false result leaves the list as it is.
     */
    override fun onMarketStatusChanged(shOpened: Boolean, szOpened: Boolean) {
        val status = MarketUtils.pickByMarket("hgt", shOpened, szOpened)
        if (status) {
            loadRankList(sortField, sortDirection, listType, true)
        }
    }

    /**
     * Fetches the list for the given sort field, direction and list type. The numbers are sent as
     * strings, so a direction of -1 goes out as "-1". With isPolling true it only subscribes to
     * pollSoltaDorList and leaves the shown list and status alone until a result or error arrives.
     * With false it shows the loading view, fetches once and then polls. Each subscription is
     * added to destroyDisposables.
     */
    fun loadRankList(
        sortField: Int,
        reverse: Int,
        listType: String,
        isPolling: Boolean
    ) {
        if (isPolling) {
            val soltaDorReq: BaseQueryRequest = SoltaDorReq()
                .setListType(listType)
                .setReverse(reverse.toString())
                .setSortField(sortField.toString())
            // ResponseMapper(2) is applied to the raw response through flatMap. The work runs on
            // the IO scheduler and results return on the main thread, where LiveData values may be
            // set directly.
            val pollSource = SingleFlatMap(
                ApiProviders.getMarketCacheProvider().pollSoltaDorList(soltaDorReq.query), ResponseMapper(2)
            )
                .subscribeOn(SchedulerProvider.IO)
                .observeOn(AndroidSchedulers.mainThread())
            // These wrappers pass each value and error through unchanged, so the mapped response
            // reaches subscribe as it is.
            val pollChecked = SingleDoOnSuccess(pollSource) { it }
            val pollHandled = SingleDoOnError(pollChecked) { it }
            val pollConverted = SingleDoOnSubscribe(pollHandled) { it }
            val pollMapped = SingleMap(pollConverted) { it }
            destroyDisposables.add(SingleMap(pollMapped) { it }.subscribe({
                // handleResponse runs before the status turns to Success; the cast needs the
                // mapped response to be a SoltaDorResp.
                viewModel.handleResponse(it as SoltaDorResp)
                viewModel.statusLiveData.value = Status.Success
            }, {
                // A failed poll switches the container to the failed view, even when a list was
                // already on screen.
                viewModel.statusLiveData.value = Status.Failed(it)
            }))
        } else {
            // Explicit loads (creation, refresh button, retry) show the loading view first.
            viewModel.statusLiveData.value = Status.Loading

            val soltaDorReq: BaseQueryRequest = SoltaDorReq()
                .setListType(listType)
                .setReverse(reverse.toString())
                .setSortField(sortField.toString())
            val listSource = SingleFlatMap(
                ApiProviders.getMarketCacheProvider().getSoltaDorList(soltaDorReq.query), ResponseMapper(2)
            )
                .subscribeOn(SchedulerProvider.IO)
                .observeOn(AndroidSchedulers.mainThread())
            val listMapped = SingleMap(listSource) { it }
            val listChecked = SingleDoOnSuccess(listMapped) { it }
            val listHandled = SingleDoOnError(listChecked) { it }
            val listConverted = SingleDoOnSubscribe(listHandled) { it }
            // One-shot fetch through getSoltaDorList, shown before any polled result.
            val firstLoad = SingleOnErrorReturn(listConverted, { it }, null)
            val pollSource = SingleFlatMap(
                ApiProviders.getMarketCacheProvider().pollSoltaDorList(soltaDorReq.query), ResponseMapper(2)
            )
                .subscribeOn(SchedulerProvider.IO)
                .observeOn(AndroidSchedulers.mainThread())
            val pollChecked = SingleDoOnSuccess(pollSource) { it }
            val pollHandled = SingleDoOnError(pollChecked) { it }
            val pollConverted = SingleDoOnSubscribe(pollHandled) { it }
            val pollRank = SingleMap(pollConverted) { it }
            // concat subscribes to the poll only after firstLoad completes. The first list
            // therefore comes from getSoltaDorList and later updates come from pollSoltaDorList.
            // RequestMax requests an unbounded number of items, so demand never holds the stream
            // back. Each emission replaces the whole list.
            destroyDisposables.add(
                FlowableMap(FlowableFilter(Single.concat(firstLoad, pollRank)) { it !is Throwable }) { it }
                    .subscribe(
                        {
                            // The filter drops that Throwable, so after a failed one-shot fetch
                            // the poll still runs and the status stays Loading until the poll
                            // answers. Only a poll error reaches the error consumer.
                            viewModel.handleResponse(it as SoltaDorResp)
                            viewModel.statusLiveData.value = Status.Success
                        },
                        {
                            viewModel.statusLiveData.value = Status.Failed(it)
                        },
                        Functions.EMPTY_ACTION,
                        FlowableInternalHelper.RequestMax.INSTANCE
                    ))
        }
    }

    /**
     * Cycles the sort state of column 0, 1 or 2 (the H, A and premium icons) and updates the
     * icons; any other value does nothing. Example from the start: tapping column 0 gives
     * hStockSortState 1, sortDirection 1 and premiumSortState 0. A second tap gives -1 with
     * sortDirection -1, and a third gives 1 again. Only state and icons change here: sortField,
     * listType and loading are left to the caller.
     */
    fun changeSortState(column: Int) {
        when (column) {
            0 -> when (hStockSortState) {
                -1 -> {
                    // -1 is only reached from 1 on the same column, so the other two columns are
                    // already 0 and need no reset.
                    sortDirection = 1
                    hStockSortState = 1
                    findCachedView<ImageView>(R.id.iv_h_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_h_stock_icon)!!, descendingLabel)
                    )
                }
                // Taking the sort from another column: the other two go back to 0 with the default
                // icon, so only one column shows a direction.
                0 -> {
                    sortDirection = 1
                    hStockSortState = 1
                    aStockSortState = 0
                    premiumSortState = 0
                    findCachedView<ImageView>(R.id.iv_a_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_a_stock_icon)!!, defaultLabel)
                    )
                    findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!, defaultLabel)
                    )
                    findCachedView<ImageView>(R.id.iv_h_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_h_stock_icon)!!, descendingLabel)
                    )
                }
                1 -> {
                    // A second tap on the active column turns it to the ascending icon with
                    // direction -1.
                    sortDirection = -1
                    hStockSortState = -1
                    findCachedView<ImageView>(R.id.iv_h_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_h_stock_icon)!!, ascendingLabel)
                    )
                }
            }
            // The same cycle for column 1, using iv_a_stock_icon.
            1 -> when (aStockSortState) {
                -1 -> {
                    sortDirection = 1
                    aStockSortState = 1
                    findCachedView<ImageView>(R.id.iv_a_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_a_stock_icon)!!, descendingLabel)
                    )
                }
                0 -> {
                    sortDirection = 1
                    aStockSortState = 1
                    hStockSortState = 0
                    premiumSortState = 0
                    findCachedView<ImageView>(R.id.iv_h_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_h_stock_icon)!!, defaultLabel)
                    )
                    findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!, defaultLabel)
                    )
                    findCachedView<ImageView>(R.id.iv_a_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_a_stock_icon)!!, descendingLabel)
                    )
                }
                1 -> {
                    sortDirection = -1
                    aStockSortState = -1
                    findCachedView<ImageView>(R.id.iv_a_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_a_stock_icon)!!, ascendingLabel)
                    )
                }
            }
            // The same cycle for column 2. Because premiumSortState starts at 1, its first tap
            // goes straight to -1.
            2 -> when (premiumSortState) {
                -1 -> {
                    sortDirection = 1
                    premiumSortState = 1
                    findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!, descendingLabel)
                    )
                }
                0 -> {
                    sortDirection = 1
                    premiumSortState = 1
                    hStockSortState = 0
                    aStockSortState = 0
                    findCachedView<ImageView>(R.id.iv_a_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_a_stock_icon)!!, defaultLabel)
                    )
                    findCachedView<ImageView>(R.id.iv_h_stock_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_h_stock_icon)!!, defaultLabel)
                    )
                    findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!, descendingLabel)
                    )
                }
                1 -> {
                    sortDirection = -1
                    premiumSortState = -1
                    findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!.setImageDrawable(
                        SkinManager.getResourceHelper()
                            .getDrawable(findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!, ascendingLabel)
                    )
                }
            }
        }
    }

    /**
     * Builds the toolbar, list and status container, wires the controls, then starts the first
     * explicit load. The view model is fetched before anything that can call loadRankList.
     * imgBtnRefresh is assigned before the status observer can run onStatusChanged, which stops
     * its rotation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_ah_rank)
        viewModel = ViewModelProviders.of(this).get(SoltaDorViewModel::class.java)

        val toolbar = findCachedView<CustomToolbar>(R.id.custom_toolbar)!!
        // Each toolbar item is registered with SkinManager under a resource name, so its image or
        // color follows the active skin.
        val backButton = toolbar.addItem(IconMenuItem(this, 0)) as ImageButton
        backButton.setOnClickListener { finish() }
        SkinManager.registerSkinView(
            this,
            backButton.createSkinView(SkinAttrType.SRC,
                "resource_skin_ic_back"
            )
        )
        imgBtnRefresh = toolbar.addItem(RotateButtonMenuItem(this)) as RotateImageButton
        // The button spins until onStatusChanged sees a status other than Loading; this explicit
        // load shows the loading view meanwhile.
        imgBtnRefresh.setOnClickListener {
            imgBtnRefresh.startRotation()
            loadRankList(sortField, sortDirection, listType, false)
        }
        SkinManager.registerSkinView(
            this,
            imgBtnRefresh.createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh")
        )
        val titleView = toolbar.addItem(SimpleTitleMenuItem(this)) as TextView
        titleView.text = getString(R.string.market_ah_stock_list)
        SkinManager.registerSkinView(
            this,
            titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        )
        // Rows must be SoltaDorItem2 or DelayTipItem, the only two classes with a binder in this
        // adapter.
        adapter = MultiTypeAdapter()
        adapter.register(SoltaDorItem2::class.java, SoltaDorViewBinder())
        adapter.register(DelayTipItem::class.java, MarketTabBottomTipViewBinder())
        (findCachedView<RecyclerView>(R.id.rcv_content)!!).setLayoutManager(LinearLayoutManager(this))
        (findCachedView<RecyclerView>(R.id.rcv_content)!!).setAdapter(adapter)

        // The premium column starts with the descending icon to match premiumSortState 1; the
        // other two icons keep what the layout gives them.
        findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!.setImageDrawable(
            SkinManager.getResourceHelper()
                .getDrawable(findCachedView<ImageView>(R.id.iv_premium_ah_icon)!!, descendingLabel)
        )

        // onStatusChanged switches this container between these failed, loading and empty views
        // and the content.
        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
            .setFailedView(StatusUiHelper.createFailedView(this))
        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
            .setLoadingView(StatusUiHelper.createLoadingView(this, 0, 14))
        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
            .setEmptyView(StatusUiHelper.createEmptyView(this, 0, 62, null))

        findCachedView<ImageView>(R.id.iv_delay_icon)!!.visibility =
            View.GONE

        // Each column sets its sort state, list and field before the load, so the request carries them.
        (findCachedView<LinearLayout>(R.id.ll_h_stock)!!).setOnClickListener(SoltaDorActionListener(this, 1))
        (findCachedView<LinearLayout>(R.id.ll_a_stock)!!).setOnClickListener(ClickDispatcher(this, 22))
        (findCachedView<LinearLayout>(R.id.ll_premium_ah)!!).setOnClickListener(SoltaDorClickListener(this, 1))

        // Retry is an explicit load, so the loading view replaces the failed view while it runs.
        findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
            .setChildClickListener(R.id.btn_retry) {
                loadRankList(sortField, sortDirection, listType, false)
            }

        // Swipe refresh only polls, without the loading view; onStatusChanged clears the swipe
        // indicator when the result or error arrives.
        findCachedView<SkinSwipeRefreshLayout>(R.id.srl_layout)!!.setOnRefreshListener {
            loadRankList(sortField, sortDirection, listType, true)
        }
        // Both observers use this activity as lifecycle owner, so updates are delivered only while
        // it is started.
        viewModel.statusLiveData.observe(this, Observer { onStatusChanged(it) })
        viewModel.rankLiveData.observe(this, Observer { onRankLoaded(it.soltaDorList) })
        // The status becomes Loading synchronously here, which makes the first onResume skip its
        // poll.
        loadRankList(sortField, sortDirection, listType, false)
    }

    /**
     * Replaces all rows at once; notifyDataSetChanged redraws the whole list on every load.
     */
    private fun onRankLoaded(bsList: List<Any>) {
        adapter.items = bsList
        adapter.notifyDataSetChanged()
    }

    /**
     * Loading shows the loading view, Failed shows the failed view, and Success or any other
     * status shows the content. The swipe indicator is cleared for every status, while the refresh
     * button keeps spinning during Loading.
     */
    private fun onStatusChanged(status: Status) {
        val statusLayout = findCachedView<FailedLoadingEmptyLayout>(R.id.flel_status_container)!!
        when (status) {
            Status.Loading -> statusLayout.showLoading(
            )
            is Status.Failed -> statusLayout.showFailed(
            )
            else -> statusLayout.showContent(
            )
        }
        findCachedView<SkinSwipeRefreshLayout>(R.id.srl_layout)!!.isRefreshing = false
        if (status != Status.Loading) {
            imgBtnRefresh.stopRotation()
        }
    }

    /**
     * On the first resume after onCreate this skips the poll, because that load left the status at
     * Loading.
     */
    override fun onResume() {
        super.onResume()
        // Market status changes are followed until onStop, also while the first load is in flight.
        MarketInfoManager.addObserver(this)
        // A missing status counts as Loading. While a load is in flight this returns before the
        // poll starts.
        if ((viewModel.statusLiveData.value ?: Status.Loading) == Status.Loading) {
            return
        }
        // When a result is already shown, the list refreshes through polling without the loading
        // view.
        loadRankList(sortField, sortDirection, listType, true)
    }

    override fun onStop() {
        super.onStop()
        // Ends market status callbacks, so onMarketStatusChanged no longer starts polls while the
        // activity is stopped.
        MarketInfoManager.removeObserver(this)
    }
}

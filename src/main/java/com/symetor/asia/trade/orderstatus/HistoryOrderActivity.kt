/*
 * Shows a trade account's past orders in a list, with filter popups, pull-to-refresh and error
 * dialogs. requestData asks HistoryOrderViewModel for orders in the last selected period and hands
 * results to a ViewModelResultConsumer along with the last selected order types and stock code.
 * Two LiveData observers drive the screen: status switches the loading and failed layout, and
 * filteredOrders rebuilds the shared items list, then adds the notes footer. Tapping an order
 * rewrites filteredOrders, which sends the list back through that same observer. The view models
 * are created before the popups, because the popups read from them, and the observers are
 * registered before the first request.
 */
package com.symetor.asia.trade.orderstatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsViewBinder
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.view.DateFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.OrderFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.SkinAwareFilterController
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.symetor.asia.trade.orderstatus.viewbinder.OrderEmptyViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFailedViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFootViewNoticeViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.HistoryOrderViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQuery
import com.symetor.asia.trade.orderstatus.viewmodel.OrderTypeFilterViewModelFactory
import com.symetor.asia.trade.orderstatus.viewmodel.ViewModelResultConsumer
import app.config2.LinkConfig
import app.order.OrderItem
import app.order.OrderItemEvent
import app.event.StickyEventBus
import models.OrderFootNotice
import com.symetor.asia.base.skin.model.createSkinView
import app.popup.CustomPopupWindow
import me.drakeet.multitype.MultiTypeAdapter
import app.host.ActionHost
import dialog.DialogAction

@Route(path = "/trade/HistoryOrderActivity")
class HistoryOrderActivity : BaseTranslucentActivity() {

    /**
     * Read once from the "tradeAccountBean" extra. It is passed to the popups and to every query,
     * and null reaches them as it is.
     */
    var tradeAccountBean: TradeAccountBean? = null

    lateinit var adapter: MultiTypeAdapter
    /**
     * This is the adapter's live backing list and is changed in place, so rows change only after
     * notifyDataSetChanged.
     */
    val items = ArrayList<Any>()

    lateinit var historyOrderViewModel: HistoryOrderViewModel
    lateinit var orderFilterViewModel: OrderFilterViewModel

    lateinit var popupWindowDelegate: SkinAwareFilterController

    /**
     * Stops repeated Loading statuses from calling showLoading again. Failed and every other
     * status reset it, and so does the retry row.
     */
    var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_history_order)

        // The safe cast gives null when the extra is missing or of another type, instead of
        // throwing.
        tradeAccountBean = intent.getSerializableExtra("tradeAccountBean") as? TradeAccountBean

        historyOrderViewModel = ViewModelProviders.of(this).get(HistoryOrderViewModel::class.java)
        // The factory takes historyOrderViewModel, so that view model has to be obtained first.
        orderFilterViewModel =
            ViewModelProviders.of(this, OrderTypeFilterViewModelFactory(application, historyOrderViewModel, true))
                .get(OrderFilterViewModel::class.java)


        val failedLoadingEmptyLayout = findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
        val colorId = R.color.resource_color_00_00
        val loadingView = LayoutInflater.from(this)
            .inflate(com.symetor.asia.resource.R.layout.resource_layout_status_loading, null).apply {
                setBackgroundResource(colorId)
            }
        failedLoadingEmptyLayout.setLoadingView(loadingView)


        findViewById<CustomToolbar>(R.id.custom_toolbar).let { toolbar ->
            toolbar.addItem(IconMenuItem(this, 0)).apply {
                setOnClickListener { this@HistoryOrderActivity.onBackPressed() }
                SkinManager.registerSkinView(
                    this@HistoryOrderActivity, createSkinView(
                        SkinAttrType.SRC,
                        "resource_skin_ic_back"
                    )
                )
            }
            toolbar.addItem(SimpleTitleMenuItem(this)).apply {
                setText(getString(R.string.trade_history_order))
                SkinManager.registerSkinView(
                    this@HistoryOrderActivity, createSkinView(
                        SkinAttrType.COLOR,
                        "resource_skin_color_text30_333544"
                    )
                )
            }
        }

        // Until the first result arrives, items holds only the notes link, so the list starts with
        // that one row.
        addFoot()

        adapter = MultiTypeAdapter(items).apply {
            register(OrderItem::class.java, OrderViewBinder {
                // The old fold value is kept before every order is reset to false, and the tapped
                // order then gets its inverse. For example, true becomes false and false becomes
                // true, so at most one order stays unfolded. A null argument leaves every order
                // folded.
                val previousOrderFold = it?.fold
                val orders = historyOrderViewModel.filteredOrders
                val ordersData = orders.value?.second ?: ArrayList()
                ordersData.forEach { it.fold = false }
                it?.run {
                    fold = previousOrderFold?.not() ?: false
                }
                // The list object stays the same but the value is assigned again, so the
                // filteredOrders observer runs and redraws. Only the second element of the pair is
                // used there.
                orders.value = "ORDER_FORM_NET" to ordersData
                if (it == null) {
                    Logs.info("update history order list item fold status, all item fold")
                } else {
                    Logs.info("update history order list item fold status, stock code = ${it.stockCode} order number = ${it.orderNumber} fold = ${it.fold}")
                }
            })
            register(OrderQuery::class.java, OrderEmptyViewBinder())
            register(Status.Failed::class.java, OrderFailedViewBinder {
                // isLoading is cleared first so that the new request shows the loading view again.
                isLoading = false
                requestData()
            })
            register(OrderFootNotice::class.java, OrderFootViewNoticeViewBinder())
            register(LinkConfig::class.java, CommonTipsViewBinder())
        }
        findViewById<RecyclerView>(R.id.rlv_order_list).apply {
            layoutManager = LinearLayoutManager(this@HistoryOrderActivity)
            adapter = this@HistoryOrderActivity.adapter
        }

        findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_order).apply {
            setOnRefreshListener {
                requestData()
            }
        }

        val stockFilterPopup = OrderFilterPopupWindow(
            this,
            true,
            this,
            orderFilterViewModel,
            tradeAccountBean
        )
        val dateFilterPopup = DateFilterPopupWindow(this, orderFilterViewModel, tradeAccountBean)

        val searchLayoutView = findViewById<View>(R.id.cl_search_layout)
        val firstLineView = findViewById<View>(R.id.v_first_line)
        val stockList = StockFilterPopupWindow(
            this,
            searchLayoutView,
            orderFilterViewModel, tradeAccountBean
        ).apply {
            // The initial keyword is the account number, or an empty string when there is no
            // account.
            searchKeyword = tradeAccountBean?.accountNum ?: ""
        }


        // linkedMapOf keeps the keys in the order "1", "2", "3". Each value pairs a selector
        // checkbox with its popup and a view; the order-type and date popups share firstLineView.
        val popupWindowMap = linkedMapOf<String, Triple<CheckBox, CustomPopupWindow, View>>(
            "1" to Triple(
                findViewById<CheckBox>(R.id.cb_order_type_selector),
                stockFilterPopup,
                firstLineView
            ),
            "2" to Triple(findViewById<CheckBox>(R.id.cb_date_selector), dateFilterPopup, firstLineView),
            "3" to Triple(findViewById<CheckBox>(R.id.cb_stock_selector), stockList, searchLayoutView)
        )
        popupWindowDelegate = SkinAwareFilterController(this, popupWindowMap)

        historyOrderViewModel.status.observe(this, Observer {
            when (it) {
                is Status.Loading -> {
                    if (!isLoading) {
                        isLoading = true
                        failedLoadingEmptyLayout.showLoading()
                    }
                }
                is Status.Failed -> {
                    isLoading = false
                    // The empty tips are cleared before the failed state is shown.
                    failedLoadingEmptyLayout.setEmptyTips("")
                    failedLoadingEmptyLayout.showFailed()
                }
                else -> {
                    isLoading = false
                }
            }

            // Every status update, Loading included, stops the pull-to-refresh spinner.
            findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_order).isRefreshing = false
        })

        historyOrderViewModel.filteredOrders.observe(this, Observer { (_, data) ->
            items.clear()
            data?.run {
                // An empty result gives two rows, the "no record" placeholder and the footer. A
                // result with n orders gives n + 1 rows.
                if (isEmpty()) {
                    items.add(OrderQuery(getString(R.string.resource_text_no_record)))
                    addFoot()
                } else {
                    items.addAll(this)
                    addFoot()
                }
            }

            adapter.notifyDataSetChanged()

            findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).run {
                // Only size 0 (null data) or 1 can pass here. An empty result has two rows, so it
                // shows the content with its placeholder row and not the empty state.
                if (!isLoading && items.size <= 1) showEmpty() else showContent()
            }
        })

        // Any OrderItemEvent on the sticky bus starts a new query. The subscription is kept in
        // destroyDisposables with the query subscriptions.
        destroyDisposables.addAll(
            StickyEventBus.getInstance().events.ofType(OrderItemEvent::class.java)
                .subscribe { requestData() }
        )

        // The first query runs only after both observers are in place, so its first status and
        // results are not missed.
        requestData()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the popups held by the controller once the activity is destroyed.
        popupWindowDelegate.release()
    }

    fun addFoot() {
        // The URL is read through the lambda rather than stored, so it reflects the server config
        // at that point. It falls back to "" when there is no statement or URL.
        val notesLink = LinkConfig(R.string.resource_text_notes_for_order_history) { _ ->
            return@LinkConfig ServerConfig.getInstance().statement?.orderHistoryUrl
                ?: ""
        }
        items.add(notesLink)
    }
    fun requestData() {
        // Each call adds a new subscription, and pull-to-refresh, retry and bus events can each
        // start one. The selected order types and stock code are read when the request is made.
        // Errors go through ActionCallback, whose lambda shows the dialog and logs the message.
        destroyDisposables.addAll(
            historyOrderViewModel.queryHistoryOrders(
                tradeAccountBean,
                orderFilterViewModel.getLastSelectedPeriod()
            ).subscribe(
                ViewModelResultConsumer(
                    historyOrderViewModel, orderFilterViewModel.getLastSelectedOrderTypes(),
                    orderFilterViewModel.getLastSelectedStockCode()
                ),
                ActionCallback(historyOrderViewModel, { it: Throwable ->
                    showRequestError(it)
                    Logs.error("query history order failed, handle zenbank error, error = ${it.message}")
                }, 4)
            )
        )
    }

    /**
     * Session errors are handled by MarketUtils and show no dialog. Otherwise: the no-connection
     * text, the server text, or the time-out text (with the code when there is one, e.g. code
     * 1001 gives "<time-out text>(1001)"). A host with an action queue shows the dialog in turn.
     */
    fun showRequestError(error: Throwable) {
        if (MarketUtils.handleSessionError(this, error)) return
        val timeOut = getString(com.symetor.asia.middleware.R.string.resource_text_request_time_out)
        val message = when (error) {
            is RequestNotConnectionException -> getString(com.symetor.asia.middleware.R.string.resource_text_request_not_connection)
            is RequestFailedException -> {
                val errorCode = error.code
                // Server text in error.data wins over the code. The code suffix is used only when
                // data is null.
                if (errorCode == null) timeOut else error.data ?: "$timeOut($errorCode)"
            }
            else -> timeOut
        }
        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(this, message)
        // Widening to Any lets the ActionHost type check compile, and the smart cast then gives
        // access to actionQueue.
        val host: Any = this
        if (host is ActionHost) {
            host.actionQueue.enqueue(DialogAction(dialog))
        } else {
            dialog.show()
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}

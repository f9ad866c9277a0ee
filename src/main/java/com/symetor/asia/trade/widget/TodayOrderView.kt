/*
 * Shows the current trade account's orders in a list card with loading, failure and empty overlays
 * that follow the skin. requestOrders queries through the operator of the activity-scoped
 * OrderWidgetViewModel, and observers registered in init apply its status and item streams to this
 * view. A query runs only while the view is attached and marked visible. It re-runs on activity
 * resume, account switch, retry and successful cancel. Failures go to showRequestError, which
 * shows a dialog.
 */
package com.symetor.asia.trade.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.MainTabSwitchNotify
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewbinder.OrderViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.OperateOrderViewModel
import app.event.StickyEventBus
import app.observer.ObserverDispatcher
import textjoin.TextJoiner
import app.host.ActionHost
import app.tab.TradeOperation
import dialog.DialogAction
import com.symetor.asia.base.skin.model.createSkinView
import io.reactivex.disposables.CompositeDisposable
import me.drakeet.multitype.MultiTypeAdapter
import app.order.OrderItem
import com.symetor.asia.middleware.R as MiddlewareR

class TodayOrderView(val activity: FragmentActivity, val tradeAccountViewModel: SwitchAccountViewModel) : FrameLayout(activity), LifecycleObserver, WidgetPage {

    /**
     * Set by onShow and cleared by onHide. requestOrders does nothing while it is false, and query
     * errors that arrive after onHide show no dialog.
     */
    var visible = false

    /**
     * Scoped to the activity, so every view in this activity that asks for OperateOrderViewModel
     * gets this same instance.
     */
    val operateOrderViewModel = ViewModelProviders.of(activity).get(OperateOrderViewModel::class.java)

    /**
     * The adapter holds this same list, so the rows shown are whatever it contains. Changing the
     * list needs an adapter notify before the rows redraw.
     */
    val orderItems = mutableListOf<Any>()

    val adapter = MultiTypeAdapter(orderItems)

    val failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    val recyclerView: RecyclerView

    /**
     * Holds the order query and cancel subscriptions. onDestroy clears it, which disposes each
     * one.
     */
    val disposables = CompositeDisposable()

    /**
     * Also activity-scoped. It owns the order operator, the status and item streams observed
     * below, and accountNum, which requestOrders sets.
     */
    val orderWidgetViewModel = ViewModelProviders.of(activity).get(OrderWidgetViewModel::class.java)

    init {
        // onResume and onDestroy below follow the activity lifecycle.
        activity.lifecycle.addObserver(this)
        // Inflating with this as parent attaches the layout to this FrameLayout, which is why
        // findViewById on this finds the list below.
        val rootView = View.inflate(activity, R.layout.trade_fragment_widget_today_order_layout, this)

        val orderOperator = orderWidgetViewModel.orderOperator

        failedLoadingEmptyLayout = rootView.findViewById(R.id.failed_loading_empty_layout)
        recyclerView = findViewById(R.id.rv_home_today_order_list)

        failedLoadingEmptyLayout.setFailedView(LayoutInflater.from(activity).inflate(R.layout.resource_layout_failed, null))
        failedLoadingEmptyLayout.setLoadingView(StatusUiHelper.createLoadingView(activity))
        failedLoadingEmptyLayout.setEmptyView(StatusUiHelper.createEmptyView(activity, R.string.resource_text_no_record))

        // The retry button of the failed view reloads the orders.
        failedLoadingEmptyLayout.setChildClickListener(R.id.rtv_retry, FailedLoadingEmptyLayout.RetryListener { requestOrders() })

        // The three state views follow the card background of the skin.
        if (activity is BaseActivity) {
            // The non-null assertions depend on the three set calls above. Moving this block
            // before them would throw.
            SkinManager.registerSkinView(activity, failedLoadingEmptyLayout.failedView!!.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"))
            SkinManager.registerSkinView(activity, failedLoadingEmptyLayout.loadingView!!.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"))
            SkinManager.registerSkinView(activity, failedLoadingEmptyLayout.emptyView!!.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"))
        }

        // canScrollVertically returns false, so the list never scrolls on its own.
        recyclerView.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Order rows get two callbacks. The first passes an item to updateOrderItemList. The
        // second cancels that order under the current account number, keeps the subscription in
        // disposables and sends any failure to showRequestError.
        adapter.register(OrderItem::class.java, OrderViewBinder(false, {
            orderWidgetViewModel.updateOrderItemList(it)
        }) {
            Logs.e("TodayOrderView click cancel order")
            disposables.add(operateOrderViewModel.cancelOrder(activity, tradeAccountViewModel.currentAccountNum, activity.supportFragmentManager, it) { t ->
                showRequestError(t)
            })
        })
        adapter.register(ListBottomMoreItem::class.java, ListBottomMoreViewBinder {
            // Switches the main tab to the trade tab's order list.
            StickyEventBus.getInstance().post(
                MainTabSwitchNotify(
                    TradeOperation.OperationKind.ORDER,
                    TradeOperation.OperationKind.ORDER.OrderOperation(2)
                )
            )
        })

        recyclerView.adapter = adapter

        orderOperator.apply {
            // Both observers belong to the activity-scoped view model and take the activity as
            // lifecycle owner. onDestroy removes the status observer by hand.
            observeStatus(activity, orderWidgetViewModel.orderObserver)
            observeHoldings(activity, orderWidgetViewModel.observer)
        }

        // Loading and failure show over an empty list only; success hides the overlay.
        orderWidgetViewModel.status.observe(activity, TodayOrderObserver(this, 0))

        // The first five orders, then "See More" (ViewModelObserver 15).
        orderWidgetViewModel.orderItems.observe(activity, ViewModelObserver(this, 15))

        // Switching trade account clears the rows, then reloads the orders. The reload is dropped
        // while hidden or detached.
        tradeAccountViewModel.observerCurrentTradeAccount(activity, ObserverDispatcher(this, 13))

        // A successful cancel reloads the orders.
        operateOrderViewModel.observeStatus(activity, TodayOrderObserver(this, 1))
    }

    /**
     * Session errors are handled by MarketUtils; other errors show the no-connection text, the
     * server text, or the time-out text (with the code when there is one).
     */
    fun showRequestError(t: Throwable) {
        if (MarketUtils.handleSessionError(activity, t)) return
        val message = when (t) {
            is RequestNotConnectionException -> activity.getString(MiddlewareR.string.resource_text_request_not_connection)
            is RequestFailedException -> {
                val code = t.code
                if (code == null) {
                    activity.getString(MiddlewareR.string.resource_text_request_time_out)
                } else {
                    // With a code, the server data wins when present. With no code, data is
                    // ignored and only the time-out text shows.
                    t.data ?: TextJoiner.joinParts(activity.getString(MiddlewareR.string.resource_text_request_time_out), "(", ")", code)
                }
            }
            else -> activity.getString(MiddlewareR.string.resource_text_request_time_out)
        }
        val dialog = CommonDialogHelper.createAlertDialog(activity, message)
        // Hosts with their own dialog queue show the dialog in turn.
        if (activity is ActionHost) {
            activity.actionQueue.enqueue(DialogAction(dialog))
        } else {
            dialog.show()
        }
    }

    fun requestOrders() {
        // Calls from onResume or an account switch are dropped before attachment or while hidden;
        // the next onShow issues the request.
        if (!isAttachedToWindow || !visible) return
        val currentTradeAccount = tradeAccountViewModel.resolveCurrentTradeAccount()
        // With no current account, accountNum becomes empty and the query still runs with the null
        // account.
        orderWidgetViewModel.accountNum = currentTradeAccount?.accountNum ?: ""
        // A failure shows a dialog only if the page is still visible when it arrives.
        disposables.add(orderWidgetViewModel.orderOperator.queryAccount(currentTradeAccount) { t ->
            if (visible) showRequestError(t)
        })
    }

    override fun onHide() {
        // Only the flag changes. A query already running continues, but its error dialog is then
        // suppressed.
        visible = false
    }


    override fun onShow() {
        // The flag must be set first, because requestOrders returns early while visible is false.
        visible = true
        requestOrders()
    }

    override fun getView(): View {
        // The page's view is this FrameLayout itself.
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Clearing disposes pending query and cancel calls, so their callbacks cannot reach this
        // destroyed view.
        disposables.clear()
        orderWidgetViewModel.orderOperator.observeHoldingsForever(orderWidgetViewModel.observer)
        orderWidgetViewModel.orderOperator.removeStatusObserver(orderWidgetViewModel.orderObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Re-queries on every resume, subject to the attached and visible checks in requestOrders.
        requestOrders()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}

/*
 * Shows today's orders for the current trade account in a swipe-refreshable list and lets the user
 * cancel an order or narrow the list by order type and stock. The list is drawn from orderItems,
 * which starts with an OrderQuery placeholder and a LinkConfig footer; MultiTypeAdapter picks a
 * binder for each item by its class. requestData sends the query with the filter values last
 * chosen in OrderFilterViewModel, and errors from querying or cancelling become alert dialogs. The
 * view models and popups are built in onViewCreated, so the lifecycle callbacks that use them must
 * not run before it. onDestroy releases the popups and removes the order observers.
 */
package com.symetor.asia.trade.orderstatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsViewBinder
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.R as ResourceR
import com.symetor.asia.trade.R
import com.symetor.asia.trade.base.BaseTradeFragment
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModelFactory
import com.symetor.asia.trade.orderstatus.view.OrderFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.SkinAwareFilterController
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.symetor.asia.trade.orderstatus.viewbinder.OrderEmptyViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFailedViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFootViewNoticeViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.OperateOrderViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderTypeFilterViewModelFactory
import com.symetor.asia.trade.orderstatus.viewmodel.TodayOrderViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQuery
import dialog.DialogAction
import app.host.ActionHost
import app.event.StickyEventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.trade_order_tab_fragement.*
import me.drakeet.multitype.MultiTypeAdapter
import models.OrderFootNotice
import app.order.OrderItem
import app.order.OrderItemEvent
import app.config2.LinkConfig
import app.dispatch.ClickDispatcher
import app.observer.ObserverDispatcher
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.middleware.guide.GuideFloatLayerHelper

class OrderTabFragment : BaseTradeFragment() {

    /**
     * Scoped to the activity, and also passed into the factory for orderFilterViewModel, so both
     * share one instance with any sibling fragment of the same activity; getPageViewModel returns
     * it, so that call fails before onViewCreated assigns it.
     */
    lateinit var todayOrderViewModel: TodayOrderViewModel

    lateinit var orderFilterViewModel: OrderFilterViewModel

    lateinit var operateOrderViewModel: OperateOrderViewModel

    lateinit var adapter: MultiTypeAdapter

    /**
     * The failed-row retry clears this before calling requestData again.
     */
    var refreshing = false

    /**
     * lateinit and assigned at the end of onViewCreated, so onInvisible and onDestroy throw if
     * they run before the view was created.
     */
    lateinit var popupWindowDelegate: SkinAwareFilterController

    lateinit var stockSearchPopupWindow: StockFilterPopupWindow

    /**
     * This same list object is handed to MultiTypeAdapter as its items, so changes to it are what
     * the list shows; after onViewCreated it holds the OrderQuery placeholder first and the
     * LinkConfig footer second.
     */
    val orderItems = ArrayList<Any>()

    override fun getPageViewModel(): BaseTradeViewModel {
        return todayOrderViewModel
    }

    override fun loadData() {
        requestData()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Closes every filter popup when the tab is hidden, so none stays open over another page.
        popupWindowDelegate.dismissAll()
    }

    override fun onVisible() {
        super.onVisible()

        // Re-queries on becoming visible only while an OrderQuery entry is still in orderItems;
        // once none is left, showing the tab sends no request.
        if (orderItems.firstOrNull { it is OrderQuery } != null) {
            requestData()
        }

        // The string key identifies this guide to GuideFloatLayerHelper, together with the guide
        // image it shows.
        GuideFloatLayerHelper.showGuideDialogOnce(requireContext(), MiddlewareR.drawable.resource_guide_trade_order, "GUIDE_TRADE_ORDER")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trade_order_tab_fragement, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs in onDestroy rather than onDestroyView, undoing the popup controller and
        // the two observers that onViewCreated registered on the activity-scoped view model.
        popupWindowDelegate.release()
        todayOrderViewModel.removeOrderListObserver()
        todayOrderViewModel.removeOrderRequestStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before the next line, because the filter view model's factory takes this
        // instance as an argument.
        todayOrderViewModel = ViewModelProviders.of(requireActivity(), BaseTradeViewModelFactory(requireActivity().application, accountViewModel)).get<TodayOrderViewModel>(TodayOrderViewModel::class.java)
        orderFilterViewModel = ViewModelProviders.of(requireActivity(), OrderTypeFilterViewModelFactory(requireActivity().application, todayOrderViewModel, false)).get<OrderFilterViewModel>(OrderFilterViewModel::class.java)
        // Scoped to this fragment, unlike the two view models above, so its cancel state ends with
        // the fragment.
        operateOrderViewModel = ViewModelProviders.of(this).get<OperateOrderViewModel>(OperateOrderViewModel::class.java)

        val failedLoadingEmptyLayout = failed_loading_empty_layout
        // Replaces the layout's loading view with the shared status-loading layout, inflated
        // without a parent and given a background colour from resources.
        failedLoadingEmptyLayout.setLoadingView(
                LayoutInflater.from(requireContext())
                        .inflate(ResourceR.layout.resource_layout_status_loading, null).apply {
                    setBackgroundResource(R.color.resource_color_00_00)
                }
        )

        val tvOrderDate = tv_order_date
        // Formats the device's current time with the default locale's digits, for example
        // four-digit year, month and day joined by hyphens.
        tvOrderDate.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

        // The placeholder entry carries the "no record" text that OrderEmptyViewBinder displays.
        val orderQuery = OrderQuery(getString(R.string.trade_today_order_no_record))
        orderItems.add(orderQuery)

        // Called after the placeholder is added, so the footer comes second in orderItems.
        addFoot()

        adapter = MultiTypeAdapter(orderItems).apply {
            // Tapping an order row passes the tapped item, which may be null, to the view model's
            // updateOrderItemList.
            register(OrderItem::class.java, OrderViewBinder(isTodayOrder = true, clickAction = { orderItem: OrderItem? ->
                todayOrderViewModel.updateOrderItemList(orderItem)
            }, cancelAction = {
                // 撤单
                destroyDisposables.addAll(operateOrderViewModel.cancelOrder(requireContext(), accountViewModel.currentAccountNum, childFragmentManager, it) { e: Throwable ->
                    val context = requireContext()
                    // A session error handled by MarketUtils ends here with no further dialog;
                    // otherwise, no connection shows the no-connection text, a
                    // RequestFailedException without a code shows the time-out text, one with a
                    // code shows its data or the time-out text plus the code, and any other error
                    // shows the time-out text.
                    if (MarketUtils.handleSessionError(context, e)) {
                        return@cancelOrder
                    }
                    if (e is RequestNotConnectionException) {
                        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, context.getString(MiddlewareR.string.resource_text_request_not_connection))
                        // When the host activity is an ActionHost, the dialog joins its dialog
                        // queue instead of showing at once, so it does not overlap other queued
                        // dialogs.
                        if (context is ActionHost) {
                            val action = DialogAction()
                            action.dialog = dialog
                            (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                        } else {
                            dialog.show()
                        }
                    } else {
                        if (e is RequestFailedException) {
                            if (e.code == null) {
                                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, context.getString(MiddlewareR.string.resource_text_request_time_out))
                                if (context is ActionHost) {
                                    val action = DialogAction()
                                    action.dialog = dialog
                                    (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                                } else {
                                    dialog.show()
                                }
                            } else {
                                // With e.data null and e.code 1001, the message is the time-out
                                // text followed by "(1001)"; when e.data is non-null it is shown
                                // as it is.
                                val message = e.data ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}(${e.code})"
                                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, message)
                                if (context is ActionHost) {
                                    val action = DialogAction()
                                    action.dialog = dialog
                                    (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                                } else {
                                    dialog.show()
                                }
                            }
                        } else {
                            val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, context.getString(MiddlewareR.string.resource_text_request_time_out))
                            if (context is ActionHost) {
                                val action = DialogAction()
                                action.dialog = dialog
                                (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                            } else {
                                dialog.show()
                            }
                        }
                    }
                })

            }))
            register(OrderFootNotice::class.java, OrderFootViewNoticeViewBinder())
            register(OrderQuery::class.java, OrderEmptyViewBinder())
            // A Status.Failed item in the list renders as a failure row whose retry clears
            // refreshing and queries again.
            register(Status.Failed::class.java, OrderFailedViewBinder {
                refreshing = false
                requestData()
            })

            register(LinkConfig::class.java, CommonTipsViewBinder())
        }

        rlv_order_list.layoutManager = LinearLayoutManager(requireContext())
        rlv_order_list.adapter = adapter

        val srlRefreshOrder = srl_refresh_order
        // The same OrderRefreshListener class is also subscribed to OrderItemEvent below, so a
        // pull-to-refresh and a posted order event are handled by that one listener type.
        srlRefreshOrder.setOnRefreshListener(OrderRefreshListener(this))

        val tvHistoryOrder = tv_history_order
        tvHistoryOrder.setOnClickListener(ClickDispatcher(this, 18))

        // Both popups receive the trade account current at this moment; an account switch later
        // does not replace them here.
        val filterPopupWindow = OrderFilterPopupWindow(requireContext(), false, this@OrderTabFragment, orderFilterViewModel, accountViewModel.currentTradeAccount)
        stockSearchPopupWindow = StockFilterPopupWindow(requireContext(), cl_search_layout, orderFilterViewModel, accountViewModel.currentTradeAccount)
        // linkedMapOf keeps insertion order, so the order-type entry comes before the stock entry;
        // each Triple pairs a selector checkbox with its popup and a view.
        popupWindowDelegate = SkinAwareFilterController(requireContext(), linkedMapOf(
                Pair("1", Triple(cb_order_type_selector, filterPopupWindow, v_second_line)),
                Pair("3", Triple(cb_stock_selector, stockSearchPopupWindow, cl_search_layout))
        ))

        // Every observer below uses this fragment as its lifecycle owner.
        todayOrderViewModel.observerOrderList(this)

        todayOrderViewModel.observerOrderRequestStatus(this)

        todayOrderViewModel.observePageStatus(this, OrderStatusObserver2(this, 0))

        todayOrderViewModel.observeOrderItems(this, ObserverDispatcher(this, 6))

        accountViewModel.observerCurrentTradeAccount(this, SwitchingObserver(this, 5))

        operateOrderViewModel.observeStatus(this, OrderStatusObserver2(this, 1))

        // Added to destroyDisposables, so the event subscription is disposed together with the
        // other requests this fragment started.
        destroyDisposables.addAll(StickyEventBus.getInstance().subject.ofType(OrderItemEvent::class.java).subscribe(OrderRefreshListener(this)))
    }

    /**
     * Reads the filter's last selected order types and stock code on each call, so a retry or
     * refresh uses whatever was chosen last.
     */
    fun requestData() {
        val orderTypes = orderFilterViewModel.getLastSelectedOrderTypes()

        destroyDisposables.addAll(todayOrderViewModel.queryTodayOrder(orderTypes, orderFilterViewModel.getLastSelectedStockCode()) { e: Throwable ->
            if (!visible) {
                return@queryTodayOrder
            }
            val context = requireContext()
            // The same branches as the cancel handler, except that the session-handled case falls
            // through to the log line instead of returning.
            if (!MarketUtils.handleSessionError(context, e)) {
                if (e is RequestNotConnectionException) {
                    val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, context.getString(MiddlewareR.string.resource_text_request_not_connection))
                    if (context is ActionHost) {
                        val action = DialogAction()
                        action.dialog = dialog
                        (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                    } else {
                        dialog.show()
                    }
                } else {
                    if (e is RequestFailedException) {
                        if (e.code == null) {
                            val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, context.getString(MiddlewareR.string.resource_text_request_time_out))
                            if (context is ActionHost) {
                                val action = DialogAction()
                                action.dialog = dialog
                                (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                            } else {
                                dialog.show()
                            }
                        } else {
                            val message = e.data ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}(${e.code})"
                            val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, message)
                            if (context is ActionHost) {
                                val action = DialogAction()
                                action.dialog = dialog
                                (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                            } else {
                                dialog.show()
                            }
                        }
                    } else {
                        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, context.getString(MiddlewareR.string.resource_text_request_time_out))
                        if (context is ActionHost) {
                            val action = DialogAction()
                            action.dialog = dialog
                            (context as ActionHost).dialogQueue().enqueue(*arrayOf(action))
                        } else {
                            dialog.show()
                        }
                    }
                }
            }
            // Runs for every error received while visible, including ones MarketUtils already
            // handled.
            Logs.error("query today order failed, handle ccba error, error = ${e.message}")
        })
    }

    fun addFoot() {
        // The URL is supplied in a lambda, so it is read from ServerConfig when LinkConfig calls
        // it, not when the footer is built.
        val linkConfig = LinkConfig(R.string.resource_text_notes_for_order_status) {
            ServerConfig.getInstance().orderTodayPageUrl
        }
        // Appends without checking, so each call adds another footer entry.
        orderItems.add(linkConfig)
    }

}

package com.symetor.asia.trade.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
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
import format.MessageFormatter
import io.reactivex.disposables.CompositeDisposable
import me.drakeet.multitype.MultiTypeAdapter
import navigation.Tabs.Main.MainTabId
import navigation.Tabs.Main.MainTabId.MainTabSwitchEvent
import app.order.OrderItem
import skin.SkinViewHelper
import com.symetor.asia.middleware.R as MiddlewareR

/**
 * Order widget for today's orders. Its observers are bound to the activity's lifecycle, so they
 * outlive the widget unless removed in onDestroy.
 */
class TodayOrderView(private val activity: FragmentActivity, private val tradeAccountViewModel: SwitchAccountViewModel) : FrameLayout(activity), LifecycleObserver, WidgetPage {

    private var visible = false

    /**
     * Scoped to the activity, so this instance is shared with any other view in the same activity
     * that asks for it.
     */
    private val operateOrderViewModel = ViewModelProviders.of(activity).get(OperateOrderViewModel::class.java)

    private val orderItems = mutableListOf<Any>()

    /**
     * The adapter holds this exact list instance. Update it in place and notify; never replace the
     * list.
     */
    private val adapter = MultiTypeAdapter(orderItems)

    private val failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    private val recyclerView: RecyclerView

    private val disposables = CompositeDisposable()

    private val orderWidgetViewModel = ViewModelProviders.of(activity).get(OrderWidgetViewModel::class.java)

    init {
        val rootView = View.inflate(activity, R.layout.trade_fragment_widget_today_order_layout, this)

        val orderOperator = orderWidgetViewModel.orderOperator

        failedLoadingEmptyLayout = rootView.findViewById(R.id.failed_loading_empty_layout)
        recyclerView = findViewById(R.id.rv_home_today_order_list)

        failedLoadingEmptyLayout.failedView = LayoutInflater.from(activity).inflate(R.layout.resource_layout_failed, null)
        failedLoadingEmptyLayout.loadingView = StatusUiHelper.createLoadingView(activity)
        failedLoadingEmptyLayout.emptyView = StatusUiHelper.createEmptyView(activity, R.string.resource_text_no_record)

        failedLoadingEmptyLayout.setOnRetryListener(R.id.rtv_retry) { }

        val failedSkinBinding = SkinViewHelper.createSkinView(failedLoadingEmptyLayout.failedView, SkinAttrType.BACKGROUND, "resource_skin_color_card_fe")
        val loadingSkinBinding = SkinViewHelper.createSkinView(failedLoadingEmptyLayout.loadingView, SkinAttrType.BACKGROUND, "resource_skin_color_card_fe")
        val emptySkinBinding = SkinViewHelper.createSkinView(failedLoadingEmptyLayout.emptyView, SkinAttrType.BACKGROUND, "resource_skin_color_card_fe")

        if (activity is BaseActivity<*>) {
            SkinManager.registerSkinView(activity, failedSkinBinding)
        }
        if (activity is BaseActivity<*>) {
            SkinManager.registerSkinView(activity, loadingSkinBinding)
        }
        if (activity is BaseActivity<*>) {
            SkinManager.registerSkinView(activity, emptySkinBinding)
        }

        // Vertical scrolling is turned off, so this list never scrolls on its own and scroll
        // gestures pass to the enclosing view.
        recyclerView.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }


        // The first lambda feeds list changes back to the view model. The second cancels the
        // tapped order for the current account and maps any error to a dialog.
        adapter.register(OrderItem::class.java, OrderViewBinder(false, {
            orderWidgetViewModel.updateOrderItemList(it)
        }) {
            Logs.e("TodayOrderView click cancel order")
            disposables.c(operateOrderViewModel.cancelOrder(activity, tradeAccountViewModel.currentAccountNum, activity.supportFragmentManager, it) { t ->
                if (MarketUtils.handleSessionError(activity, t)) return@cancelOrder
                when (t) {
                    is RequestNotConnectionException -> {
                        activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, activity.getString(MiddlewareR.string.resource_text_request_not_connection)))
                    }
                    is RequestFailedException -> {
                        val code = t.code
                        val message = t.data
                        if (code == null) {
                            activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, activity.getString(MiddlewareR.string.resource_text_request_time_out)))
                        } else {
                            // A server message takes priority. Without one, the time-out text is
                            // shown joined with the code in parentheses.
                            val content = message
                                    ?: MessageFormatter.joinParts(activity.getString(MiddlewareR.string.resource_text_request_time_out), "(", ")", code)
                            activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, content))
                        }
                    }
                    else -> activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, activity.getString(MiddlewareR.string.resource_text_request_time_out)))
                }
            })
        })
        adapter.register(ListBottomMoreItem::class.java, ListBottomMoreViewBinder {
            // Posted on the sticky bus as a main tab switch to MainTabSwitchEvent(2).
            StickyEventBus.getInstance().post(MainTabSwitchNotify(MainTabId, MainTabSwitchEvent(2)))
        })

        recyclerView.adapter = adapter

        orderOperator.apply {
            observeStatus(activity, orderWidgetViewModel.orderObserver)
            observeHoldings(activity, orderWidgetViewModel.observer)
        }

        // The second destructured component is the load status. Each status maps to one state of
        // the status layout.
        orderWidgetViewModel.status.observe(activity, Observer { (_, status) ->
            when (status) {
                Status.START -> failedLoadingEmptyLayout.setAnimationStatus(ISimpleStatusView.AnimationStatus.LOADING)
                Status.SUCCESS -> failedLoadingEmptyLayout.setAnimationStatus(ISimpleStatusView.AnimationStatus.DATA)
                Status.ERROR -> failedLoadingEmptyLayout.setAnimationStatus(ISimpleStatusView.AnimationStatus.FAILED)
            }
        })

        // The list is replaced wholesale. An empty result shows the empty view even when the
        // status observer has just set DATA.
        orderWidgetViewModel.orderItems.observe(activity, Observer {
            orderItems.clear()
            orderItems.addAll(it)
            if (orderItems.isEmpty()) {
                failedLoadingEmptyLayout.setAnimationStatus(ISimpleStatusView.AnimationStatus.EMPTY)
            } else {
                failedLoadingEmptyLayout.setAnimationStatus(ISimpleStatusView.AnimationStatus.DATA)
            }
            adapter.notifyDataSetChanged()
        })

        // Switching trade account reloads the orders. The reload is dropped while hidden or
        // detached.
        tradeAccountViewModel.observerCurrentTradeAccount(activity) {
            requestOrders()
        }

        // Only START is mapped, so a cancel shows the loading state. The result is left to the
        // order list and status observers.
        operateOrderViewModel.observeStatus(activity, Observer { (_, status) ->
            when (status) {
                Status.START -> failedLoadingEmptyLayout.setAnimationStatus(ISimpleStatusView.AnimationStatus.LOADING)

            }
        })
    }


    private fun requestOrders() {
        // Skipped while detached or hidden. onShow and onResume call again, so a skipped request
        // is retried when the page comes back.
        if (!isAttachedToWindow || !visible) return
        val currentTradeAccount = tradeAccountViewModel.resolveCurrentTradeAccount()
        // With no current account, an empty account number is stored.
        orderWidgetViewModel.accountNum = currentTradeAccount?.accountNum ?: ""
        disposables.c(orderWidgetViewModel.orderOperator.queryAccount(currentTradeAccount) { t ->
            if (!visible) return@queryAccount
            if (MarketUtils.handleSessionError(activity, t)) return@queryAccount
            when (t) {
                is RequestNotConnectionException -> {
                    activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, activity.getString(MiddlewareR.string.resource_text_request_not_connection)))
                }
                is RequestFailedException -> {
                    val code = t.code
                    val message = t.data
                    if (code == null) {
                        activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, activity.getString(MiddlewareR.string.resource_text_request_time_out)))
                    } else {
                        val content = message ?: MessageFormatter.joinParts(activity.getString(MiddlewareR.string.resource_text_request_time_out), "(", ")", code)
                        activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, content))
                    }
                }
                else -> activity.showDialogIfPossible(CommonDialogHelper.createAlertDialog(activity, activity.getString(MiddlewareR.string.resource_text_request_time_out)))
            }
        })
    }

    override fun onHide() {
        visible = false
    }


    override fun onShow() {
        visible = true
        requestOrders()
    }

    override fun getView(): View {
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.g()
        orderWidgetViewModel.orderOperator.observeHoldingsForever(orderWidgetViewModel.observer)
        // Undoes the status observer registered in init.
        orderWidgetViewModel.orderOperator.removeStatusObserver(orderWidgetViewModel.orderObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        requestOrders()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}

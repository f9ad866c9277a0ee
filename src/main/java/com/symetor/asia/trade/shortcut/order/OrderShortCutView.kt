/*
 * Shows the current trade account's orders as a non-scrolling list inside a layout that switches
 * among loading, empty and failed views. The host drives it through ShortcutPage: resume registers
 * order-status and holdings observers with the activity as owner and loads, pause clears the
 * resumed flag and moves those observers, and release reloads. Loading runs only while the resumed
 * flag is set. Every request disposable goes into one CompositeDisposable, which is cleared on the
 * activity's ON_DESTROY. LiveData from three activity-scoped view models feeds observer objects
 * built from this view plus a state number, and request failures end in an alert dialog built by
 * showRequestError.
 */
package com.symetor.asia.trade.shortcut.order

import app.host.ActionItem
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
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewbinder.OrderViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.OperateOrderViewModel
import com.symetor.asia.trade.shortcut.ShortcutPage
import com.symetor.asia.trade.shortcut.TradeShortcutContainer
import com.symetor.asia.trade.shortcut.TradeShortcutContainerViewModel
import com.symetor.asia.trade.widget.OrderWidgetViewModel
import dialog.DialogAction
import app.host.ActionHost
import io.reactivex.disposables.CompositeDisposable
import me.drakeet.multitype.MultiTypeAdapter
import app.order.OrderItem
import textjoin.TextJoiner

/**
 * The activity is both the FrameLayout's context and, through the activity field, the owner of
 * every view model and LiveData subscription made here.
 */
class OrderShortCutView(
    activity: BaseActivity,
    val tradeAccountViewModel: SwitchAccountViewModel,
    val listener: TradeShortcutContainer.LoadingListener?
) : FrameLayout(activity), LifecycleObserver, ShortcutPage {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Reloads, but loadOrders returns at once unless the page is resumed.
     */
    override fun release() {
        //数据更新，加载所有
        loadOrders()
    }

    override fun pause() {
        // Cleared first, so errors from queries still in flight are no longer shown, because the
        // callback in loadOrders checks this flag.
        resumed = false
        // The holdings observer is re-registered through observeHoldingsForever, while the status
        // observer is removed.
        orderWidgetViewModel.orderOperator.observeHoldingsForever(orderWidgetViewModel.observer)
        orderWidgetViewModel.orderOperator.removeStatusObserver(orderWidgetViewModel.orderObserver)
    }

    override fun resume() {
        // Set before loadOrders, or its guard would skip the load.
        resumed = true

        val owner: FragmentActivity = activity

        orderWidgetViewModel.orderOperator.observeStatus(owner, orderWidgetViewModel.orderObserver)
        orderWidgetViewModel.orderOperator.observeHoldings(owner, orderWidgetViewModel.observer)

        loadOrders()
    }

    override fun refresh() {

    }

    val activity: FragmentActivity = activity
    /**
     * Gates both loading and error dialogs, and is flipped only by resume and pause.
     */
    var resumed = false
    var tradeAccountNum: String? = null

    /**
     * The view models are fetched per activity, so every view built in the same activity shares
     * them. All three are first touched in init.
     */
    val operateOrderViewModel: OperateOrderViewModel by lazy {
        ViewModelProviders.of(activity).get(OperateOrderViewModel::class.java)
    }
    val containerViewModel: TradeShortcutContainerViewModel by lazy {
        ViewModelProviders.of(activity, TradeShortcutContainerViewModel.Factory(activity)).get(TradeShortcutContainerViewModel::class.java)
    }
    val orderWidgetViewModel: OrderWidgetViewModel by lazy {
        ViewModelProviders.of(activity).get(OrderWidgetViewModel::class.java)
    }
    /**
     * The adapter is built on this same list.
     */
    val items = ArrayList<OrderItem>()
    val failedLoadingEmptyLayout: FailedLoadingEmptyLayout
    val disposables = CompositeDisposable()
    val recyclerView: RecyclerView

    val adapter: MultiTypeAdapter

    init {
        // Without this, the annotated onResume and onDestroy would never run.
        activity.lifecycle.addObserver(this)

        // Passing this as root attaches the inflated layout to this FrameLayout.
        val rootView = View.inflate(context, R.layout.trade_fragment_widget_today_order_layout, this)

        failedLoadingEmptyLayout = rootView.findViewById(R.id.failed_loading_empty_layout)
        recyclerView = findViewById(R.id.rv_home_today_order_list)

        failedLoadingEmptyLayout.setFailedView(LayoutInflater.from(context).inflate(R.layout.resource_layout_failed, null))
        failedLoadingEmptyLayout.setLoadingView(StatusUiHelper.createLoadingView(context, DEFAULT_STATE, 14))
        failedLoadingEmptyLayout.setEmptyView(StatusUiHelper.createEmptyView(
            context, R.string.resource_text_no_record, 58, null))

        //重试
        failedLoadingEmptyLayout.setChildClickListener(R.id.rtv_retry, OrderShortCutCallback(this, DEFAULT_STATE))

        // Vertical scrolling is switched off in the list itself.
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // This local value shadows the field until it is assigned below.
        val adapter = MultiTypeAdapter(items, 6)
        // The cancel callback reads the account number at click time, keeps its disposable for
        // cleanup on destroy, and routes failures to showRequestError.
        adapter.register(
            OrderItem::class.java, OrderViewBinder(
                false,
                { orderWidgetViewModel.updateOrderItemList(it) },
                { item ->
                    disposables.add(operateOrderViewModel.cancelOrder(context, tradeAccountViewModel.currentAccountNum,
                        activity.supportFragmentManager, item) { error ->
                        showRequestError(error)
                    })
                }
            )
        )
        this.adapter = adapter
        recyclerView.adapter = this.adapter

        //加载
        orderWidgetViewModel.status.observe(activity, OrderShortCutStatusObserver(this, DEFAULT_STATE))
        //数据监听
        orderWidgetViewModel.orderItems.observe(activity, OrderShortCutListObserver(this, DEFAULT_STATE))

        containerViewModel.observerStockModel(activity, ViewModelObserver(this, 0x0B))

        //交易账号刷新回调
        containerViewModel.observerCurrentTradeAccount(activity, OrderShortCutStatusObserver(this, 1))

        //撤单回调
        operateOrderViewModel.observeStatus(activity, OrderShortCutListObserver(this, 1))
    }

    override fun getView(): View = this

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Fires on every activity resume, but still loads only when the page is resumed.
        loadOrders()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The cancel and query requests it holds are disposed, and the container can still accept
        // new ones.
        disposables.clear()
    }

    fun loadOrders() {
        if (!resumed) {
            return
        }

        // May be null. The account number then falls back to an empty string, and the null account
        // is passed on to queryAccount.
        val currentAccount = tradeAccountViewModel.resolveCurrentTradeAccount()

        orderWidgetViewModel.accountNum = currentAccount?.accountNum ?: ""

        val disposable = orderWidgetViewModel.orderOperator.queryAccount(currentAccount) {
            // Checked again because the error can arrive after pause.
            if (resumed) showRequestError(it)
        }

        disposables.add(disposable)
    }

    /**
     * Session errors are fully handled by MarketUtils. Other errors pick a dialog text by their
     * type: no connection, the server text, or the time-out text (with the code when present).
     * Contexts that implement ActionHost queue the dialog; any other context shows it at once.
     */
    fun showRequestError(error: Throwable) {
        // Read into a local val so the ActionHost check below can smart-cast it.
        val context = context
        // When MarketUtils reports the error as handled, no dialog is shown.
        if (MarketUtils.handleSessionError(context, error)) return
        val message = when (error) {
            is RequestNotConnectionException -> context.getString(MiddlewareR.string.resource_text_request_not_connection)
            is RequestFailedException -> {
                val code = error.code
                if (code == null) {
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                } else {
                    // For example, a failure with a code but null data shows TextJoiner.joinParts
                    // over the time-out text, "(", ")" and the code, while non-null data is shown
                    // as it is.
                    error.data ?: TextJoiner.joinParts(context.getString(MiddlewareR.string.resource_text_request_time_out), "(", ")", code)
                }
            }
            else -> context.getString(MiddlewareR.string.resource_text_request_time_out)
        }
        val dialog = CommonDialogHelper.createAlertDialog(context, message)
        // Queued dialogs wait for the host's action queue instead of showing at once.
        if (context is ActionHost) {
            context.actionQueue.enqueue(DialogAction(dialog))
        } else {
            dialog.show()
        }
    }

}

/*
 * Shows the trade shortcut's place-order form as a RecyclerView whose rows are drawn by
 * MultiTypeAdapter binders, and each binder shares the activity-scoped
 * PlaceOrderShortcutViewModel. The constructor wires the adapter and registers observers on the
 * container view model, the portfolio buy-power service and the page's own view model; each
 * observer receives this view and a mode constant. The container drives the page through resume,
 * pause, refresh and release. resume and pause toggle the visible flag, attach or detach the stock
 * observer, and start or cancel base-info requests held in disposables. The operator button starts
 * the order flow: checkOrderParams, then prepareOrder under a loading dialog, then the reused
 * confirm dialog, whose submitOrder calls placeOrder. Failures go through errorToast and
 * showAlert.
 */
package com.symetor.asia.trade.shortcut.placeorder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import com.symetor.asia.network.transformer.CcbaMarketOrderNonTradingTimeException
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderExpireDateViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderLinkViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderPriceViewBinder
import com.symetor.asia.trade.shortcut.ShortcutPage
import com.symetor.asia.trade.shortcut.TradeShortcutContainer
import com.symetor.asia.trade.shortcut.TradeShortcutContainerViewModel
import dialog.DialogAction
import app.host.ActionHost
import app.host.ActionItem
import app.order.OrderItemEvent
import app.event.StickyEventBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import java.math.BigDecimal
import app.widget.AppLanguage
import me.drakeet.multitype.MultiTypeAdapter
import trade.model.DateRangeState
import trade.model.UrlConfig
import trade.model.MarketStatusError
import trade.model.OrderTypeState
import trade.model.PlaceOrderState
import trade.model.PlaceOrderStockBean
import trade.model.PriceSpreadState
import trade.model.RequestConfig
import trade.model.Toggle
import app.hex.ParseUtils.parseBigDecimal
import app.hex.StringUtils.subStringSafe
import com.symetor.asia.middleware.R as MiddlewareR

/**
 * 交易快捷中心：下单
 */
class PlaceOrderView(
    val activity: BaseActivity,
    tradeAccountViewModel: SwitchAccountViewModel,
    val container: TradeShortcutContainer.LoadingListener?
) : FrameLayout(activity), ShortcutPage {

    /**
     * Returns itself, so the container attaches this FrameLayout directly as the page view.
     */
    override fun getView(): View = this

    /**
     * Set to true in resume and to false in pause. While false, request errors are dropped without
     * an alert and onAccountChanged starts no request.
     */
    var visible = false

    /**
     * Last account passed to onAccountChanged. resume reads it to decide whether to query buy
     * power after base info loads.
     */
    var currentAccount: TradeAccountBean? = null

    /**
     * Scoped to the activity, so every caller with the same activity and class receives the same
     * instance.
     */
    val containerViewModel by lazy {
        ViewModelProviders.of(activity, TradeShortcutContainerViewModel.Factory(activity))
            .get(TradeShortcutContainerViewModel::class.java)
    }

    /**
     * Activity-scoped, and it is the same instance handed to every binder registered in init, so
     * the binders and this view read and write shared state.
     */
    val viewModel by lazy {
        ViewModelProviders.of(activity).get(PlaceOrderShortcutViewModel::class.java)
    }

    /**
     * Holds the requests started during one visible period. pause clears it, which disposes them.
     */
    val disposables = CompositeDisposable()

    /**
     * One dialog is reused for every order. showConfirmLoading resets its arguments, requester and
     * listener before each show.
     */
    val confirmDialog = OrderConfirmDialog()

    /**
     * True after construction or refresh until one stock update has been processed. Only then does
     * a tradable stock's quote price get copied into the form, so later quote updates leave the
     * entered price alone.
     */
    var firstStockUpdate = true

    /**
     * Starts true and is recomputed by updateBuyPower. resume queries buy power only while it is
     * true.
     */
    var buyPowerEmpty = true

    /**
     * Shared error handler for requests started by this page. It alerts only while the page is
     * visible.
     */
    val requestErrorAction: (Throwable) -> Unit = {
        if (visible) {
            errorToast(activity, it)
        }
    }

    /**
     * Kept in a field so pause removes exactly the instance that resume added.
     */
    val stockModelObserver = PlaceOrderViewObserver(this, PlaceOrderViewObserver.DEFAULT)

    lateinit var content: RecyclerView

    lateinit var adapter: MultiTypeAdapter

    init {
        // Inflating with this view as root attaches the layout and returns this view, so the
        // layout params below size the page itself: full width, height wrapping the list.
        LayoutInflater.from(activity).inflate(R.layout.trade_layout_trade_shortcut, this)
            .apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

        content = findViewById(R.id.rv_content)
        adapter = MultiTypeAdapter()
        // The adapter picks a binder by the class of each item, so every item shown must be an
        // instance of one of the registered classes.
        adapter.register(
            OrderTypeState::class.java,
            PlaceOrderTypeViewBinder(activity, viewModel)
        )
        adapter.register(
            PriceSpreadState::class.java,
            PlaceOrderPriceViewBinder(activity, viewModel)
        )
        adapter.register(
            RequestConfig::class.java,
            PlaceOrderAmountViewBinder(activity, viewModel)
        )
        adapter.register(
            DateRangeState::class.java,
            PlaceOrderExpireDateViewBinder(activity, viewModel)
        )
        // Nothing happens while the market is flagged unavailable. When the parameters fail the
        // check, the failure is treated as a forced interruption: the session handler gets the
        // first chance, and a time-out alert is shown otherwise.
        adapter.register(
            PlaceOrderState::class.java,
            PlaceOrderOperatorViewBinder(activity, viewModel) { operator: String ->
                if (!viewModel.tradeStatusErrorContainer.isMarketUnavailable()) {
                    if (viewModel.checkOrderParams(operator)) {
                        // Earlier interaction errors are cleared first, so stale alerts do not
                        // appear over the new attempt.
                        viewModel.resetOrderInteractiveErrorData()
                        showConfirmLoading { onShow, onError ->
                            if (operator == "B") {
                                viewModel.prepareOrder(
                                    viewModel.currentTradeAccount,
                                    "B",
                                    "INVAPP",
                                    onShow,
                                    onError
                                )
                            } else {
                                viewModel.prepareOrder(
                                    viewModel.currentTradeAccount,
                                    "S",
                                    "INVAPP",
                                    onShow,
                                    onError
                                )
                            }
                        }
                    } else {
                        if (!MarketUtils.handleSessionError(activity, CcbaForceInterruptException())) {
                            showAlert(
                                activity,
                                activity.getString(MiddlewareR.string.resource_text_request_time_out)
                            )
                        }
                    }
                }
            }
        )
        adapter.register(
            UrlConfig::class.java,
            PlaceOrderLinkViewBinder()
        )

        // A vertical linear list, with one row per state item.
        content.layoutManager = LinearLayoutManager(activity)
        content.adapter = adapter

        // Buy-power updates are observed for the whole activity lifetime, not only while the page
        // is visible.
        PortfolioListServiceHolder.portfolioListService.observeBuyPower(activity,
            PlaceOrderAccountObserver(this, PlaceOrderAccountObserver.DEFAULT))

        // This observer stays for the activity lifetime. stockModelObserver is a second observer
        // that is added only between resume and pause.
        containerViewModel.observerStockModel(activity,
            PlaceOrderShortcutObserver(this, PlaceOrderShortcutObserver.DEFAULT))
        containerViewModel.observerCurrentTradeAccount(activity,
            PlaceOrderViewObserver(this, PlaceOrderViewObserver.ACCOUNT_CHANGED))

        viewModel.placeOrderDataList.observe(activity,
            PlaceOrderAccountObserver(this, PlaceOrderAccountObserver.ACCOUNT_SHOWN))

        // Input errors and market status errors are reported with an alert while shown.
        viewModel.observeOrderInteractiveError(activity, PlaceOrderShortcutObserver(this, 1))

        // Trade status errors raised by onStockModelChanged reach the user through this observer.
        viewModel.observeTradeStatusError(activity, PlaceOrderViewObserver(this, 2))

        // The container's progress follows the base-info request.
        viewModel.placeOrderStatus.observe(activity, PlaceOrderAccountObserver(this, 2))
    }

    /**
     * A request is added to both collections. pause cancels it through disposables, and the
     * activity's list disposes it on destroy if pause never ran.
     */
    fun trackRequest(disposable: Disposable) {
        disposables.add(disposable)
        activity.destroyDisposables.addAll(disposable)
    }

    override fun resume() {
        // Set before any request starts, so errors raised by these requests are shown.
        this.visible = true
        containerViewModel.observerStockModel(activity, stockModelObserver)

        // After base info loads, buy power is queried only when an account is known and no
        // buy-power value is held yet. That query is tied to the activity only, so pause does not
        // cancel it.
        val disposable = viewModel.getPlaceOrderBaseInfo(
            {
                currentAccount?.let {
                    if (buyPowerEmpty) {
                        activity.destroyDisposables.addAll(
                            PortfolioListServiceHolder.portfolioListService.queryBuyPower(
                                it,
                                requestErrorAction
                            ).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
                        )
                    }
                }
            }, requestErrorAction)

        trackRequest(disposable)
    }

    override fun pause() {
        // Mirrors resume: the page hides, detaches the visible-only stock observer and disposes
        // its pending requests.
        visible = false
        containerViewModel.removeStockModelObserver(stockModelObserver)
        disposables.clear()
    }

    override fun refresh() {
        // Re-arms the one-time price copy, so the next tradable stock update fills the price field
        // again.
        this.firstStockUpdate = true
    }

    /**
     * Base info is re-fetched only after a failure. A success callback then queries buy power for
     * the view model's account without checking buyPowerEmpty.
     */
    override fun release() {
        // The base info is only requested again when the last request failed
        val disposable = if (viewModel.placeOrderStatus.value !is Status.Failed) {
            // An already disposed placeholder keeps the trackRequest call below the same in both
            // branches.
            Disposables.disposed()
        } else {
            viewModel.getPlaceOrderBaseInfo(
                {
                    viewModel.currentTradeAccount?.let {
                        activity.destroyDisposables.addAll(
                            PortfolioListServiceHolder.portfolioListService.queryBuyPower(
                                it,
                                requestErrorAction
                            ).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
                        )
                    }
                }, requestErrorAction)
        }
        trackRequest(disposable)
        // Trade base info is queried on every release, tied only to the activity's lifetime.
        activity.destroyDisposables.addAll(viewModel.queryTradeBaseInfo())
    }

    fun updateBuyPower(cash: AccountBuyPowerAndMarginCash) {
        // The flag becomes true only when margin, HK and SH buy power are all empty. If any one
        // has text, resume skips the buy-power query.
        this.buyPowerEmpty = cash.buyPower.marginBuyPower.isEmpty() && cash.buyPower.baseHkBuyPower.isEmpty() && cash.buyPower.baseShBuyPower.isEmpty()
        viewModel.updateBuyPower(cash)
    }

    /**
     * A null model is ignored. The stock bean keeps the name only in the field for the current app
     * language and sets the other two to null.
     */
    fun updateStockInfo(
        it: StockTradeShortcutModel?
    ) {
        if (it == null) {
            return
        }
        viewModel.stockBeanData.apply {
            val stockBean = PlaceOrderStockBean(
                marketType = it.marketCode,
                stockCode = it.stockCode,
                chineseName = it.stockName.takeIf { AppLanguage.isChinese() },
                traditionalName = it.stockName.takeIf { AppLanguage.isTraditional() },
                englishName = it.stockName.takeIf { AppLanguage.isEnglish() },
                stockType = it.stockType
            )
            // The change is copied field by field into the existing bean without assigning value,
            // so no new emission is sent from here. When value is null, nothing is copied, but the
            // expiry selection is still updated.
            if (value != stockBean) {
                Logs.info("setup trade shortcut stock info $stockBean")
                value?.let { data ->
                    data.marketType = stockBean.marketType
                    data.stockCode = stockBean.stockCode
                    data.chineseName = stockBean.chineseName
                    data.traditionalName = stockBean.traditionalName
                    data.englishName = stockBean.englishName
                    data.stockType = stockBean.stockType
                }
                viewModel.updateExpireDateSelection(true)
            }
        }

        // The base info is only requested again when the last request failed
        val disposable = if (viewModel.placeOrderStatus.value !is Status.Failed) {
            Disposables.disposed()
        } else {
            viewModel.getPlaceOrderBaseInfo(null, { error ->
                if (visible) {
                    errorToast(activity, error)
                }
            })
        }
        trackRequest(disposable)
        activity.destroyDisposables.addAll(viewModel.queryTradeBaseInfo())
    }

    fun onAccountChanged(it: TradeAccountBean?) {
        // The blank placeholder clears the previous account's buy power and sets buyPowerEmpty,
        // before the new account is stored.
        updateBuyPower(AccountBuyPowerAndMarginCash("", AccountBuyPower("", "", "")))
        viewModel.currentTradeAccount = it
        viewModel.updateAccountType(it?.accountType)
        viewModel.updateExpireDateSelection()

        // Stored for resume, so switching accounts while hidden is picked up when the page is
        // shown again.
        currentAccount = it

        // A null account only clears the state. A request starts only when an account exists and
        // the page is visible.
        if (visible) {
            if (it != null) {
                // Buy power is queried after every successful load, without the buyPowerEmpty
                // check, because the reset above has already emptied it.
                val disposable =
                    viewModel.getPlaceOrderBaseInfo({ activity.destroyDisposables.addAll(PortfolioListServiceHolder.portfolioListService.queryBuyPower(it, requestErrorAction).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())) }, requestErrorAction)
                trackRequest(disposable)
            }
        }
    }

    /**
     * A null model is ignored. Whichever branch runs, firstStockUpdate ends false, so if the first
     * update hits the status branch, no price is copied until refresh is called.
     */
    fun onStockModelChanged(it: StockTradeShortcutModel?) {
        if (it == null) {
            return
        }
        viewModel.checkShPermission()
        // When checkStockStatus accepts the status, the price limits and spread are wiped and
        // marked invalid. For status "S", the last price is kept as minPrice.
        if (viewModel.checkStockStatus(it.stockStatus)) {
            viewModel.stockPriceData.apply {
                value?.minPrice = null
                value?.spread = null
                value?.rangeBean?.clear()
                value?.unit = null
                value?.isValid = false
                if ("S" == it.stockStatus) {
                    value?.minPrice = parseBigDecimal(it.stockPrice)
                }
                // The object was changed in place, so reassigning the same value forces observers
                // to be notified.
                value = value
            }
            // The amount state's timestamp and retry counter restart for the new stock, and the
            // same reassignment notifies observers.
            viewModel.stockAmountData.apply {
                value?.lastTimestamp = null
                value?.retryCount = 0
                value = value
            }
            val stockPrice = viewModel.stockPrice
            viewModel.updateOrderValue(
                stockPrice, BigDecimal.valueOf(viewModel.stockAmount)
            )

            // Each of the four status codes raises its own error. Any other accepted code raises
            // none.
            when (it.stockStatus) {
                "D" -> {
                    viewModel.triggerTargetTradeStatusError(
                        MarketStatusError.StockStatusError.Delisted
                    )
                }
                "S" -> {
                    viewModel.triggerTargetTradeStatusError(
                        MarketStatusError.StockStatusError.HaltTrade
                    )
                }
                "U" -> {
                    viewModel.triggerTargetTradeStatusError(
                        MarketStatusError.StockStatusError.WaitIpo
                    )
                }
                "Z" -> {
                    viewModel.triggerTargetTradeStatusError(
                        MarketStatusError.StockStatusError.SuspendedIpo
                    )
                }
            }
        } else {
            // All four stock status errors are cleared, so a stock that trades again loses its
            // earlier banner.
            viewModel.clearTargetTradeStatusError(MarketStatusError.StockStatusError.Delisted)
            viewModel.clearTargetTradeStatusError(MarketStatusError.StockStatusError.HaltTrade)
            viewModel.clearTargetTradeStatusError(MarketStatusError.StockStatusError.WaitIpo)
            viewModel.clearTargetTradeStatusError(MarketStatusError.StockStatusError.SuspendedIpo)
            if (firstStockUpdate) {
                viewModel.changeStockPrice(parseBigDecimal(it.stockPrice))
            }
        }
        firstStockUpdate = false
    }

    /**
     * Returns true only after showing the market-order alert, so the caller can fall back to its
     * generic message.
     */
    fun handleNonTradingTimeError(e: Throwable, context: Context): Boolean {
        if (e is CcbaMarketOrderNonTradingTimeException) {
            showAlert(
                context,
                context.getString(R.string.trade_text_market_order_non_trading_time)
            )
            return true
        }
        return false
    }

    /**
     * Shows the loading dialog while the order is prepared, then the confirm dialog
     * that submits the order.
     */
    inline fun showConfirmLoading(
        crossinline makeOrder: (
            onShow: (String, String, Toggle, List<Any>) -> Unit,
            onError: (Throwable) -> Unit
        ) -> Disposable
    ) {
        // crossinline is needed because makeOrder is called inside the dialog's block lambda. The
        // loading dialog stays up until makeOrder reports either onShow or onError.
        Logs.info("on show loading dialog of place order")
        CommonDialogHelper.createLoadingDialog(activity, block = { dialog ->
            makeOrder(
                { operator, orderType, secondStepBean, infoList ->
                    Logs.info("on show confirm dialog of place order, operator = $operator")
                    // The loading dialog closes before the confirm dialog opens, so the two are
                    // never shown together.
                    dialog.dismiss()
                    confirmDialog.setOrderArgs(operator, "make", orderType, infoList)
                    confirmDialog.orderRequester = object : OrderConfirmDialog.OrderRequestProvider {
                        // Called by the confirm dialog with the order type it submits. On success,
                        // the second flag of showSuccess is true when the second step is enabled,
                        // and bean.checked otherwise.
                        override fun submitOrder(orderType: String): Disposable {
                            confirmDialog.showLoading()
                            return viewModel.placeOrder(
                                orderType,
                                "INVAPP",
                                { bean ->
                                    val orderNum = bean.name
                                    if (secondStepBean.enabled) {
                                        confirmDialog.showSuccess(subStringSafe(orderNum, 8, orderNum), true)
                                    } else {
                                        confirmDialog.showSuccess(
                                            subStringSafe(orderNum, 8, orderNum),
                                            bean.checked
                                        )
                                    }
                                    // OrderItemEvent is posted to the sticky bus after every
                                    // successful placement.
                                    StickyEventBus.getInstance().post(OrderItemEvent)
                                },
                                {
                                    // Submit failures close the confirm dialog and alert even when
                                    // the page is hidden.
                                    confirmDialog.dismiss()
                                    errorToast(context, it)
                                }
                            )
                        }
                    }
                    // Confirming only closes the dialog. Submission runs through orderRequester.
                    confirmDialog.confirmListener = object : OrderConfirmDialog.OrderConfirmListener {
                        override fun onConfirmed() {
                            confirmDialog.dismiss()
                        }
                    }
                    confirmDialog.showDialog(activity.supportFragmentManager)
                },
                { error ->
                    dialog.dismiss()
                    // This branch matches errorToast except that coded failures are first checked
                    // for the non-trading-time case. For example, code 500 with no data shows the
                    // time-out text followed by "(500)".
                    if (!MarketUtils.handleSessionError(context, error)) {
                        if (error is RequestNotConnectionException) {
                            showAlert(
                                context,
                                context.getString(MiddlewareR.string.resource_text_request_not_connection)
                            )
                        } else if (error is RequestFailedException) {
                            val code = error.code
                            val data = error.data
                            if (code == null) {
                                showAlert(
                                    context,
                                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                                )
                            } else if (!handleNonTradingTimeError(error, context)) {
                                showAlert(
                                    context,
                                    data
                                        ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}($code)"
                                )
                            }
                        } else {
                            showAlert(
                                context,
                                context.getString(MiddlewareR.string.resource_text_request_time_out)
                            )
                        }
                    }
                }
            )
        }).show()
    }

    fun errorToast(
        context: Context,
        it: Throwable
    ) {
        // Errors are checked in order: the session handler first, then no connection, then a coded
        // failure showing the server's message, and otherwise a generic time-out. A coded failure
        // without data shows the time-out text with the code in brackets.
        if (MarketUtils.handleSessionError(context, it)) {
            return
        }
        if (it is RequestNotConnectionException) {
            showAlert(
                context,
                context.getString(MiddlewareR.string.resource_text_request_not_connection)
            )
        } else {
            if (it is RequestFailedException) {
                if (it.code != null) {
                    showAlert(
                        context,
                        it.data
                            ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}(${it.code})"
                    )
                } else {
                    showAlert(
                        context,
                        context.getString(MiddlewareR.string.resource_text_request_time_out)
                    )
                }
            } else {
                showAlert(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                )
            }
        }
    }

    fun showAlert(context: Context, message: String) {
        val alertDialog = CommonDialogHelper.createAlertDialog(context, message)
        // Hosts with their own dialog queue show the dialog in turn
        if (context is ActionHost) {
            val action = DialogAction(alertDialog)
            context.actionQueue.enqueue(action)
        } else {
            alertDialog.show()
        }
    }
}

/*
 * Runs the place-order tab: a list whose rows are drawn by one binder per row model class, all
 * sharing the activity-scoped PlaceOrderViewModel. Becoming visible starts the base-info and quote
 * requests and registers for market-status pushes, and every request's Disposable goes through
 * load. A buy or sell press is validated first. showConfirmLoading then runs prepareOrder under a
 * loading dialog and opens OrderConfirmDialog, whose submit calls placeOrder. Request errors pass
 * a session check before an alert is shown, and viewModel is lateinit, so nothing that reads it
 * may run before onViewCreated.
 */
package com.symetor.asia.trade.placeorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.StickyEventBus
import app.hex.StringUtils
import app.market.callback.ActionDispatcher
import app.util.CommonUtils
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.SystemBrowser
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import com.symetor.asia.network.transformer.CcbaMarketOrderNonTradingTimeException
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.AutonomyRecyclerView
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.recycler.HeaderOrFooterDecoration
import com.symetor.asia.trade.R
import com.symetor.asia.trade.base.BaseTradeFragment
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModelFactory
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderExpireDateViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderHandicapViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderLinkViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderPriceViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderViewModel
import app.order.OrderItemEvent
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import me.drakeet.multitype.MultiTypeAdapter
import trade.model.CallbackHolder
import trade.model.DateRangeState
import trade.model.NamedFlag
import trade.model.PlaceOrderState
import trade.model.PlaceOrderStockBean
import trade.model.PriceSpreadState
import trade.model.RequestConfig
import trade.model.Toggle
import trade.model.UrlConfig
import java.util.LinkedHashMap

/**
 * As a MarketStatusObserver it gets status pushes from MarketInfoManager, but only between
 * onVisible, which adds it, and onInvisible, which removes it.
 */
class PlaceOrderFragment : BaseTradeFragment(), MarketStatusObserver {

    /**
     * Reads the lateinit viewModel, so a call before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override fun getPageViewModel(): BaseTradeViewModel = viewModel

    /** The tab's own view model; accountViewModel (from BaseTradeFragment) is the account switcher. */
    lateinit var viewModel: PlaceOrderViewModel

    /**
     * Built in onViewCreated, with one binder registered for each row model class.
     */
    lateinit var adapter: MultiTypeAdapter
    /**
     * Maps view ids to views found by findViewCached; clearViews empties it so views of a
     * destroyed layout are never handed out.
     */
    val viewCacheById: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * A single instance serves every order; showConfirmLoading sets its order args and replaces
     * all three listeners each time prepareOrder succeeds.
     */
    val orderConfirmDialog = OrderConfirmDialog()

    // stays true until any buying power has been received
    var needAccountRefresh = true

    /**
     * Undoes the addObserver made in onVisible.
     */
    override fun onInvisible() {
        super.onInvisible()
        // Market-status pushes only refresh the quote while the tab is shown.
        MarketInfoManager.removeObserver(this)
    }

    /**
     * The quote request starts at the same time as the base-info request, not after it; buying
     * power is queried only in the base-info callback.
     */
    override fun onVisible() {
        super.onVisible()
        load(viewModel.getPlaceOrderBaseInfo({
            // Once any buying power has arrived, later visits skip this query; with no current
            // trade account nothing is queried either.
            if (needAccountRefresh) {
                viewModel.currentTradeAccount?.let {
                    load(queryBuyPower(it))
                }
            }
        }, requestErrorAction))
        load(viewModel.queryTradeQuote(false))
        MarketInfoManager.addObserver(this)
    }

    /**
     * When neither flag is set, no request is made. Otherwise the quote is queried with true and
     * both flags passed on, e.g. (true, false) queries with hkMarket true and usMarket false.
     */
    override fun onMarketStatusChanged(hkMarket: Boolean, usMarket: Boolean) {
        if (!hkMarket && !usMarket) {
            return
        }
        load(viewModel.queryTradeQuote(true, hkMarket, usMarket))
    }

    /**
     * The next findViewCached call for each id looks the view up again in the current view.
     */
    override fun clearViews() {
        viewCacheById.clear()
    }

    /**
     * The pull-to-refresh path keeps the order cache, since it passes false.
     */
    override fun loadData() {
        Logs.info("on click refresh place order")
        refresh(false)
    }

    /**
     * Unlike onVisible, this queries buying power after base info every time, ignoring
     * needAccountRefresh; cancelOrderCache goes only to the quote request.
     */
    fun refresh(cancelOrderCache: Boolean) {
        load(viewModel.getPlaceOrderBaseInfo({
            viewModel.currentTradeAccount?.let {
                load(queryBuyPower(it))
            }
        }, requestErrorAction))
        load(viewModel.queryTradeQuote(false, cancelOrderCache = cancelOrderCache))
    }

    /** Requests started here end with the fragment. */
    fun load(disposable: Disposable) {
        destroyDisposables.add(disposable)
    }

    /** Refreshes the buying power of the account; the result comes back through observeBuyPower. */
    fun queryBuyPower(account: TradeAccountBean): Disposable =
        PortfolioListServiceHolder.portfolioListService
            .queryBuyPower(account, requestErrorAction)
            .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())

    /**
     * True means MarketUtils handled the error as a session error, and each caller then skips its
     * own alert.
     */
    fun Context.handleSessionError(e: Throwable): Boolean = MarketUtils.handleSessionError(this, e)

    /** The message alert of this tab. */
    fun Context.showBackDialog(message: String) {
        CommonDialogHelper.createAlertDialog(this, message).show()
    }

    /**
     * Returns a cached view if there is one; otherwise it searches the fragment's view. The result
     * is null before the view exists or when the id is absent, and nulls are not cached, so later
     * calls look again.
     */
    fun findViewCached(@IdRes id: Int): View? {
        return viewCacheById[id] ?: view?.findViewById<View>(id)?.apply {
            viewCacheById[id] = this
        }
    }

    /**
     * Inflated without attaching; the container attaches the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trade_fragment_place_order, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class so the cached views are dropped together with the layout they
        // came from.
        clearViews()
    }

    /**
     * Order matters here: viewModel must be set before the binders, which take it in their
     * constructors, and before any observer is registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val aty = requireActivity()
        // Scoped to the activity, so fragments of the same activity get the same instance; the
        // factory also receives accountViewModel from the base class.
        viewModel = ViewModelProviders.of(
                requireActivity(),
                BaseTradeViewModelFactory(aty.application, accountViewModel)
        ).get(PlaceOrderViewModel::class.java)

        adapter = MultiTypeAdapter().apply {
            // The search callback sends the current account number and the keyword, with a null
            // keyword sent as "".
            register(PlaceOrderStockBean::class.java,
                    PlaceOrderStockViewBinder(this@PlaceOrderFragment, viewModel, { keyword ->
                        load(viewModel.searchMatchedStock(this@PlaceOrderFragment.accountViewModel.currentAccountNum, keyword
                                ?: ""))
                    })
            )
            register(PriceSpreadState::class.java,
                    PlaceOrderPriceViewBinder(this@PlaceOrderFragment, viewModel)
            )
            register(RequestConfig::class.java,
                    PlaceOrderAmountViewBinder(this@PlaceOrderFragment, viewModel)
            )
            register(DateRangeState::class.java,
                    PlaceOrderExpireDateViewBinder(this@PlaceOrderFragment, viewModel)
            )
            // The operator callback reaches prepareOrder only when the market is available and
            // checkOrderParams passes.
            register(PlaceOrderState::class.java, PlaceOrderOperatorViewBinder(this@PlaceOrderFragment, viewModel, { operator: String ->
                // While the market or the stock is unavailable, the buttons do nothing.
                if (!viewModel.tradeStatusErrorContainer.isMarketUnavailable()) {
                    if (viewModel.checkOrderParams(operator)) {
                        // Clears earlier interactive errors before a new order attempt starts.
                        viewModel.resetOrderInteractiveErrorData()
                        // Any operator other than "B" is sent as a sell, "S"; both branches pass
                        // the current channel id.
                        showConfirmLoading(requireContext()) { onSuccess, onError ->
                            if (operator == "B") {
                                Logs.info("current channelId = ${CommonDialogHelper.channelId}")
                                viewModel.prepareOrder(viewModel.currentTradeAccount, "B", CommonDialogHelper.channelId, onSuccess, onError)
                            } else {
                                Logs.info("current channelId = ${CommonDialogHelper.channelId}")
                                viewModel.prepareOrder(viewModel.currentTradeAccount, "S", CommonDialogHelper.channelId, onSuccess, onError)
                            }
                        }
                    } else {
                        // A failed parameter check is routed as a forced-interrupt session error;
                        // if MarketUtils does not handle it, a time-out alert is shown instead.
                        val context = requireContext()
                        if (!context.handleSessionError(CcbaForceInterruptException())) {
                            context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                        }
                    }
                }
            }))
            // The only binder built without the fragment or view model.
            register(UrlConfig::class.java,
                    PlaceOrderLinkViewBinder()
            )
            register(CallbackHolder::class.java,
                    PlaceOrderHandicapViewBinder(this@PlaceOrderFragment, viewModel)
            )
        }

        // Throws if the layout lacks rv_place_order or that view is not an AutonomyRecyclerView.
        findViewCached(R.id.rv_place_order).let { rv ->
            (rv as AutonomyRecyclerView).layoutManager = LinearLayoutManager(context)
            rv.adapter = this@PlaceOrderFragment.adapter
            // The decoration gets 25dp converted to pixels.
            rv.addItemDecoration(HeaderOrFooterDecoration(CommonUtils.dpToPx(25f), false, true))
        }

        (findViewCached(R.id.srl_refresh) as SkinSwipeRefreshLayout).setOnRefreshListener(PlaceOrderRefreshListener(this))

        // After either logout status the selected stock is cleared, so the form no longer shows a
        // stock after logout.
        AccountManager.instance.accountProvider.requestLogin(this) { it: Any? ->
            if (it == AccountStatus.CCBA_LOGOUT || it == AccountStatus.LOGOUT) {
                viewModel.onSelectStock(null, false)
                Logs.info("account logout, reset select stock")
            }
        }

        // A trade tab switch refreshes with the order cache cancelled, unlike a pull-to-refresh.
        // A route to this tab with a stock picks that stock first.
        val routeHandler = ActionDispatcher(this, 24)
        val tabSwitchHandler = PlaceOrderQuoteObserver(this, 2)
        // Each notify goes to routeHandler before tabSwitchHandler; stream errors go to
        // ON_ERROR_MISSING, which reports them to RxJavaPlugins as OnErrorNotImplementedException.
        load(StickyEventBus.getInstance().observe(TradeTabSwitchNotify::class.java).subscribe({
            routeHandler.accept(it)
            tabSwitchHandler.onChanged(it)
        }, Functions.ON_ERROR_MISSING))
        // Buying power of the current account feeds the buy/sell row.
        PortfolioListServiceHolder.portfolioListService.observeBuyPower(this, PlaceOrderObserver(this, 0))
        // Each change of trade account reloads base info, then that account's info; a null account
        // is ignored.
        // An account change resets the buying power and reloads the base info.
        viewModel.observerCurrentTradeAccount(this, PlaceOrderQuoteObserver(this, 0))
        // Refresh spinner and the failure alert.
        viewModel.observePageStatus(this, PlaceOrderStatusObserver(this, 0))
        viewModel.observePlaceOrderModule(this, PlaceOrderObserver(this, 1))
        // The delayed-quote tip at the top.
        viewModel.observeTradeQuoteData(this, PlaceOrderQuoteObserver(this, 1))
        // Input errors are shown as an alert; market status errors other than the stock-level
        // ones too.
        viewModel.observeOrderInteractiveError(this, PlaceOrderStatusObserver(this, 1))
        viewModel.observeTradeStatusError(this, PlaceOrderObserver(this, 2))
        // A newly selected stock needs the base info of its market and a fresh quote.
        viewModel.observeStockSelected(this, Observer {
            // A null selection, as after logout or a placed order, triggers no reload; the
            // base-info call passes no callback, so buying power is not queried here.
            if (it != null) {
                load(viewModel.getPlaceOrderBaseInfo(null, requestErrorAction))
                load(viewModel.queryTradeQuote(false))
            }
        })
    }

    /** After the base info of a new account: its buying power. */
    class InitDataCallback(val fragment: PlaceOrderFragment, val account: TradeAccountBean) : () -> Unit {
        /**
         * Queued through load so the query is disposed with the fragment.
         */
        override fun invoke() {
            fragment.load(fragment.queryBuyPower(account))
        }
    }

    /**
     * needAccountRefresh stays true only when all three values are empty. E.g. margin empty, HK
     * non-empty and SH empty gives false, and the next onVisible skips queryBuyPower.
     */
    fun updateBuyPower(buyPowerAndMarginCash: AccountBuyPowerAndMarginCash) {
        val buyPower = buyPowerAndMarginCash.buyPower
        needAccountRefresh = buyPower.marginBuyPower.isEmpty()
                && buyPower.baseHkBuyPower.isEmpty()
                && buyPower.baseShBuyPower.isEmpty()
        // The view model gets the value even when all three values are empty.
        viewModel.updateBuyPower(buyPowerAndMarginCash)
    }

    /**
     * Returns true, after showing its alert, only for CcbaMarketOrderNonTradingTimeException; only
     * the prepareOrder error path with a non-null code calls it.
     */
    fun handleNonTradingTimeError(e: Throwable, context: Context): Boolean {
        if (e is CcbaMarketOrderNonTradingTimeException) {
            context.showBackDialog(context.getString(R.string.trade_text_market_order_non_trading_time))
            return true
        }
        return false
    }

    // Shows a loading dialog while the order is made, then the confirm dialog for the second step
    inline fun showConfirmLoading(
            context: Context,
            crossinline makeOrder: (
                    onSuccess: (String, String, Toggle, List<Any>) -> Unit,
                    onError: (Throwable) -> Unit
            ) -> Disposable
    ) {
        Logs.info("on show loading dialog of place order")
        // The loading dialog's block runs makeOrder with a success and an error callback, and both
        // dismiss the loading dialog first. makeOrder is crossinline because it runs inside that
        // block's lambda, where a non-local return is not allowed.
        CommonDialogHelper.createLoadingDialog(context, block = { dialog ->
            makeOrder({ operator, orderType, secondStepBean, infoList ->
                Logs.info("on show confirm dialog of place order, operator = $operator")
                dialog.dismiss()
                // confirmDialog and orderConfirmDialog are the same object.
                val confirmDialog = orderConfirmDialog
                confirmDialog.setOrderArgs(operator, "make", orderType, infoList)
                confirmDialog.orderRequester = object : OrderConfirmDialog.OrderRequestProvider {
                    // The dialog calls this with its own orderType, which shadows the one
                    // prepareOrder returned, and receives the placeOrder Disposable in return.
                    override fun submitOrder(orderType: String): Disposable {
                        orderConfirmDialog.showLoading()
                        Logs.info("current channelId = ${CommonDialogHelper.channelId}")
                        return viewModel.placeOrder(orderType, CommonDialogHelper.channelId, { bean: NamedFlag ->
                            val orderNum = bean.name
                            // Read before the channel id is reset to "INVAPP" a few lines below.
                            val isEtnet = CommonDialogHelper.channelId == "ETNET2"
                            // An enabled second step always passes true as the second argument;
                            // otherwise bean.checked decides.
                            if (secondStepBean.enabled) {
                                orderConfirmDialog.showSuccess(StringUtils.subStringSafe(orderNum, 8, orderNum), true, isEtnet)
                            } else {
                                orderConfirmDialog.showSuccess(StringUtils.subStringSafe(orderNum, 8, orderNum), bean.checked, isEtnet)
                            }
                            // Posts the order event so observers of the order list can react to
                            // the new order.
                            StickyEventBus.getInstance().post(OrderItemEvent)
                            Logs.info("reset default channelId, channelId = INVAPP")
                            // The channel id is reset on success and on failure alike, so the next
                            // order starts from "INVAPP" unless something sets it again.
                            CommonDialogHelper.channelId = "INVAPP"
                            // Clearing the selection fires the stock-selected observer with null,
                            // which skips the reload.
                            viewModel.onSelectStock(null, false)
                        }, { throwable ->
                            Logs.info("reset default channelId, channelId = INVAPP")
                            CommonDialogHelper.channelId = "INVAPP"
                            orderConfirmDialog.dismiss()
                            // Same mapping as requestErrorAction, but without the visibility
                            // check. E.g. a RequestFailedException with code 500 and null data
                            // shows the time-out text followed by "(500)".
                            if (!context.handleSessionError(throwable)) when (throwable) {
                                is RequestNotConnectionException -> context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_not_connection))
                                is RequestFailedException -> {
                                    val code = throwable.code
                                    if (code == null) {
                                        context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                                    } else {
                                        context.showBackDialog(throwable.data
                                                ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}($code)")
                                    }
                                }
                                else -> context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                            }
                        })
                    }
                }
                // The success page's confirm button closes the dialog.
                confirmDialog.confirmListener = object : OrderConfirmDialog.OrderConfirmListener {
                    override fun onConfirmed() {
                        confirmDialog.dismiss()
                    }
                }
                // Its button back to the partner's app opens the confirm link that the app link set.
                confirmDialog.closeListener = object : OrderConfirmDialog.OnCloseListener {
                    override fun onClose() {
                        // The link is read when the dialog closes, not when the listener is built.
                        val link = CommonDialogHelper.orderConfirmLink
                        if (!link.isNullOrEmpty()) {
                            SystemBrowser.open(requireContext(), link)
                        }
                    }
                }
                // Shown on childFragmentManager, so the dialog belongs to this fragment.
                confirmDialog.showDialog(childFragmentManager)
            }, { throwable ->
                dialog.dismiss()
                // A prepareOrder failure is mapped the same way as a placeOrder failure, except
                // that a non-null code first tries handleNonTradingTimeError.
                if (!context.handleSessionError(throwable)) when (throwable) {
                    is RequestNotConnectionException -> context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_not_connection))
                    is RequestFailedException -> {
                        val code = throwable.code
                        if (code == null) {
                            context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                        } else if (!handleNonTradingTimeError(throwable, context)) {
                            context.showBackDialog(throwable.data
                                    ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}($code)")
                        }
                    }
                    else -> context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                }
            })
        }).show()
    }

    /**
     * Does nothing while the tab is not visible. A RequestFailedException with a null code shows
     * the plain time-out text; with a code it shows its data, or the time-out text with the code
     * in brackets.
     */
    val requestErrorAction: (Throwable) -> Unit = {
        if (visible) requireContext().let { ctx ->
            if (!ctx.handleSessionError(it)) when (it) {
                is RequestNotConnectionException -> ctx.showBackDialog(ctx.getString(MiddlewareR.string.resource_text_request_not_connection))
                is RequestFailedException -> it.code?.let { code ->
                    ctx.showBackDialog(it.data ?: "${ctx.getString(MiddlewareR.string.resource_text_request_time_out)}($code)")
                } ?: ctx.showBackDialog(ctx.getString(MiddlewareR.string.resource_text_request_time_out))
                else -> ctx.showBackDialog(ctx.getString(MiddlewareR.string.resource_text_request_time_out))
            }
        }
    }
}

package com.symetor.asia.trade.placeorder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.LinkOpener
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.helper.handleSessionError
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.manager.showBackDialog
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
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
import event.OrderPlacedEvent
import app.event.StickyEventBus
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import kotlin.reflect.full.dpToPx
import me.drakeet.multitype.MultiTypeAdapter
import ordermodel.PlaceOrderAmountItem
import ordermodel.PlaceOrderExpireDateItem
import ordermodel.PlaceOrderHandicapItem
import ordermodel.PlaceOrderLinkItem
import ordermodel.PlaceOrderOperatorItem
import ordermodel.PlaceOrderPriceItem
import ordermodel.SecondStepBean
import ordermodel.StockOrderInfo
import app.hex.StringUtils
import java.util.LinkedHashMap

class PlaceOrderFragment : BaseTradeFragment(), MarketStatusObserver {

    override fun getPageViewModel(): BaseTradeViewModel = viewModel

    lateinit var viewModel: PlaceOrderViewModel

    lateinit var adapter: MultiTypeAdapter
    private val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    val orderConfirmDialog = OrderConfirmDialog()

    // stays true until any buying power has been received
    var needAccountRefresh = true

    override fun onInvisible() {
        MarketInfoManager.addObserver(this)
    }

    override fun onVisible() {
        // Account info is fetched here only while needAccountRefresh is true; refresh() below
        // fetches it every time.
        pageLoader.load(viewModel.getPlaceOrderBaseInfo({
            if (needAccountRefresh) {
                viewModel.getCurrentTradeAccount()?.let {
                    loader.load(
                            PortfolioListServiceHolder
                                    .queryTradeAccountInfo(it, requestErrorAction)
                                    .subscribe()
                    )
                }
            }
        }, requestErrorAction))
        loader.load(viewModel.queryTradeQuote(false))
        MarketInfoManager.removeObserver(this)
    }

    /**
     * When neither market flag is set there is nothing to re-query.
     */
    override fun onMarketStatusChanged(hkMarket: Boolean, usMarket: Boolean) {
        if (!hkMarket && !usMarket) {
            return
        }
        loader.load(viewModel.queryTradeQuote(true, hkMarket, usMarket))
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun loadData() {
        Logs.info("on click refresh place order")
        refresh(false)
    }

    /**
     * cancelOrderCache is passed only to the quote query; base info and account info reload either
     * way.
     */
    fun refresh(cancelOrderCache: Boolean) {
        pageLoader.load(viewModel.getPlaceOrderBaseInfo({
            viewModel.getCurrentTradeAccount()?.let {
                loader.load(
                        PortfolioListServiceHolder
                                .queryTradeAccountInfo(it, requestErrorAction)
                                .subscribe()
                )
            }
        }, requestErrorAction))
        loader.load(viewModel.queryTradeQuote(false, cancelOrderCache = cancelOrderCache))
    }

    /**
     * Only non-null lookups are cached. The cache is cleared in onDestroyView so views from a
     * destroyed hierarchy are never returned.
     */
    fun findViewCached(@IdRes id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trade_fragment_place_order, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views that belong to the view hierarchy just destroyed.
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val aty = requireActivity()
        // Scoped to the activity, so the same PlaceOrderViewModel outlives view recreation and is
        // shared with other fragments of that activity.
        viewModel = ViewModelProviders.of(
                requireActivity(),
                BaseTradeViewModelFactory(aty.application, tradeAccountViewModel)
        ).get(PlaceOrderViewModel::class.java)

        adapter = MultiTypeAdapter().apply {
            register(StockOrderInfo::class,
                    PlaceOrderStockViewBinder(this@PlaceOrderFragment, viewModel, { keyword ->
                        viewModel.searchMatchedStock(tradeAccountViewModel.currentAccountNum, keyword
                                ?: "")
                    })
            )
            register(PlaceOrderPriceItem::class,
                    PlaceOrderPriceViewBinder(this@PlaceOrderFragment, viewModel)
            )
            register(PlaceOrderAmountItem::class,
                    PlaceOrderAmountViewBinder(this@PlaceOrderFragment, viewModel)
            )
            register(PlaceOrderExpireDateItem::class,
                    PlaceOrderExpireDateViewBinder(this@PlaceOrderFragment, viewModel)
            )
            register(PlaceOrderOperatorItem::class, PlaceOrderOperatorViewBinder(this@PlaceOrderFragment, viewModel, { operator ->
                if (!viewModel.tradeStatusErrorContainer.isEmpty()) {
                    if (viewModel.checkParams(operator)) {
                        viewModel.resetInteractiveError()
                        showConfirmLoading(requireContext()) { onSuccess, onError ->
                            if (operator == "B") {
                                Logs.info("current channelId = ${CommonDialogHelper.channelId}")
                                viewModel.makeBuyOrder(CommonDialogHelper.channelId, onSuccess, onError)
                            } else {
                                Logs.info("current channelId = ${CommonDialogHelper.channelId}")
                                viewModel.makeSellOrder(CommonDialogHelper.channelId, onSuccess, onError)
                            }
                        }
                    } else {
                        val context = requireContext()
                        if (!context.handleSessionError(CcbaForceInterruptException())) {
                            context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                        }
                    }
                }
            }))
            register(PlaceOrderLinkItem::class,
                    PlaceOrderLinkViewBinder()
            )
            register(PlaceOrderHandicapItem::class,
                    PlaceOrderHandicapViewBinder(this@PlaceOrderFragment, viewModel)
            )
        }

        findViewCached(R.id.rv_place_order).let { rv ->
            (rv as AutonomyRecyclerView).layoutManager = LinearLayoutManager(context)
            rv.adapter = this@PlaceOrderFragment.adapter
            // 25 dp spacing, converted to pixels.
            rv.addItemDecoration(HeaderOrFooterDecoration(25f.dpToPx(), false, true))
        }

        (findViewCached(R.id.srl_refresh) as SkinSwipeRefreshLayout).setOnRefreshListener { loadData() }

        AccountManager.instance.accountProvider.observe(this) {
            // Either logout status clears the selected stock, so no stock stays selected for the
            // next account.
            if (it == AccountStatus.CCBA_LOGOUT || it == AccountStatus.LOGOUT) {
                viewModel.onSelectStock(null, false)
                Logs.info("account logout, reset select stock")
            }
        }

        // A trade tab switch refreshes with the order cache cancelled, unlike a pull-to-refresh.
        loader.load(StickyEventBus.getInstance().subject.observe(TradeTabSwitchNotify::class.java).subscribe({
            refresh(true)
        }, Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION))
        PortfolioListServiceHolder.observeBuyPower(this) { updateBuyPower(it) }
        // Each change of trade account reloads base info, then that account's info; a null account
        // is ignored.
        viewModel.observerCurrentTradeAccount(this) { account ->
            account?.apply {
                pageLoader.load(viewModel.getPlaceOrderBaseInfo({
                    loader.load(PortfolioListServiceHolder.queryTradeAccountInfo(this, requestErrorAction).subscribe())
                }, requestErrorAction))
            }
        }
        viewModel.observePageStatus(this) {
            (findViewCached(R.id.srl_refresh) as SkinSwipeRefreshLayout).isRefreshing = false
        }
        viewModel.observePlaceOrderModule(this) {
            // The whole item list is replaced, so every row is rebound.
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
        // The binders are given the viewModel and read quote and error state from it, so these
        // changes rebind all rows.
        viewModel.observeTradeQuoteData(this) {
            adapter.notifyDataSetChanged()
        }
        viewModel.observeOrderInteractiveError(this) {
            adapter.notifyDataSetChanged()
        }
        viewModel.observeTradeStatusError(this) {
            adapter.notifyDataSetChanged()
        }
        // A newly selected stock needs a fresh quote.
        viewModel.observeStockSelected(this) {
            loader.load(viewModel.queryTradeQuote(false))
        }
    }

    fun updateBuyPower(buyPowerAndMarginCash: AccountBuyPowerAndMarginCash) {
        val buyPower = buyPowerAndMarginCash.buyPower
        // Recomputed on every update, so it turns true again whenever margin, HK and SH buying
        // power are all empty.
        needAccountRefresh = buyPower.marginBuyPower.isEmpty()
                && buyPower.baseHkBuyPower.isEmpty()
                && buyPower.baseShBuyPower.isEmpty()
        viewModel.updateBuyPower(buyPowerAndMarginCash)
    }

    private fun handleNonTradingTimeError(e: Throwable, context: Context): Boolean {
        if (e is CcbaMarketOrderNonTradingTimeException) {
            context.showBackDialog(context.getString(R.string.trade_text_market_order_non_trading_time))
            return true
        }
        return false
    }

    // Shows a loading dialog while the order is made, then the confirm dialog for the second step
    private inline fun showConfirmLoading(
            context: Context,
            crossinline makeOrder: (
                    onSuccess: (String, String, SecondStepBean, List<Any>) -> Unit,
                    onError: (Throwable) -> Unit
            ) -> Disposable
    ) {
        Logs.info("on show loading dialog of place order")
        // makeOrder runs inside the loading dialog's callback rather than directly in this inline
        // function, which is why it has to be crossinline.
        CommonDialogHelper.createLoadingDialog(context, loadingAction = { dialog ->
            makeOrder({ operator, orderType, secondStepBean, infoList ->
                Logs.info("on show confirm dialog of place order, operator = $operator")
                // The loading dialog is dismissed before the confirm dialog opens, so only one is
                // on screen.
                dialog.dismiss()
                // One dialog instance serves every order; both listeners are reassigned each time
                // so they capture this order's secondStepBean and context.
                val confirmDialog = orderConfirmDialog
                confirmDialog.setOrderInfo(operator, "make", orderType, infoList)
                confirmDialog.onConfirmListener = object : OrderConfirmDialog.OnConfirmListener {
                    override fun onConfirm(orderType: String): Disposable {
                        orderConfirmDialog.showLoading()
                        Logs.info("current channelId = ${CommonDialogHelper.channelId}")
                        return viewModel.confirmOrder(orderType, CommonDialogHelper.channelId, { bean ->
                            val orderNum = bean.orderNum
                            // Read before channelId is reset to "INVAPP" below; moving the reset
                            // above this line would make isEtnet always false.
                            val isEtnet = CommonDialogHelper.channelId == "ETNET2"
                            // If the first step already reported the order as submitted, the
                            // result shows as submitted whatever the confirm response says.
                            if (secondStepBean.isSubmitted) {
                                orderConfirmDialog.showResult(StringUtils.subStringSafe(orderNum, 8, orderNum), true, isEtnet)
                            } else {
                                orderConfirmDialog.showResult(StringUtils.subStringSafe(orderNum, 8, orderNum), bean.isSubmitted, isEtnet)
                            }
                            StickyEventBus.getInstance().post(OrderPlacedEvent)
                            Logs.info("reset default channelId, channelId = INVAPP")
                            // Reset on both success and failure, so the next order starts on the
                            // default channel; channelId is read again when making the order and
                            // when confirming it.
                            CommonDialogHelper.channelId = "INVAPP"
                            viewModel.onSelectStock(null, false)
                        }, { throwable ->
                            Logs.info("reset default channelId, channelId = INVAPP")
                            CommonDialogHelper.channelId = "INVAPP"
                            orderConfirmDialog.dismiss()
                            if (!context.handleSessionError(throwable)) when (throwable) {
                                is RequestNotConnectionException -> context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_not_connection))
                                is RequestFailedException -> {
                                    val code = throwable.code
                                    // A RequestFailedException without a code shows the plain
                                    // time-out text, with no code suffix.
                                    if (code == null) {
                                        context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                                    } else {
                                        // Server text in data is preferred; otherwise the time-out
                                        // text gets the code appended, e.g. code 500 gives
                                        // "<time-out text>(500)".
                                        context.showBackDialog(throwable.data
                                                ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}($code)")
                                    }
                                }
                                else -> context.showBackDialog(context.getString(MiddlewareR.string.resource_text_request_time_out))
                            }
                        })
                    }
                }
                confirmDialog.onLinkClickListener = object : OrderConfirmDialog.OnLinkClickListener {
                    override fun onLinkClick() {
                        val ctx = requireContext()
                        val link = CommonDialogHelper.orderConfirmLink
                        // A null or empty confirm link leaves the click with no effect.
                        if (!link.isNullOrEmpty()) {
                            LinkOpener.open(ctx, link)
                        }
                    }
                }
                // Shown through childFragmentManager, so the dialog is managed by this fragment.
                confirmDialog.showDialog(childFragmentManager)
            }, { throwable ->
                dialog.dismiss()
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
        }).execute()
    }

    /**
     * Shared error handler for background loads. It shows nothing while the fragment is not
     * visible, and session errors are handled before any dialog is chosen.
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

package com.symetor.asia.trade.orderamend

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.TextMenuItem
import com.symetor.asia.resource.widget.recycler.HeaderOrFooterDecoration
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderImmutableStockViewBinder
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderInfoViewBinder
import com.symetor.asia.trade.orderamend.viewbinder.AmendOrderSingleOperatorViewBinder
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderExpireDateViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderHandicapViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderLinkViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderPriceViewBinder
import commondialog.CommonDialog
import app.event.StickyEventBus
import app.form.FormDraft
import io.reactivex.disposables.Disposable
import app.util.CommonUtils
import kotlinx.android.synthetic.main.trade_activity_order_amend.*
import me.drakeet.multitype.MultiTypeAdapter
import app.order.OrderAmendBean
import app.order.OrderItemEvent
import trade.model.CallbackHolder
import trade.model.DateRangeState
import trade.model.PlaceOrderState
import trade.model.PlaceOrderStockBean
import trade.model.PriceSpreadState
import trade.model.RequestConfig
import trade.model.UrlConfig
import skinattr.skinAttrs
import app.hex.StringUtils

@Route(path = "/trade/OrderAmendActivity")
class OrderAmendActivity : BaseTranslucentActivity(), MarketStatusObserver {

    private var tradeAccountBean: TradeAccountBean? = null

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Set only when page status is observed and the account has at least one operator. Reads in
     * the submit path, the quote observer and ConfirmLoadingSubmit need that to have happened
     * first.
     */
    private lateinit var operator: String

    /**
     * One dialog per activity, reused for every submission. The nested classes rewire its args,
     * requester and listener before each show.
     */
    private val confirmDialog = OrderConfirmDialog()

    private lateinit var imgBtnRefresh: RotateImageButton

    /**
     * The factory captures tradeAccountBean on first access, so nothing may touch viewModel before
     * the intent extra is read in onCreate.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, AmendOrderViewModel.Factory(application, tradeAccountBean))
            .get(AmendOrderViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_order_amend)
        // This must stay before the adapter registrations below, which are the first to touch
        // viewModel and so build it with this account.
        tradeAccountBean = intent.getSerializableExtra("tradeAccountBean") as? TradeAccountBean
        ctb_trade_amend.addItem(TextMenuItem(this).apply {
            text = getString(R.string.resource_cancel)
        }).apply {
            setOnClickListener {
                onBackPressedSupport()
            }
            SkinManager.registerSkinView(
                this@OrderAmendActivity,
                skinAttrs(this, SkinAttrType.COLOR, "resource_skin_color_text30_333544")
            )
        }
        ctb_trade_amend.addItem(SimpleTitleMenuItem(this).apply {
            text = getString(R.string.trade_amend_order)
        }).apply {
            SkinManager.registerSkinView(
                this@OrderAmendActivity,
                skinAttrs(this, SkinAttrType.COLOR, "resource_skin_color_text30_333544")
            )
        }
        imgBtnRefresh = ctb_trade_amend.addItem(RotateButtonMenuItem(this))
        imgBtnRefresh.apply {
            SkinManager.registerSkinView(
                this@OrderAmendActivity,
                skinAttrs(this, SkinAttrType.SRC, "resource_skin_ic_refresh")
            )
            setOnClickListener {
                refreshQuote()
            }
        }
        adapter = MultiTypeAdapter().apply {
            register(FormDraft::class, AmendOrderInfoViewBinder(this@OrderAmendActivity, viewModel))
            register(PlaceOrderStockBean::class, AmendOrderImmutableStockViewBinder(this@OrderAmendActivity,viewModel))
            register(PriceSpreadState::class, PlaceOrderPriceViewBinder(this@OrderAmendActivity, viewModel))
            register(RequestConfig::class, PlaceOrderAmountViewBinder(this@OrderAmendActivity, viewModel))
            register(DateRangeState::class, PlaceOrderExpireDateViewBinder(this@OrderAmendActivity, viewModel))
            register(
                PlaceOrderState::class,
                AmendOrderSingleOperatorViewBinder(this@OrderAmendActivity, viewModel) {
                    // While a trade status error is held, the submit tap does nothing.
                    if(!viewModel.tradeStatusErrorContainer.isError()) {
                        if (viewModel.checkParams(operator)) {
                            viewModel.resetInteractiveError()
                            CommonDialogHelper.createLoadingDialog(this@OrderAmendActivity,
                                ConfirmLoadingAction(
                                    viewModel::amendOrder,
                                    this@OrderAmendActivity,
                                    this@OrderAmendActivity
                                )
                            ).show()
                        } else {
                            // When checkParams fails, a CcbaForceInterruptException goes through
                            // the session handler. The time-out alert shows only if that handler
                            // did not take it.
                            if(!MarketUtils.handleSessionError(this@OrderAmendActivity, CcbaForceInterruptException())) {
                                CommonDialogHelper.createAlertDialogWithDefaults(
                                    this@OrderAmendActivity,
                                    getString(MiddlewareR.string.resource_text_request_time_out)
                                ).show(this@OrderAmendActivity)
                            }
                        }
                    }
                }
            )
            register(
                UrlConfig::class,
                PlaceOrderLinkViewBinder()
            )
            register(CallbackHolder::class, PlaceOrderHandicapViewBinder(this@OrderAmendActivity, viewModel))
        }
        rv_order_amend.layoutManager = LinearLayoutManager(this)
        rv_order_amend.adapter = adapter
        rv_order_amend.addItemDecoration(HeaderOrFooterDecoration(CommonUtils.dpToPx(25f), false, true))
        srf_refresh.setOnRefreshListener {
            refreshQuote()
        }
        addDisposables(
            StickyEventBus.getInstance().observe(OrderAmendBean::class.java).subscribe {
                refreshQuote()
            }
        )
        PortfolioListServiceHolder.observe(this) { cashTable, shortPositionTable ->
            viewModel.updatePositionFundTable(cashTable, shortPositionTable)
        }
        viewModel.observePageStatus(this) {
            if (it as Boolean) {
                refreshQuote()
            }
            // This runs on every page status emission and always picks the first operator of the
            // account.
            if (!tradeAccountBean?.operators.isNullOrEmpty()) {
                operator = tradeAccountBean?.operators!![0].operator
            }
        }
        viewModel.observeModule(this) {
            // The whole row list is replaced, so every row is rebound rather than diffed.
            adapter.items = it as List<*>
            adapter.notifyDataSetChanged()
        }
        viewModel.observeTradeQuoteData(this) {
            viewModel.updateMaxOrderQty(operator)
        }
        viewModel.observeOrderInteractiveError(this) {
            // For order errors, a false flag from the maintenance callback closes the screen.
            it.whenMaintenanceError(runNext = {
                if(!it) {
                    finish()
                }
            })
        }
        viewModel.observeTradeStatusError(this) {
            // For trade status errors, a true flag reloads the quote instead.
            it.whenMaintenanceError(runNext = {
                if(it) {
                    refreshQuote()
                }
            })
        }
    }

    // Runs the order request behind the loading dialog; on success the confirm dialog is shown.
    private class ConfirmLoadingAction(
        private val makeOrder: ((String, List<*>) -> Unit, (Throwable) -> Unit) -> Disposable,
        private val activity: OrderAmendActivity,
        private val context: Context
    ) :
        Function1<CommonDialog, Disposable> {
        override fun invoke(dialog: CommonDialog): Disposable {
            return makeOrder(
                ConfirmLoadingSubmit(dialog, activity, context),
                LoadingFailure(dialog, context)
            )
        }
    }

    private class ConfirmLoadingSubmit(
        private val dialog: CommonDialog,
        private val activity: OrderAmendActivity,
        private val context: Context
    ) :
        Function2<String, List<*>, Unit> {
        override fun invoke(orderType: String, infoList: List<*>) {
            // The loading dialog is closed before the confirm dialog is shown, so the two are
            // never on screen together.
            dialog.dismiss()
            activity.confirmDialog.setOrderArgs(
                activity.operator,
                "amend",
                orderType,
                infoList
            )
            // The requester and listener are set on each submission, so the dialog always calls
            // back into this activity.
            activity.confirmDialog.orderRequester = ConfirmRequestProvider(activity,context)
            activity.confirmDialog.confirmListener =
                FinishOnConfirm(activity)
            activity.confirmDialog.showDialog(activity.supportFragmentManager)
        }

    }

    private class ConfirmRequestProvider(
        private val activity: OrderAmendActivity,
        private val context: Context
    ) :
        OrderConfirmDialog.OrderRequestProvider {
        override fun submitOrder(orderType: String): Disposable {
            // The dialog switches to its loading state before the amend request starts.
            // ConfirmSubmitSuccess or ConfirmSubmitFailure then moves it on.
            activity.confirmDialog.showLoading()
            return activity.viewModel.confirmAmend(
                ConfirmSubmitSuccess(
                    activity
                ),
                ConfirmSubmitFailure(
                    activity,
                    context
                )
            )
        }

    }

    private class FinishOnConfirm(private val activity: OrderAmendActivity) :
        OrderConfirmDialog.OrderConfirmListener {
        override fun onConfirmed() {
            // The screen closes only after the user acknowledges the confirm dialog.
            activity.finish()
        }
    }

    private class ConfirmSubmitSuccess(private val activity: OrderAmendActivity) :
        Function1<String, Unit> {
        override fun invoke(orderNum: String) {
            activity.confirmDialog.showSuccess(StringUtils.substringFrom(8, orderNum, orderNum))
            // This goes out after the success view is shown, so subscribers hear of it only once
            // the amendment has succeeded.
            StickyEventBus.getInstance().post(OrderItemEvent)
        }
    }

    private class ConfirmSubmitFailure(
        private val activity: OrderAmendActivity,
        private val context: Context
    ) :
        Function1<Throwable, Unit> {
        /**
         * Failures are checked in a fixed order: the session handler, then no connection, then any
         * other non-RequestFailedException, then a missing code. Each of these ends the method.
         */
        override fun invoke(it: Throwable) {
            // The confirm dialog is closed before any alert, so the alert is not hidden behind it.
            activity.confirmDialog.dismiss()
            if(MarketUtils.handleSessionError(
                    context,
                    it
                )
            ) {
                return
            }
            if (it is RequestNotConnectionException) {
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_not_connection)
                ).show(context)
                return
            }
            if (it !is RequestFailedException) {
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show(context)
                return
            }
            val requestFailException  = it
            val code = requestFailException.code
            val msg = requestFailException.data
            if (code == null) {
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show(context)
                return
            }
            // The server message wins when present. Without it, code 500 shows the time-out text
            // followed by "(500)".
            CommonDialogHelper.createAlertDialogWithDefaults(
                context,
                msg  ?: (context.getString(MiddlewareR.string.resource_text_request_time_out) + "(" + code + ")")
            ).show(context)
        }
    }

    private class LoadingFailure(
        private val dialog: CommonDialog,
        private val context: Context
    ) :
        Function1<Throwable, Unit> {
        /**
         * This follows the same ladder as ConfirmSubmitFailure but closes the loading dialog,
         * since no confirm dialog is open yet.
         */
        override fun invoke(it: Throwable) {
            dialog.dismiss()
            if(MarketUtils.handleSessionError(
                    context,
                    it
                )
            ) {
                return
            }
            if (it is RequestNotConnectionException) {
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_not_connection)
                ).show(context)
                return
            }
            if (it !is RequestFailedException) {
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show(context)
                return
            }
            val requestFailException = it
            val code = requestFailException.code
            val msg = requestFailException.data
            if (code == null) {
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show(context)
                return
            }
            CommonDialogHelper.createAlertDialogWithDefaults(
                context,
                msg  ?: (context.getString(MiddlewareR.string.resource_text_request_time_out) + "(" + code + ")")
            ).show(context)
        }
    }

    fun refreshQuote() {
        // Manual refreshes pass false. Only market status changes pass true, along with the two
        // open flags.
        addDisposables(viewModel.queryTradeQuote(false))
    }

    override fun onMarketStatusChanged(firstMarketOpen: Boolean, secondMarketOpen: Boolean) {
        // When both markets are closed, no query is made.
        if (firstMarketOpen || secondMarketOpen) {
            addDisposables(viewModel.queryTradeQuote(true, firstMarketOpen, secondMarketOpen))
        }
    }

    override fun onResume() {
        super.onResume()
        // The observer is registered while resumed and removed on stop, so status changes that
        // arrive between onPause and onStop still reach this screen.
        MarketInfoManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        MarketInfoManager.removeObserver(this)
    }

}

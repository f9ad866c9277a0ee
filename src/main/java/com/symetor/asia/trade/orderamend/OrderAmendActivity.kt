/*
 * Lets the user amend an open order, shown as a list of rows in a RecyclerView inside a
 * pull-to-refresh layout, with a cancel item, a title and a refresh button in the toolbar. The
 * rows come from AmendOrderViewModel, which is seeded by a sticky OrderAmendBean event and fed
 * quote, buying-power, page-status and error streams through the observers registered in onCreate.
 * A submit tap checks the inputs, runs amendOrder behind a loading dialog and then opens the
 * shared OrderConfirmDialog, whose confirm step calls confirmAmend. Both requests report failures
 * through the same chain of alerts: session handling first, then no connection, then server code
 * and message. Market status callbacks re-query the quote while the activity is between onResume
 * and onStop.
 */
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
import dialog.CommonDialog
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
import com.symetor.asia.base.skin.model.createSkinView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.barcode.ActionDispatcher
import app.ui.click.ClickDispatcher
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import io.reactivex.internal.functions.Functions
import app.hex.StringUtils

/**
 * Reached through this ARouter path; the nested helper classes below are plain nested classes, not
 * inner ones, so each takes the activity explicitly instead of holding an implicit outer
 * reference.
 */
@Route(path = "/trade/OrderAmendActivity")
class OrderAmendActivity : BaseTranslucentActivity(), MarketStatusObserver {

    /**
     * Read from the "tradeAccountBean" intent extra in onCreate; it stays null when the extra is
     * missing or of another type. It must be set before viewModel is first read, because the lazy
     * factory takes its value at that moment.
     */
    var tradeAccountBean: TradeAccountBean? = null

    /**
     * Filled in onCreate with one binder per model class, so the classes of the items in the list
     * the view model publishes decide which rows appear.
     */
    lateinit var adapter: MultiTypeAdapter

    /**
     * The side of the order being amended ("B" or "S"), as set by initParam from the posted
     * OrderAmendBean. Before that it reads "B".
     */
    val operator: String
        get() = viewModel.stockOperatorData.value?.marketType ?: "B"

    /**
     * One instance for the life of the activity; each successful amendOrder call overwrites its
     * order arguments, requester and listener before it is shown.
     */
    val confirmDialog = OrderConfirmDialog()

    /**
     * Assigned in onCreate from the toolbar; a tap reruns the quote query.
     */
    lateinit var imgBtnRefresh: RotateImageButton

    /**
     * Created on first access with the account known at that time. In onCreate the first access
     * comes after the intent extra is read, so the factory gets the real account rather than null.
     */
    val viewModel: AmendOrderViewModel by lazy {
        ViewModelProviders.of(this, AmendOrderViewModel.Factory(application, tradeAccountBean))
            .get(AmendOrderViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_order_amend)
        tradeAccountBean = intent.getSerializableExtra("tradeAccountBean") as? TradeAccountBean
        val cancelView: TextView = ctb_trade_amend.addItem(TextMenuItem(this).apply {
            text = getString(R.string.resource_cancel)
        })
        cancelView.setOnClickListener(ClickDispatcher(this, 15))
        SkinManager.registerSkinView(
            this,
            cancelView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        )
        val titleView: TextView = ctb_trade_amend.addItem(SimpleTitleMenuItem(this).apply {
            text = getString(R.string.trade_amend_order)
        })
        SkinManager.registerSkinView(
            this,
            titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        )
        imgBtnRefresh = ctb_trade_amend.addItem(RotateButtonMenuItem(this))
        imgBtnRefresh.apply {
            SkinManager.registerSkinView(
                this@OrderAmendActivity,
                createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh")
            )
            setOnClickListener {
                refreshQuote()
            }
        }
        // Every binder except the link row gets this activity and the view model, so rows read
        // from and write to the same shared state.
        adapter = MultiTypeAdapter().apply {
            register(FormDraft::class.java, AmendOrderInfoViewBinder(this@OrderAmendActivity, viewModel))
            register(PlaceOrderStockBean::class.java, AmendOrderImmutableStockViewBinder(this@OrderAmendActivity, viewModel))
            register(PriceSpreadState::class.java, PlaceOrderPriceViewBinder(this@OrderAmendActivity, viewModel))
            register(RequestConfig::class.java, PlaceOrderAmountViewBinder(this@OrderAmendActivity, viewModel))
            register(DateRangeState::class.java, PlaceOrderExpireDateViewBinder(this@OrderAmendActivity, viewModel))
            register(
                PlaceOrderState::class.java,
                AmendOrderSingleOperatorViewBinder(this@OrderAmendActivity, viewModel) {
                    // While the market or the stock is unavailable, the submit tap does nothing.
                    if (!viewModel.tradeStatusErrorContainer.isMarketUnavailable()) {
                        // Only when the view model accepts the inputs for the current side are the
                        // old input errors cleared and the amend request started.
                        if (viewModel.checkOrderParams(operator)) {
                            viewModel.resetOrderInteractiveErrorData()
                            // The loading dialog is given a ConfirmLoadingAction that receives
                            // that dialog, so the success and failure callbacks can dismiss it.
                            CommonDialogHelper.createLoadingDialog(
                                this@OrderAmendActivity,
                                ConfirmLoadingAction(
                                    { onSuccess, onError -> viewModel.amendOrder(onSuccess, onError) },
                                    this@OrderAmendActivity,
                                    this@OrderAmendActivity
                                )
                            ).show()
                        } else {
                            // When the check fails, a CcbaForceInterruptException goes through the
                            // session handler. The time-out alert shows only if that handler did
                            // not take it.
                            if (!MarketUtils.handleSessionError(this@OrderAmendActivity, CcbaForceInterruptException())) {
                                CommonDialogHelper.createAlertDialog(
                                    this@OrderAmendActivity,
                                    getString(MiddlewareR.string.resource_text_request_time_out)
                                ).show()
                            }
                        }
                    }
                }
            )
            register(UrlConfig::class.java, PlaceOrderLinkViewBinder())
            register(CallbackHolder::class.java, PlaceOrderHandicapViewBinder(this@OrderAmendActivity, viewModel))
        }
        rv_order_amend.layoutManager = LinearLayoutManager(this)
        rv_order_amend.adapter = adapter
        rv_order_amend.addItemDecoration(HeaderOrFooterDecoration(CommonUtils.dpToPx(25f), false, true))
        // Swipe-to-refresh shares one dispatcher instance, handing it this activity.
        srf_refresh.setOnRefreshListener(ActionDispatcher(this, 16))
        // The amend data is posted sticky by the order list / detail right after navigating here.
        destroyDisposables.add(
            StickyEventBus.getInstance().observe(OrderAmendBean::class.java).subscribe({ bean ->
                viewModel.initParam(bean)
                // Runs after initParam, so the quote query works with the order parameters just
                // set. Each new sticky OrderAmendBean reseeds the view model and queries again.
                refreshQuote()
            }, Functions.ON_ERROR_MISSING)
        )
        // Buying power of this account feeds the operator row.
        PortfolioListServiceHolder.portfolioListService.observeBuyPower(this, OrderAmendBuyPowerObserver(this, 0))
        // The query is skipped when no account came in the intent. Its result is ignored here and
        // reaches the page through observeBuyPower; failures are only logged.
        tradeAccountBean?.let { account ->
            destroyDisposables.add(
                PortfolioListServiceHolder.portfolioListService
                    .queryBuyPower(account) { Logs.error("query buy power for amend failed, error = $it") }
                    .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
            )
        }
        // Refresh button / swipe indicator and the failure alert.
        viewModel.observePageStatus(this, OrderAmendStatusObserver(this, 0))
        // Input errors are shown as an alert.
        viewModel.observeOrderInteractiveError(this, OrderAmendStatusObserver(this, 1))
        // Supplies the row list that the adapter shows.
        viewModel.observeModule(this, OrderAmendListObserver(this, 0))
        // Market status errors other than the stock-level ones are shown as an alert.
        viewModel.observeTradeStatusError(this, OrderAmendListObserver(this, 1))
        // The delayed-quote tip at the top.
        viewModel.observeTradeQuoteData(this, OrderAmendBuyPowerObserver(this, 1))
    }

    // Runs the order request behind the loading dialog; on success the confirm dialog is shown.
    class ConfirmLoadingAction(
        val makeOrder: ((String, List<Any?>) -> Unit, (Throwable) -> Unit) -> Disposable,
        val activity: OrderAmendActivity,
        val context: Context
    ) :
        Function1<CommonDialog, Disposable> {
        /**
         * Binds the loading dialog into both callbacks: success goes to ConfirmLoadingSubmit,
         * failure to LoadingFailure, and the Disposable from makeOrder is handed back to the
         * caller.
         */
        override fun invoke(dialog: CommonDialog): Disposable {
            return makeOrder(
                ConfirmLoadingSubmit(dialog, activity, context),
                LoadingFailure(dialog, context)
            )
        }
    }

    /**
     * Success step of the first request: receives the order type and the info rows from amendOrder
     * and turns them into the confirm dialog.
     */
    class ConfirmLoadingSubmit(
        val dialog: CommonDialog,
        val activity: OrderAmendActivity,
        val context: Context
    ) :
        Function2<String, List<Any?>, Unit> {
        override fun invoke(orderType: String, infoList: List<Any?>) {
            // The loading dialog is closed first, so it is not left behind the confirm dialog.
            dialog.dismiss()
            activity.confirmDialog.setOrderArgs(
                activity.operator,
                "amend",
                orderType,
                infoList
            )
            // Replaced on every successful check, so the confirm button always submits through the
            // current activity.
            activity.confirmDialog.orderRequester = ConfirmRequestProvider(activity,context)
            activity.confirmDialog.confirmListener =
                FinishOnConfirm(activity)
            activity.confirmDialog.showDialog(activity.supportFragmentManager)
        }

    }

    /**
     * Called by the confirm dialog when the user confirms; it runs the second request,
     * confirmAmend.
     */
    class ConfirmRequestProvider(
        val activity: OrderAmendActivity,
        val context: Context
    ) :
        OrderConfirmDialog.OrderRequestProvider {
        override fun submitOrder(orderType: String): Disposable {
            // The dialog shows its own loading state until ConfirmSubmitSuccess or
            // ConfirmSubmitFailure replaces it with the result or dismisses it.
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

    /**
     * Finishes the activity once the confirm dialog reports onConfirmed.
     */
    class FinishOnConfirm(val activity: OrderAmendActivity) :
        OrderConfirmDialog.OrderConfirmListener {
        override fun onConfirmed() {
            activity.finish()
        }
    }

    /**
     * Shows the returned order number in the confirm dialog and notifies listeners that an order
     * changed.
     */
    class ConfirmSubmitSuccess(val activity: OrderAmendActivity) :
        Function1<String, Unit> {
        override fun invoke(orderNum: String) {
            activity.confirmDialog.showSuccess(StringUtils.subStringSafe(orderNum, 8, orderNum))
            // OrderItemEvent is posted as the object itself, with no payload; subscribers only
            // learn that an order item changed.
            StickyEventBus.getInstance().post(OrderItemEvent)
        }
    }

    /**
     * Failure of confirmAmend; same alert chain as LoadingFailure, except it dismisses the confirm
     * dialog.
     */
    class ConfirmSubmitFailure(
        val activity: OrderAmendActivity,
        val context: Context
    ) :
        Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            activity.confirmDialog.dismiss()
            // Session errors come first; when the handler takes the error, no further alert is
            // shown.
            if(MarketUtils.handleSessionError(
                    context,
                    it
                )
            ) {
                return
            }
            if (it is RequestNotConnectionException) {
                CommonDialogHelper.createAlertDialog(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_not_connection)
                ).show()
                return
            }
            // Any error other than a RequestFailedException, such as a timeout, gets the generic
            // time-out text.
            if (it !is RequestFailedException) {
                CommonDialogHelper.createAlertDialog(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show()
                return
            }
            val requestFailException  = it
            val code = requestFailException.code
            val msg = requestFailException.data
            // A failed request without a server code is treated like a timeout.
            if (code == null) {
                CommonDialogHelper.createAlertDialog(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show()
                return
            }
            // The server message wins when present; otherwise the code is appended, for example
            // code "E1" with null data shows the time-out text followed by "(E1)".
            CommonDialogHelper.createAlertDialog(
                context,
                msg  ?: (context.getString(MiddlewareR.string.resource_text_request_time_out) + "(" + code + ")")
            ).show()
        }
    }

    /**
     * Failure of amendOrder, the request behind the loading dialog; it dismisses that dialog, then
     * picks one alert in the same order as ConfirmSubmitFailure.
     */
    class LoadingFailure(
        val dialog: CommonDialog,
        val context: Context
    ) :
        Function1<Throwable, Unit> {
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
                CommonDialogHelper.createAlertDialog(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_not_connection)
                ).show()
                return
            }
            if (it !is RequestFailedException) {
                CommonDialogHelper.createAlertDialog(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show()
                return
            }
            val requestFailException = it
            val code = requestFailException.code
            val msg = requestFailException.data
            if (code == null) {
                CommonDialogHelper.createAlertDialog(
                    context,
                    context.getString(MiddlewareR.string.resource_text_request_time_out)
                ).show()
                return
            }
            CommonDialogHelper.createAlertDialog(
                context,
                msg  ?: (context.getString(MiddlewareR.string.resource_text_request_time_out) + "(" + code + ")")
            ).show()
        }
    }

    /**
     * Manual refresh, used by the toolbar button and after each OrderAmendBean; the false argument
     * separates it from the market-status path below. The subscription is kept in
     * destroyDisposables.
     */
    fun refreshQuote() {
        destroyDisposables.add(viewModel.queryTradeQuote(false))
    }

    /**
     * When both markets report closed, no query is made. Otherwise the quote is queried with true
     * and both open flags.
     */
    override fun onMarketStatusChanged(firstMarketOpen: Boolean, secondMarketOpen: Boolean) {
        if (firstMarketOpen || secondMarketOpen) {
            destroyDisposables.add(viewModel.queryTradeQuote(true, firstMarketOpen, secondMarketOpen))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers for market status from resume onward; the matching removal is in onStop, so
        // callbacks can still arrive while the activity is paused.
        MarketInfoManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        // Stops market status callbacks once the activity is no longer visible; onResume registers
        // again.
        MarketInfoManager.removeObserver(this)
    }

}

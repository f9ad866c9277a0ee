/*
 * Shows one trade order as a list of labelled rows, with amend and cancel controls at the bottom.
 * onCreate reads the history flag and the account from the intent, builds the toolbar and a
 * MultiTypeAdapter over items, then subscribes to the sticky OrderItem stream and to the view
 * model's orderItem LiveData. Both sources feed showOrderDetail, which clears items and rebuilds
 * them from scratch, so updates may arrive in any order and the last one wins. fromHistory is
 * fixed in onCreate and decides which rows and bottom controls appear, and any OrderItemEvent on
 * the bus closes the screen.
 */
package com.symetor.asia.trade.orderstatus

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewbinder.OrderDetailFirstSectionViewBinder
import com.symetor.asia.trade.orderstatus.viewbinder.OrderDetailItemViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.OperateOrderViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderDetailViewModel
import app.event.StickyEventBus
import com.symetor.asia.base.skin.model.createSkinView
import io.reactivex.internal.functions.Functions
import kotlinx.android.synthetic.main.trade_activity_order_detail.*
import me.drakeet.multitype.MultiTypeAdapter
import models.ConnectionOptions
import models.NamedText
import app.order.OrderItem
import app.order.OrderItemEvent
import app.order.RouteHelper
import trade.order.OrderColumn
import app.hex.NumberFormatUtils
import app.hex.ParseUtils
import app.hex.StringUtils
import app.dispatch.ClickDispatcher
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Opened through this router path; the extras tradeAccountBean and isHistoryOrder are read in
 * onCreate.
 */
@Route(path = "/trade/OrderDetailActivity")
class OrderDetailActivity : BaseTranslucentActivity() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Backing list shared with the adapter, which was built over this same instance; after each
     * showOrderDetail, index 0 holds the ConnectionOptions header and NamedText rows follow, and
     * every change must be followed by a notify call on the adapter.
     */
    val items: ArrayList<Any> = ArrayList()

    var tradeAccount: TradeAccountBean? = null

    /**
     * True hides the order number, final price, final money and expiration rows and the whole
     * bottom action layout.
     */
    var fromHistory: Boolean = false
    /**
     * Last order passed to showOrderDetail; null until the first update arrives or when a null
     * order is delivered.
     */
    var orderDetail: OrderItem? = null

    /**
     * Set in onCreate, so showOrderDetail must not run before onCreate or it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: MultiTypeAdapter

    lateinit var orderDetailViewModel: OrderDetailViewModel
    lateinit var operateOrderViewModel: OperateOrderViewModel

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any synthetic view access such as custom_toolbar below, or those views
        // are not found.
        setContentView(R.layout.trade_activity_order_detail)

        // The safe cast leaves tradeAccount null when the extra is missing or of another type.
        tradeAccount = intent.getSerializableExtra("tradeAccountBean") as? TradeAccountBean
        fromHistory = intent.getBooleanExtra("isHistoryOrder", false)

        // Both view models are scoped to this activity, so they outlive configuration changes.
        operateOrderViewModel = ViewModelProviders.of(this).get(OperateOrderViewModel::class.java)
        orderDetailViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel::class.java)


        /**
         * 返回键
         */
        custom_toolbar.addItem(IconMenuItem(this, 0)).apply {
            setOnClickListener { finish() }
            SkinManager.registerSkinView(
                this@OrderDetailActivity,
                createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
            )
        }

        custom_toolbar.addItem(SimpleTitleMenuItem(this)).apply {
            text = getString(R.string.trade_text_order_detail)
            SkinManager.registerSkinView(
                this@OrderDetailActivity,
                createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
            )
        }

        /**
         * recyclerview
         */
        this.adapter = MultiTypeAdapter(items)
        // Each item class in items needs a registered binder; a type not registered here cannot be
        // bound by the adapter.
        adapter.register(ConnectionOptions::class.java, OrderDetailFirstSectionViewBinder())
        adapter.register(NamedText::class.java, OrderDetailItemViewBinder())

        rv_order_detail.layoutManager = LinearLayoutManager(this)
        rv_order_detail.adapter = adapter

        // The amend and cancel containers each get a listener that holds this activity.
        ll_order_change.setOnClickListener(ClickDispatcher(this, 17))
        ll_cancel_order.setOnClickListener(CancelOrderClickListener(this))

        // Sets the first visibility before any order arrives; showOrderDetail sets it again on
        // every update.
        if (fromHistory) {
            Logs.LogPrinter.info("order detail hide order process layout, is from history activity")
            cl_order_process_layout.visibility = View.GONE
        } else {
            Logs.LogPrinter.info("order detail show order process layout, is not from history activity")
            cl_order_process_layout.visibility = View.VISIBLE
        }


        /**
         * event bus
         */
        val eventDisposable = StickyEventBus.getInstance().observe(OrderItem::class.java).subscribe(
            { order -> showOrderDetail(order) },
            Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION
        )

        // Collected in destroyDisposables from the base activity; errors go to
        // Functions.ON_ERROR_MISSING, which reports them through RxJavaPlugins instead of handling
        // them.
        destroyDisposables.addAll(eventDisposable)

        // Uses the raw subject filtered by type, so any OrderItemEvent closes the screen whatever
        // it carries.
        val changeOrderItemEvent = StickyEventBus.getInstance().subject.ofType(OrderItemEvent::class.java)
            .subscribe(
                { finish() },
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
            )
        destroyDisposables.addAll(changeOrderItemEvent)

        // Both observers are bound to this activity's lifecycle.
        operateOrderViewModel.observeStatus(this, OrderStatusObserver())
        orderDetailViewModel.orderItem.observe(this, Observer { order ->
            this.showOrderDetail(order)
        })
    }


    /**
     * Accepts null: every field falls back through ?. and orEmpty, so a null order still yields a
     * header with empty strings and a full set of rows.
     */
    fun showOrderDetail(order: OrderItem?) {
        this.orderDetail = order

        this.items.clear()
        /**
         * 第一部分
         */
        items.add(
            ConnectionOptions(
                label = order?.orderStatus.orEmpty(),
                hint = order?.stockName.orEmpty(),
                url = order?.stockCode.orEmpty(),
                tag = order?.market.orEmpty(),
                enabled = fromHistory
            )
        )

        // RoundingMode.HALF_UP：四舍五入
        val decimalFormat = DecimalFormat(
            String.format("#0.%s", "0".repeat(3))
        )
        // The pattern is "#0.000", so with HALF_UP a product of 1.2345 formats as "1.235" and 0.5
        // as "0.500".
        decimalFormat.roundingMode = RoundingMode.HALF_UP

        // 总金额 = 价格 * 数量
        val price = ParseUtils.parseBigDecimal(order?.averagePrice)
        val quantity = ParseUtils.parseBigDecimal(order?.filledAmount)
        // If the price or the quantity does not parse, the total falls back to zero.
        val multiply = (quantity?.let { price?.multiply(it) }) ?: BigDecimal.ZERO
        // Empty string when formatUnsigned returns null; used only by the final money row.
        val amount: String = NumberFormatUtils.formatUnsigned(
            3,
            decimalFormat.format(multiply),
            order?.averagePrice
        ) ?: ""

        // With a year the text reads year/month/day hour:minute:00, otherwise the year part is
        // left out; seconds are always ":00". A null order takes the else branch.
        val time: String = if (!order?.year.isNullOrEmpty()) {
            StringBuilder()
                .append(order?.year).append("/").append(order?.month)
                .append("/").append(order?.day)
                .append(" ")
                .append(order?.hour).append(":").append(order?.minute)
                .append(":00")
                .toString()
        } else {
            "${order?.month}/${order?.day} ${order?.hour}:${order?.minute}:00"
        }

        val params = mutableListOf<NamedText>()
        // Order number row only for live orders.
        if (!fromHistory) {
            params.add(
                NamedText(
                    key = getString(OrderColumn.OrderNumberColumn.stringResId),
                    value = StringUtils.substringFrom(8, order?.orderNum.orEmpty(), order?.orderNum.orEmpty())
                )
            )
        }

        params.add(
            NamedText(
                key = getString(OrderColumn.DirectionColumn.stringResId),
                value = order?.buySell.orEmpty()
            )
        )
        params.add(
            NamedText(
                key = getString(OrderColumn.OrderTypeColumn.stringResId),
                value = order?.orderType.orEmpty()
            )
        )

        // Picks the price rows by orderType: "SLS" adds stop-loss and minimum sell rows, "MKT"
        // adds one Price row holding the market price text, and anything else, a null order
        // included, adds one Price row of currency plus orderPrice. In the SLS branch the
        // comparison smart-casts order to non-null.
        when {
            order?.orderType == "SLS" -> {
                Logs.LogPrinter.info("order detail model, order type is stop loss, show stop loss price and min sell price")
                params.add(
                    NamedText(
                        key = getString(OrderColumn.StopLossPriceColumn.stringResId),
                        value = "${order.currency.toUpperCase()} ${order.stopLossPrice}"
                    )
                )
                params.add(
                    NamedText(
                        key = getString(OrderColumn.MinSellPriceColumn.stringResId),
                        value = "${order.currency.toUpperCase()} ${order.orderPrice}"
                    )
                )
            }
            order?.orderType == "MKT" -> {
                Logs.LogPrinter.info("order detail model, order type is market, show commission price, value = --")
                params.add(
                    NamedText(
                        key = getString(OrderColumn.PriceColumn.stringResId),
                        value = getString(R.string.trade_market_price)
                    )
                )
            }
            else -> {
                Logs.LogPrinter.info("order detail model, order type is ${order?.orderType}, show commission price")
                params.add(
                    NamedText(
                        key = getString(OrderColumn.PriceColumn.stringResId),
                        value = "${order?.currency?.toUpperCase()} ${order?.orderPrice}"
                    )
                )
            }
        }

        // 手续费
        params.add(
            NamedText(
                key = getString(OrderColumn.CommissionColumn.stringResId),
                value = NumberFormatUtils.formatUnsigned(
                    0,
                    order?.orderAmount,
                    order?.orderAmount
                ).orEmpty()
            )
        )


        // Live orders only; for "MKT" the market price text replaces averagePrice.
        if (!fromHistory) {
            params.add(
                NamedText(
                    key = getString(OrderColumn.FinalPriceColumn.stringResId),
                    value = if (order?.orderType == "MKT") {
                        getString(R.string.trade_market_price)
                    } else {
                        "${order?.currency?.toUpperCase()} ${order?.averagePrice}"
                    }
                )
            )
        }

        // Added for every order, live or history.
        params.add(
            NamedText(
                key = getString(OrderColumn.FinalAmountColumn.stringResId),
                value = NumberFormatUtils.formatUnsigned(
                    0,
                    order?.filledAmount,
                    order?.filledAmount
                ).orEmpty()
            )
        )

        // Uses amount from above; skipped for history orders and "MKT" orders.
        if (!fromHistory && order?.orderType != "MKT") {
            params.add(
                NamedText(
                    key = getString(OrderColumn.FinalMoneyColumn.stringResId),
                    value = "${order?.currency?.toUpperCase()} $amount"
                )
            )
        }


        // Expiration row only when the type is not "SLS" and the order is live.
        if (order?.orderType != "SLS") {
            if (!fromHistory) {
                params.add(
                    NamedText(
                        key = getString(OrderColumn.ExpirationDateColumn.stringResId),
                        value = order?.expirationDate.orEmpty()
                    )
                )
            }
        }

        params.add(
            NamedText(
                key = getString(OrderColumn.OrderTimeColumn.stringResId),
                value = time
            )
        )

        params.add(
            NamedText(
                key = getString(OrderColumn.AccountColumn.stringResId),
                value = order?.tradeAccount?.accountNum.orEmpty()
            )
        )

        // Appended after the header so the header stays at index 0.
        items.addAll(params)

        // Full refresh, since the list was replaced wholesale.
        adapter.notifyDataSetChanged()

        // orEmpty gives RouteHelper non-null strings even for a null order.
        val orderNum = order?.orderNum.orEmpty()
        val market = order?.market.orEmpty()
        val orderStatus = order?.orderStatus.orEmpty()
        val orderType = order?.orderType.orEmpty()

        Logs.LogPrinter.info("order detail activity on change order detail bottom btn status, orderNum = $orderNum, orderStatus = $orderStatus, orderType = $orderType")

        if (fromHistory) {
            cl_order_process_layout.visibility = View.GONE
            Logs.LogPrinter.info("came from history order, hide amend and change process layout")
        } else {

            // Case-insensitive, so "HK" and "hk" both show the amend button and its divider; any
            // other market hides both.
            if ("hk".equals(market, ignoreCase = true)) {
                ll_order_change.visibility = View.VISIBLE
                v_first_line.visibility = View.VISIBLE
                Logs.LogPrinter.info("market type = HK, show amend order btn")
            } else {
                ll_order_change.visibility = View.GONE
                v_first_line.visibility = View.GONE
                Logs.LogPrinter.info("market type != HK, hide amend order btn")
            }

            // Amend is enabled by isChangeOrderFlag and cancel by isChangeOrderValid; the text and
            // its container are set together so look and clicks agree.
            tv_order_change.isEnabled = RouteHelper.isChangeOrderFlag(orderNum, orderStatus, orderType)
            ll_order_change.isEnabled = RouteHelper.isChangeOrderFlag(orderNum, orderStatus, orderType)

            tv_cancel_order.isEnabled = RouteHelper.isChangeOrderValid(orderNum, orderStatus, orderType)
            ll_cancel_order.isEnabled = RouteHelper.isChangeOrderValid(orderNum, orderStatus, orderType)

            // The layout shows when either check passes; when both fail it is hidden even for an
            // HK order whose amend button was made visible above.
            cl_order_process_layout.visibility = if (RouteHelper.isChangeOrderValid(
                    orderNum, orderStatus, orderType
                )
                || RouteHelper.isChangeOrderFlag(
                    orderNum, orderStatus, orderType
                )
            ) {
                Logs.LogPrinter.info("show amend and change process layout")
                View.VISIBLE
            } else {
                Logs.LogPrinter.info("hide amend and change process layout")
                View.GONE
            }
        }
    }

}

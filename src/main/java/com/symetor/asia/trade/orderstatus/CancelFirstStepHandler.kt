/*
 * Runs after the first cancel request succeeds: it turns the order item into the rows of the
 * cancel confirmation dialog and shows that dialog. The order code picks an OrderType, which
 * decides the price rows and the help link, and the open quantity, an optional valid-date row and
 * a hint row follow. The second-step request is wrapped in a SecondStepCancelAction and handed to
 * the dialog, so this handler never sends it.
 */
package com.symetor.asia.trade.orderstatus

import androidx.fragment.app.FragmentManager
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.network.model.trade.req.CancelOrderReq
import com.symetor.asia.network.model.trade.resp.CancelOrderPayload
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.confirmdialog.bean.HintItem
import com.symetor.asia.trade.confirmdialog.bean.OrderInfoItem
import com.symetor.asia.trade.confirmdialog.bean.TitleItem
import io.reactivex.functions.Consumer
import app.order.OrderItem
import trade.model.OrderType
import app.hex.DateUtils

/**
 * Built by OrderOperatorService.cancelOrder, whose "reqCK" request arrives here as cancelReq;
 * accept runs on the main thread because the upstream observes there.
 */
class CancelFirstStepHandler(
        service: OrderOperatorService,
        val accountNum: String,
        val fragmentManager: FragmentManager,
        val cancelDialog: OrderConfirmDialog,
        val orderItem: OrderItem,
        val cancelReq: CancelOrderReq,
        val successAction: () -> Unit,
        val errorAction: (Throwable) -> Unit
) : Consumer<CancelOrderPayload> {

    override fun accept(cancelOrder: CancelOrderPayload) {
        Logs.info("cancel order first step success")
        val stepAction = SecondStepCancelAction(cancelReq, cancelDialog, orderItem,
                successAction, errorAction)
        // The dialog shows rows in the order they are added: title, direction, account, stock,
        // market, type, price rows, quantity, valid date, hint.
        val list = mutableListOf<Any>()
        with(orderItem) {
            // "ELO" and any unrecognised code fall back to the enhanced limit type
            val type: OrderType = when (orderType) {
                "LMT" -> OrderType.OrderTypeLimit
                "MKT" -> OrderType.OrderTypeMarket
                "SLO" -> OrderType.OrderTypeSpecialLimit
                "ALO" -> OrderType.OrderTypeAlo
                "SLS" -> OrderType.OrderTypeStopLoss
                else -> OrderType.OrderTypeElo
            }
            list.apply {
                add(TitleItem(R.string.trade_order_cancel, null))
                add(OrderInfoItem.OrderDirectionItem(buySell))
                // The qualified reference keeps the handler's account number even inside the order
                // item and list receivers.
                add(OrderInfoItem.AccountItem(this@CancelFirstStepHandler.accountNum))
                add(OrderInfoItem.StockNameItem(stockName, stockCode))
                add(OrderInfoItem.GenericItem(R.string.resource_stock_market, 0, false, false, market.toUpperCase()))
                add(OrderInfoItem.OrderTypeItem(type.labelRes))
            }

            // For example "SLS" adds a stop-loss price row, a minimum sell price row and the
            // stop-loss link, while "ALO" takes the last branch with one price row and the general
            // link.
            val url = when (type) {
                OrderType.OrderTypeStopLoss -> {
                    with(list) {
                        add(OrderInfoItem.StopLossPriceItem("$currency $stopLossPrice"))
                        add(OrderInfoItem.MinSellPriceItem("$currency $orderPrice"))
                    }
                    ServerConfig.getInstance().stopLoseOrderUrl
                }
                OrderType.OrderTypeMarket -> {
                    list.add(OrderInfoItem.PriceItem("", R.string.trade_market_price))
                    ServerConfig.getInstance().marketPriceOrderUrl
                }
                else -> {
                    with(list) {
                        add(OrderInfoItem.PriceItem("$currency $orderPrice", 0))
                    }
                    ServerConfig.getInstance().generalOrderUrl
                }
            }
            // Open quantity, e.g. 1000 ordered and 400 filled gives 600.
            val amount = orderAmount.toInt() - filledAmount.toInt()
            list.add(OrderInfoItem.AmountItem(R.string.resource_stock_unit_no_en, amount.toLong()))
            // Compares the raw codes that match the stop-loss and market branches above, so a
            // change to the mapping must be mirrored here.
            if (orderType != "SLS" && orderType != "MKT") {
                val validDate = DateUtils.parseDate(DateUtils.reformatDate(expireDate, "MM/dd", "MM-dd", expireDate), "MM-dd")
                list.add(OrderInfoItem.ValidDateItem(validDate))
            }
            list.add(HintItem(visible = true, textRes = R.string.trade_order_info_bottom_hint, linkRes = R.string.trade_order_info_bottom_link_hint, linkText = url))
            cancelDialog.setOrderArgs(buySell, "cancel", orderType, list)
            // Set before showDialog so the dialog already holds stepAction when it appears.
            cancelDialog.orderRequester = DelegatingHolder(cancelDialog, stepAction)
            cancelDialog.showDialog(fragmentManager)
        }
    }
}

package com.symetor.asia.market.stock.helper

import android.content.Context
import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.market.stock.MarketStockActivity

/**
 * Bottom trade button of the stock page: opens the place-order screen for this stock.
 */
class ButtonListTradeClick(
    private val activity: MarketStockActivity,
    private val marketCode: String,
    private val stockCode: String,
    private val stockName: String,
    private val stockType: String
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        Logs.info("stock page trade button click")
        RouteHelper.openPlaceOrder(activity, marketCode, stockCode, stockName, stockType)
    }
}

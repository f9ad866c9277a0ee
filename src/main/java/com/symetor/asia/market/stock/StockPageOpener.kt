/*
 * Opens the stock page for one option when invoked as a no-argument callback.
 */
package com.symetor.asia.market.stock

import app.order.RouteHelper
import com.symetor.asia.network.model.market.Option

internal class StockPageOpener(
    private val state: StockPageState,
    private val option: Option,
    private val stockName: String
) : () -> Unit {
    /**
     * Any null market, code or type on the option is passed as an empty string.
     */
    override fun invoke() {
        RouteHelper.openStockPage(
            state.activity,
            option.marketCode ?: "",
            stockName,
            option.stockCode ?: "",
            option.stockType ?: ""
        )
    }
}

/*
 * Routes a quote request failure by type code to the place-order view model, a market stock page's
 * quote loader, or an amend-order view model. The silent flag passes through to both view models;
 * for the loader it skips stopping the refresh and the network error dialog, while the failure is
 * logged either way.
 */
package com.symetor.asia.trade.placeorder.viewmodel

import app.rx.functions.ResultConsumer

import cn.belnorex.logger.Logs

import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel

import app.util.CommonUtils

import renvonex.StockQuotesLoader

// Handles a quote request error for the owner selected by [type].
class QuoteErrorConsumer : ResultConsumer {

    val owner: Any
    val silent: Boolean
    val type: Int

    /**
     * The argument order here is type, owner, silent, unlike DialogDismissListener's owner, type.
     */
    constructor(type: Int, owner: Any, silent: Boolean) {
        this.owner = owner
        this.silent = silent
        this.type = type
    }

    override fun accept(o: Any?) {
        // Every branch expects o to be a Throwable; any type other than 0 or 1 casts owner to
        // AmendOrderViewModel, which then receives itself as an argument.
        when (type) {
            TYPE_PLACE_ORDER -> {
                PlaceOrderViewModel.onTradeQuoteError(silent,
                    owner as PlaceOrderViewModel,
                    o as Throwable
                )
            }
            TYPE_PLACE_MARKET_STOCK -> {
                val loader = owner as StockQuotesLoader
                val error = o as Throwable
                if (!silent) {
                    val activity: MarketStockActivity = loader.activity
                    activity.stopRefreshing()
                    CommonUtils.showNetworkErrorDialog(activity, error)
                }
                Logs.error("request quotes failed, error = " + error.message)
            }
            else -> {
                (owner as AmendOrderViewModel).handleQuoteError(
                    silent, owner,
                    (o as Throwable))
            }
        }
    }

    companion object {
        const val TYPE_PLACE_ORDER = 0
        const val TYPE_PLACE_MARKET_STOCK = 1
    }
}

/*
 * Acts as a consumer that triggers an activity action and as a mapper that turns an order query
 * payload into a sorted order list, both driven by target and type.
 */
package com.symetor.asia.trade.orderstatus

import com.symetor.asia.market.stock.StockSortComparator
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.model.trade.resp.OrderPayload
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.order.OrderItem
import app.order.RouteHelper

class OrderActionHandler(
        val target: Any?,
        val type: Int
) : Consumer<Any>, Mapper<Any, Any> {

    override fun accept(t: Any) {
        when (type) {
            // Type 0 needs a HistoryOrderActivity target; any other type needs an
            // OrderDetailActivity and an OrderItem value.
            0 -> (target as HistoryOrderActivity).requestData()
            else -> (target as OrderDetailActivity).showOrderDetail(t as OrderItem)
        }
    }

    override fun apply(t: Any): Any {
        // Null infos and infos without details add nothing, so an empty payload maps to an empty
        // list; target must be a TradeAccountBean or null here.
        val items = mutableListOf<OrderItem>()
        (t as OrderPayload).rsDOInfos?.forEach { orderInfo ->
            if (orderInfo != null) {
                orderInfo.details?.run {
                    items.addAll(RouteHelper.mapOrderItems(orderInfo.marketType, this, target as TradeAccountBean?))
                }
            }
        }
        return items.sortedWith(StockSortComparator(1))
    }
}

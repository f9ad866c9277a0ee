/*
 * Filters and orders OrderItem lists. The OrderFilter interface declares today and history
 * filtering plus separate steps by condition and by stock code. filterAndSort drives any
 * implementation: it runs the condition step, then the stock step when a code is given, resets
 * unfold, logs the outcome and sorts by numeric order number. filterByStock and filterByConditions
 * in OrderFilters build new lists and do not modify the lists passed in.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import app.order.OrderItem
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.TradeAccountBean
import app.hex.StringUtils
import app.order.RouteHelper
import io.reactivex.disposables.Disposable
import trade.order.OrderFilter as OrderCondition
import trade.order.OrderScopeFilter.AllOrdersScope
import trade.order.OrderSideFilter.AllSidesFilter
import trade.order.OrderStatus.AllStatus
import trade.order.OrderSideFilter.BuySideFilter
import trade.order.OrderStatus.CancelledStatus
import trade.order.OrderStatus.ExceptionStatus
import trade.order.OrderStatus.ExecutedStatus
import trade.order.OrderScopeFilter.HgOrdersScope
import trade.order.OrderScopeFilter.HkOrdersScope
import trade.order.OrderScopeFilter
import trade.order.OrderSideFilter
import trade.order.OrderStatus
import trade.order.OrderStatus.PartiallyExecutedStatus
import trade.order.OrderStatus.PendingCancelStatus
import trade.order.OrderStatus.QueuedStatus
import trade.order.OrderStatus.ReceivedStatus
import trade.order.OrderStatus.RejectedStatus
import trade.order.OrderSideFilter.SellSideFilter
import trade.order.OrderStatus.UnexecutedStatus

interface OrderFilter {

    fun filterTodayOrder(orderTypes: List<OrderCondition>, stockCode: String?)

    /**
     * filterAndSort calls filterByOrderType first and only then this method, on the type-filtered
     * list and only when the stock code is non-null.
     */
    fun filterByStockCode(stockCode: String, originList: List<OrderItem>): List<OrderItem>

    fun filterByOrderType(orderTypes: List<OrderCondition>, originList: List<OrderItem>): List<OrderItem>

    fun filterHistoryOrder(tradeAccountBean: TradeAccountBean?, orderTypes: List<OrderCondition>, stockCode: String?, queryDays: String?): Disposable

    object OrderFilters {
        /**
         * Keeps items whose stockCode equals the given code exactly, in their original order; the
         * match is case-sensitive, and no match gives an empty list.
         */
        @JvmStatic
        fun filterByStock(stockCode: String, orderLists: List<OrderItem>): ArrayList<OrderItem>{
            val list = ArrayList<OrderItem>()
            orderLists.forEach {
                if (it.stockCode == stockCode){
                    list += it
                }
            }
            return list
        }

        // Conditions narrow in steps: scope from all orders, side from the scope result, status from the side result.
        @JvmStatic
        fun filterByConditions(conditions: List<OrderCondition>, orderLists: List<OrderItem>) : ArrayList<OrderItem> {

            // These lists grow during one pass over conditions, so the order of conditions
            // matters: a side condition reads only the scope results gathered before it, and a
            // status condition only the side results gathered before it. A side condition placed
            // ahead of every scope condition therefore finds nothing, and a list without any
            // status condition returns empty.
            val orderScopeList = ArrayList<OrderItem>()
            val orderSideList = ArrayList<OrderItem>()
            val orderStatusList = ArrayList<OrderItem>()

            // Example: with HkOrdersScope, BuySideFilter, ExecutedStatus and orders A (hk, B,
            // "5"), B (sh, B, "5") and C (SEHK, S, "5"), the scope step keeps A and C, the side
            // step keeps A, and the result is [A].
            conditions.forEach { condition ->
                if (condition is OrderScopeFilter) {
                    val newOrderScopeList = ArrayList<OrderItem>()
                    // Scope conditions add up rather than narrow, so AllOrdersScope together with
                    // HkOrdersScope puts each HK order in the list twice; a scope subtype that
                    // this when does not match adds nothing.
                    when (condition) {
                        is AllOrdersScope -> newOrderScopeList.addAll(orderLists)
                        is HkOrdersScope -> {
                            val hkOrderLists = ArrayList<OrderItem>()
                            orderLists.forEach {
                                // Market names match ignoring case, so "HK", "hk", "sehk" and
                                // "SEHK" all count as HK.
                                if (it.market.equals("hk", true) || it.market.equals("SEHK", true)) {
                                    hkOrderLists += it
                                }
                            }
                            newOrderScopeList.addAll(hkOrderLists)
                        }
                        is HgOrdersScope -> {
                            val hgOrderLists = ArrayList<OrderItem>()
                            orderLists.forEach {
                                // Likewise "SH" or "mamk" count here, and orders of any other
                                // market fall out of both narrow scopes.
                                if (it.market.equals("sh", true) || it.market.equals("MAMK", true)) {
                                    hgOrderLists += it
                                }
                            }
                            newOrderScopeList.addAll(hgOrderLists)
                        }
                    }
                    orderScopeList.addAll(newOrderScopeList)
                } else {
                    if (condition is OrderSideFilter) {
                        val newOrderSideList = ArrayList<OrderItem>()
                        // Side conditions also form a union, so Buy plus Sell keeps every "B" and
                        // "S" order from the scope list, while AllSidesFilter copies that list
                        // whole.
                        when (condition) {
                            is AllSidesFilter -> newOrderSideList.addAll(orderScopeList)
                            is BuySideFilter -> {
                                val buyOrderLists = ArrayList<OrderItem>()
                                orderScopeList.forEach {
                                    // Side codes compare exactly, so a lowercase "b" does not
                                    // count as a buy.
                                    if (it.side == "B") {
                                        buyOrderLists += it
                                    }
                                }
                                newOrderSideList.addAll(buyOrderLists)
                            }
                            is SellSideFilter -> {
                                val sellOrderLists = ArrayList<OrderItem>()
                                orderScopeList.forEach {
                                    if (it.side == "S") {
                                        sellOrderLists += it
                                    }
                                }
                                newOrderSideList.addAll(sellOrderLists)
                            }
                        }
                        orderSideList.addAll(newOrderSideList)
                    } else {
                        if (condition is OrderStatus) {
                            val newOrderStatusList = ArrayList<OrderItem>()
                            // Status codes compare as exact strings. "2" is kept by both
                            // ReceivedStatus and UnexecutedStatus, and "3" by both QueuedStatus
                            // and UnexecutedStatus, so selecting such a pair duplicates those
                            // orders. Codes listed in no branch pass only through AllStatus.
                            when (condition) {
                                is AllStatus -> newOrderStatusList.addAll(orderSideList)
                                is ReceivedStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "2" || it.status == "200" || it.status == "208") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is QueuedStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "3") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is UnexecutedStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "2" || it.status == "3") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is PartiallyExecutedStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "4") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is ExecutedStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "5") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is RejectedStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "6" || it.status == "207" || it.status == "210") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is CancelledStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "7" || it.status == "201") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is PendingCancelStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "203") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                                is ExceptionStatus -> {
                                    val list = ArrayList<OrderItem>()
                                    orderSideList.forEach {
                                        if (it.status == "1") {
                                            list += it
                                        }
                                    }
                                    newOrderStatusList += list
                                }
                            }
                            orderStatusList += newOrderStatusList
                        }

                    }
                }
            }

            return orderStatusList
        }

        /**
         * Runs filterByOrderType on the given filter, then filterByStockCode on that result when
         * stockCode is non-null, and returns a new sorted list; a null stockCode keeps every
         * type-filtered order.
         */
        @JvmStatic
        fun filterAndSort(orderFilter: OrderFilter, originList: List<OrderItem>, orderTypes: List<OrderCondition>, stockCode: String?): List<OrderItem> {
            val typeFilteredList = orderFilter.filterByOrderType(orderTypes, originList)
            var finalList = typeFilteredList
            if (stockCode != null) {
                val stockFilteredList = orderFilter.filterByStockCode(stockCode, typeFilteredList)
                if (stockFilteredList != null) {
                    finalList = stockFilteredList
                }
            }
            // unfold is reset only on items that survive the filters; items filtered out keep
            // their current value.
            finalList.forEach {
                it.unfold = false
            }

            val s = "filter order list by order type = ${StringUtils.joinCollection(", ", ArrayList(orderTypes.map { it.javaClass.simpleName }))}, stockCode = $stockCode, final list size = ${finalList.size}"
            Logs.facade.info(s)

            // Unparsable sort numbers count as 0.
            return finalList.sortedWith(Comparator { o1, o2 ->
                compareValues(try {
                    // sortedWith is stable and leaves finalList unchanged, so equal numbers keep
                    // their filtered order; "12", "A7" and "3" sort as "A7" (0), "3", "12", and a
                    // value beyond Int range such as "3000000000" also throws
                    // NumberFormatException and sorts as 0.
                    o1.orderNo.toInt()
                } catch (e: NumberFormatException) {
                    0
                }, try {
                    o2.orderNo.toInt()
                } catch (e: NumberFormatException) {
                    0
                })

            })
        }
    }
}

/*
 * Holds the offered order types and the current choice, plus a pending one.
 */
package trade.model

class OrderTypeState {
    var pendingOrderType : OrderType? = null // 待选的成交类型
    val orderTypes: List<OrderType> = arrayListOf(
        OrderType.OrderTypeElo,
        OrderType.OrderTypeSpecialLimit,
        OrderType.OrderTypeLimit,
        OrderType.OrderTypeMarket,
        OrderType.OrderTypeAlo,
        OrderType.OrderTypeStopLoss
    ) // 成交类型列表
    /**
     * Starts at the first listed type, OrderTypeElo, and is set only at construction.
     */
    var selectedOrderType : OrderType = orderTypes.first() // 选中的成交类型
}

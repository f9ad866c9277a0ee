package app.order

import com.symetor.asia.middleware.model.TradeAccountBean

/**
 * One row of the today / history order lists. RouteHelper.mapOrderItems builds it from an
 * order-detail record (doY ... doAvgExPrice, in that order) and CommonUtils.toStockItems from a
 * today-order string list. Every value stays the raw string of the record; prices come already
 * formatted to three decimals.
 */
data class OrderItem(
    val year: String,
    val month: String,
    val day: String,
    val hour: String,
    val minute: String,
    val stockCode: String,
    val stockName: String,
    /** 买卖: "B" or "S" */
    val buySell: String,
    /** 价格 */
    val orderPrice: String,
    /** 数量 */
    val orderAmount: String,
    /** 执行数量 */
    val filledAmount: String,
    val turnover: String,
    /** 订单类型, e.g. "SLS", "MKT" */
    val orderType: String,
    /** 期限 */
    val orderTerm: String,
    /** 订单状态 code, e.g. "208" */
    val orderStatus: String,
    /** 订单编号 */
    val orderNumber: String,
    /** 交易货币 */
    val currency: String,
    /** 市场代码 */
    val market: String,
    /** 原始定單號 */
    val orderIndex: String,
    /** 止损价格 */
    val stopLossPrice: String,
    /** 到期日期 */
    val expireDate: String,
    /** 成交价格 */
    val executionPrice: String,
    /** 成交数量 */
    val executionAmount: String,
    /** 已成交总量 */
    val totalFilledAmount: String,
    /** 平均成交价格 */
    val averagePrice: String,
    val orderNo: String,
    val tradeAccount: TradeAccountBean?
) {
    /** Whether the row is opened to show the order's progress; at most one row is open. */
    var unfold: Boolean = false

    // The order screens name some values differently; these read the same fields.
    var fold: Boolean
        get() = unfold
        set(value) { unfold = value }
    val hasProcess: Boolean get() = unfold
    val refNumber: String get() = orderNumber
    val orderNum: String get() = orderNumber
    val statusCode: String get() = orderStatus
    val status: String get() = orderStatus
    val side: String get() = buySell
    val orderOperator: String get() = buySell
    val marketType: String get() = market
    val marketCode: String get() = market
    val expirationDate: String get() = expireDate
}

package app.order

/**
 * All fields, including prices, quantities and dates, are kept as raw strings, so any arithmetic
 * or comparison needs parsing first.
 */
data class OrderAmendBean(
        val refNumber: String,// 修改單號
        val orderIndex: String,// 原始定單號
        val orderOperator: String,// 買賣類別
        val marketType: String,// 市場名稱
        val stockCode: String,// 股票代碼
        val stockName: String,// 股票名稱
        val orderType: String,// 指令類型
        val orderPrice: String,// 報價
        val stopLossPrice: String,// 止損價
        val currency: String,// 幣種
        val orderAmount: String,// 委托數量
        val expireDate: String,// 有效日期
        val filledAmount: String// 成交數量
)

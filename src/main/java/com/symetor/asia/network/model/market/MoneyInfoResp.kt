/*
 * Gson-mapped response model for one security's money-flow data: flow split by order size, a
 * minute-by-minute flow series, holding history, optional short-selling data and multi-day totals
 * with rankings. Each nested class maps one JSON object by its serialized key. The computed
 * getters hold no state and recompute on every access. Amounts are divided by 10000 before use,
 * and ratios are taken against the combined scaled inflow and outflow.
 */
package com.symetor.asia.network.model.market

import app.hex.StringUtils
import com.google.gson.annotations.SerializedName

/**
 * The short-selling fields are nullable, so the response may omit them, while every other field is
 * declared non-null.
 */
data class MoneyInfoResp(
    @SerializedName("money_flow")
    val moneyFlow: MoneyFlow,
    @SerializedName("money_flow_minute")
    val moneyMinutes: List<FlowMinute>,
    @SerializedName("money_hgt_rate")
    val hgtRate: HgtRate,
    @SerializedName("230")
    val supportShortSelling: Int,
    @SerializedName("short_selling_deal")
    val shortSellingRate: ShortSellingRate?,
    @SerializedName("short_selling_holding")
    val shortSellingHoldings: List<ShortSellingHolding>?,
    @SerializedName("money_flow_days")
    val multiDayMoney: MultiDayMoney
) {
    data class MoneyFlow(
        @SerializedName("bigIn")
        val bigInflow: Double,
        @SerializedName("midIn")
        val middleInflow: Double,
        @SerializedName("smlIn")
        val smallInflow: Double,
        @SerializedName("bigOut")
        val bigOutflow: Double,
        @SerializedName("midOut")
        val middleOutflow: Double,
        @SerializedName("smlOut")
        val smallOutflow: Double,
        @SerializedName("trdTime")
        val tradeTime: String,
        @SerializedName("cny")
        val currency: String
    ) {
        /**
         * Scales a raw amount down by 10000; for example, 25000.0 becomes 2.5. Every derived
         * amount and ratio below goes through this.
         */
        fun convert(input: Double) = input / 10000
        /**
         * Sums the three order sizes before scaling, which gives the same result as scaling each
         * one and then adding.
         */
        val totalInflow get() = convert(bigInflow + middleInflow + smallInflow)
        val bigInflowRatio get() = getRatio(convert(bigInflow))
        val middleInflowRatio get() = getRatio(convert(middleInflow))
        val smallInflowRatio get() = getRatio(convert(smallInflow))
        val totalInflowRatio get() = getRatio(totalInflow)

        val totalOutflow get() = convert(bigOutflow + middleOutflow + smallOutflow)
        val bigOutflowRatio get() = getRatio(convert(bigOutflow))
        val middleOutflowRatio get() = getRatio(convert(middleOutflow))
        val smallOutflowRatio get() = getRatio(convert(smallOutflow))
        val totalOutflowRatio get() = getRatio(totalOutflow)

        /**
         * A net value is negative when outflow exceeds inflow. For example, bigIn 10000 and bigOut
         * 30000 give -2.0. Net values are not divided by total.
         */
        val bigNetFlow get() = convert(bigInflow - bigOutflow)
        val middleNetFlow get() = convert(middleInflow - middleOutflow)
        val smallNetFlow get() = convert(smallInflow - smallOutflow)

        /**
         * The denominator for every ratio. The six size ratios add up to 1 whenever it is
         * non-zero. For example, inflows 30000/10000/10000 and outflows 20000/20000/10000 give
         * total 10.0 and bigInflowRatio 0.3.
         */
        val total get() = totalInflow + totalOutflow
        /**
         * Returns 0.0 instead of dividing by zero when there was no flow at all. Each call
         * recomputes total from the six fields.
         */
        fun getRatio(input: Double) = if (total == 0.0) 0.0 else input / total
    }

    /**
     * Holds a list of dated holding entries plus the time the data was last updated.
     */
    data class HgtRate(
        val data: List<HgtRateDetail>, // 数据
        @SerializedName("updTime")
        val updateTime: String // 更新时间
    ) {
        data class HgtRateDetail(
            val holdings: Double, // 持仓
            @SerializedName("ratio")
            val holdingRadio: Double, // 持仓比例
            val date: String, // 日期
            @SerializedName("cp")
            val closePrice: Double, // 收盘价
            @SerializedName("updwon")
            val changeRatio: Double, // 涨跌幅
            @SerializedName("net_purchase_amount")
            val netPurchaseAmount: Double, // 净买额
            @SerializedName("net_purchase_value")
            val netPurchaseValue: Double // 净买量
        )
    }

    /**
     * Holds per-day short-selling figures plus an update time.
     */
    data class ShortSellingRate(
        val list: List<ShortSellingDetail>,
        @SerializedName("updTime")
        val updateTime: String
    ) {
        data class ShortSellingDetail(
            @SerializedName("tradeDay")
            val date: String, // 交易日期
            @SerializedName("shortSharesPct")
            val shortSellingRatio: Double, // 当日做空率
            @SerializedName("shares")
            val shortSellingShares: Double, // 卖空股数
            @SerializedName("volume")
            val tradedShares: Double, // 成交股数
            @SerializedName("closePrice")
            val closePrice: Double, // 收盘价
            @SerializedName("closeChgPct")
            val changeRatio: Double // 收盘涨跌幅
        )
    }

    /**
     * Every value here is kept as the raw string received, so callers must parse it themselves
     * before doing any arithmetic.
     */
    data class ShortSellingHolding(
        val date: String, // 日期
        val shares: String, // 数量
        val amount: String, // 金额
        @SerializedName("pct")
        val percent: String // 占比
    )

    /**
     * Holds one DayDetail for each of the 3-, 5-, 10- and 20-day windows. All four are non-null,
     * so the JSON must supply each window.
     */
    data class MultiDayMoney(
        @SerializedName("10")
        val updateTime: String, // 更新时间
        @SerializedName("111")
        val twoLevelCode: String,
        @SerializedName("3day")
        val threeDayMoney: DayDetail, // 三日资金
        @SerializedName("5day")
        val fiveDayMoney: DayDetail, // 五日资金
        @SerializedName("10day")
        val tenDayMoney: DayDetail, // 十日资金
        @SerializedName("20day")
        val twentyDayMoney: DayDetail // 二十日资金
    ) {
        data class DayDetail(
            @SerializedName("128")
            val orderValue: Double, // 金额
            @SerializedName("129")
            val rankInfo: RankInfo // 排行信息
        ) {
            /**
             * Uses the same 10000 scaling as MoneyFlow.convert, so multi-day values share units
             * with the single-day flow figures.
             */
            fun convert(input: Double) = input / 10000
            val covertOrderValue get() = convert(orderValue)
        }

        /**
         * Holds the rank and total count, plus the lowest and highest stocks for the window.
         */
        data class RankInfo(
            val rank: Int, // 排行位置
            val total: Int, // 总数
            @SerializedName("low")
            val lowStock: StockInfo, // 最低股票
            @SerializedName("high")
            val highStock: StockInfo // 最高股票
        )

        data class StockInfo(
            @SerializedName("0")
            val stockCode: String, // 股票代码
            @SerializedName("100")
            val marketCode: String, // 市场代码
            @SerializedName("101")
            val stockName: String, // 股票名称
            @SerializedName("102")
            val stockNameEnglish: String, // 股票英文名
            @SerializedName("109")
            val stockType: String, // 股票类型
            @SerializedName("128")
            val orderValue: Double // 金额
        ) {
            /**
             * Scales this stock's amount the same way as DayDetail, so it can be compared directly
             * with covertOrderValue.
             */
            val convertOrderValue get() = orderValue / 10000

            // 获取真实编码
            val realStockCode
                get() =
                    StringUtils.substringFrom(marketCode.length, stockCode, "")
        }
    }


    /**
     * One point in the intraday flow series, pairing a time string with a flow amount.
     */
    data class FlowMinute(
        @SerializedName("38")
        val time: String, // 时间
        @SerializedName("127")
        val flowValue: Double // 资金
    ) {
        /**
         * Scales the amount by 10000 to match the units of the other flow values.
         */
        val convertFlowValue get() = flowValue / 10000
    }
}

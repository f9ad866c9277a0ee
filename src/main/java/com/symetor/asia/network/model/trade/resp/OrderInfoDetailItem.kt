/*
 * Describes one order row inside a DoInfoItem group, as Gson reads it. The order time is split
 * into year, month, day, hour and minute strings. The row also holds the stock code and name,
 * side, price, quantities, type, term, status, reference number, currency, market, stop-loss
 * price, expiry and fill figures. It implements JsonSerializable and holds no logic.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * Every value is a nullable string, including dates, prices and counts, so a caller rebuilding the
 * order time must join the five date parts and parse the numbers, handling null for any absent
 * key.
 */
class OrderInfoDetailItem(
    /** 日期(年) */
    @SerializedName("doY") val doY: String?,
    /** 日期(月) */
    @SerializedName("doM") val doM: String?,
    /** 日期(日) */
    @SerializedName("doD") val doD: String?,
    /** 日期(时) */
    @SerializedName("doH") val doH: String?,
    /** 日期(分) */
    @SerializedName("doMin") val doMin: String?,
    /** 股票代码 */
    @SerializedName("doStockCode") val doStockCode: String?,
    /** 股票名称 */
    @SerializedName("doStockName") val doStockName: String?,
    /** 买卖 */
    @SerializedName("doBuySell") val doBuySell: String?,
    /** 价格 */
    @SerializedName("doPrice") val doPrice: String?,
    /** 数量 */
    @SerializedName("doQuantity") val doQuantity: String?,
    /** 执行数量 */
    @SerializedName("doFQuantity") val doFQuantity: String?,
    @SerializedName("doTOValue") val doTOValue: String?,
    /** 订单类型 */
    @SerializedName("doType") val doType: String?,
    /** 期限 */
    @SerializedName("doTerm") val doTerm: String?,
    /** 订单状态 */
    @SerializedName("doStatus") val doStatus: String?,
    /** 订单编号 */
    @SerializedName("doRefNum") val doRefNum: String?,
    /** 交易货币 */
    @SerializedName("doCCY") val doCCY: String?,
    /** 市场代码 */
    @SerializedName("doMkt") val doMkt: String?,
    @SerializedName("doIdx") val doIdx: String?,
    /** 止损价格 */
    @SerializedName("doStopLossPrice") val doStopLossPrice: String?,
    /** 到期日期 */
    @SerializedName("doExpiryDate") val doExpiryDate: String?,
    /** 成交价格 */
    @SerializedName("doExPrice") val doExPrice: String?,
    /** 成交数量 */
    @SerializedName("doExPrFillQty") val doExPrFillQty: String?,
    /** 已成交总量 */
    @SerializedName("doSubTotalFillQty") val doSubTotalFillQty: String?,
    /** 平均成交价格 */
    @SerializedName("doAvgExPrice") val doAvgExPrice: String?): JsonSerializable

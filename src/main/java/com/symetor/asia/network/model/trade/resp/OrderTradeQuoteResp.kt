/*
 * Holds one quote snapshot for an order screen, which Gson builds from a JSON object whose keys
 * mix numeric codes with named keys such as curr_quote_time, delay, tip and pos. No methods are
 * declared, so callers read the properties directly. Every scalar is a nullable String, including
 * prices, ratios and flags, so any arithmetic or flag test must parse the text and check for null
 * first. The minute list, brokerBuy and posResp are nested objects that Gson builds with their own
 * types.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.PosResp
import com.symetor.asia.network.model.market.MinuteKBean
import com.google.gson.annotations.SerializedName

/**
 * Gson binds each property by its SerializedName string, not by its Kotlin name, so a property can
 * be renamed freely, but an edited key string silently leaves that property null instead of
 * failing. The cas and vcm groups come from separate keys, and casOrVcmHighPrice and
 * casOrVcmLowPrice serve both groups, so callers must use casFlag and vcmFlag to decide which
 * values apply.
 */
class OrderTradeQuoteResp(
    @SerializedName("15")
    val perHand: String?,
    @SerializedName("202")
    val minDif: String?,
    @SerializedName("201")
    val priceLevelType: String?,
    @SerializedName("curr_quote_time")
    val quoteTime: String?,
    @SerializedName("user_lv2_count_hk")
    val leftCount: String?,

    @SerializedName("delay")
    val delay: String?,
    @SerializedName("tip")
    val delayTip: String?,

    @SerializedName("100")
    val marketType: String?,
    @SerializedName("101")
    val chineseName: String?,
    @SerializedName("102")
    val englishName: String?,
    @SerializedName("0")
    val stockCode: String?,
    @SerializedName("109")
    val stockType: String?,
    @SerializedName("16")
    val stockStatus: String?,
    @SerializedName("205")
    val isTong: String?,
    @SerializedName("210")
    val currency: String?,


    @SerializedName("1")
    val currentPrice: String?,
    @SerializedName("6")
    val changeValue: String?,
    @SerializedName("7")
    val changeRatio: String?,
    @SerializedName("ct")
    val colorType: String?,


    @SerializedName("208")
    val canCas: String?,
    @SerializedName("207")
    val canVcm: String?,
    @SerializedName("cas_flag")
    val casFlag: String?,
    @SerializedName("vcm_flag")
    val vcmFlag: String?,

    @SerializedName("equilibrium_price")
    val casEquilibriumPrice: String?,

    @SerializedName("ref_price")
    val vcmRefPrice: String?,
    @SerializedName("begin_time")
    val vcmBeginTime: String?,
    @SerializedName("end_time")
    val vcmEndTime: String?,

    @SerializedName("93")
    val casOrVcmHighPrice: String?,
    @SerializedName("94")
    val casOrVcmLowPrice: String?,

    @SerializedName("148")
    val casIePrice: String?,
    @SerializedName("149")
    val casIeValume: String?,
    @SerializedName("150")
    val casDirection: String?,
    @SerializedName("151")
    val casBalance: String?,

    @SerializedName("minute")
    val minute: List<MinuteKBean>?,
    @SerializedName("broker_buy")
    val brokerBuy: OrderBrokerBuy?,
    @SerializedName("152")
    val isPOS: String?,
    @SerializedName("pos_flag")
    val posFlag: String?,
    @SerializedName("pos")
    val posResp: PosResp?,
    @SerializedName("2")
    val preClosePrice: String?,
)

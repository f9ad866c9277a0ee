package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 累计涨跌幅榜
 */
class MarketOneConceptRankResp (
    @SerializedName("curr_quote_time")
    val currQuoteTime: String?,
    @SerializedName("tip")
    val tip: String?,
    @SerializedName("delay")
    val delay: String?,
    @SerializedName("list")
    val list: MarketOneConceptRankData?
):JsonSerializable

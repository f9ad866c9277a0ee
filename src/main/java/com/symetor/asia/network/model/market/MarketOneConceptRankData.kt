package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 累计涨跌数据
 * @param rank 板块中股票集合
 * @param name 板块名称
 * @param num   板块中股票数
 * @param changeRatio 累计涨跌幅
 * @param colorType 变色标识
 */
class MarketOneConceptRankData(
        @SerializedName("alldata")
        val rank: MutableList<RankItemDetailResp>?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("num")
        val num: String?,
        @SerializedName("7")
        val changeRatio: String?,
        @SerializedName("ct")
        val colorType: Int?
)

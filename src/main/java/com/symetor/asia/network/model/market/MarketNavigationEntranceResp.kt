package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 行情导航入口
 */
class MarketNavigationEntranceResp(
    @SerializedName("list")
    val entrances: MutableList<EntrancesBeanResp>?,
    @SerializedName("releaseTime")
    val releaseTime: String?)

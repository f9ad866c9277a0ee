package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

/**
 * 单支股票请求参数
 */
class PortfolioNewsItem(
    @field:SerializedName("0") val stockCode: String,
    @field:SerializedName("100") val marketCode: String
)

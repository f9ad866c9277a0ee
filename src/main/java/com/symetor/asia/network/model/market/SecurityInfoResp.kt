package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 股票信息
 *
 * @property marketCode 市场码
 * @property stockCode 证券代码
 * @property stockName 证券名称
 * @property stockType 证券类型
 */
data class SecurityInfoResp(
    @field:SerializedName("market_code")
    val marketCode: String,

    @field:SerializedName("stock_code")
    val stockCode: String,

    @field:SerializedName("stock_name")
    val stockName: String,

    @field:SerializedName("stock_type")
    val stockType: String

)

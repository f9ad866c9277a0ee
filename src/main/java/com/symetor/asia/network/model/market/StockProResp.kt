package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 行情详情Resp
 *
 */
class StockProResp(
    @SerializedName("title")
    val title: String?,//股票属性key，eg:"52周最高价"
    @SerializedName("value")
    val value: String?,//股票属性value，eg:"523"
    @SerializedName("show_style")
    val showStyle: String?,
    @SerializedName("extra")
    val extra: Extra?,
)

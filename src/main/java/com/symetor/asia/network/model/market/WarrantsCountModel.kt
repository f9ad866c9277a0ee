package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

// 认购认沽 牛熊证数量
data class WarrantsCountModel(
    @SerializedName("put")
    val put: Int,// 认沽
    @SerializedName("call")
    val call: Int, // 认购
    @SerializedName("bull")
    val bull: Int,// 牛证
    @SerializedName("bear")
    val bear: Int, // 熊证
)

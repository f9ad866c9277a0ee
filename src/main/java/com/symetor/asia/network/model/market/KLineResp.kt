package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * K 线返回的数据
 */
class KLineResp(
        @SerializedName("200") val ipoPrice: String?,//首日开盘价
        @SerializedName("num") val number: String?,//条数
        @SerializedName("delay") val delay: String?,//是否延时
        @SerializedName("all_data") val allData: List<KLineItem>?
)

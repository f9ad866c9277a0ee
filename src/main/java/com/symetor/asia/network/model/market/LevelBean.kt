/*
 * One price level row: title, price, raw and plain quantities, amount and colour type, each a
 * nullable string Gson reads from a short key.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class LevelBean(
        @SerializedName("t") val title: String?, // 描述
        @SerializedName("p") val price: String?,//价格
        @SerializedName("n") val originalNum: String?, // 原始数量
        @SerializedName("m") val amount: String?,//金额
        @SerializedName("ct") val colorType: String?,//颜色类型
        @SerializedName("num") val num: String?//数量
)

/*
 * A titled section with a url and a list of RankItemResp rows, filled by Gson.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class InfoItem(
        @SerializedName("title") val title: String?,//子项类型
        @SerializedName("url") val url : String?,//url
        @SerializedName("data") val data: List<RankItemResp>?// 子项数据
)

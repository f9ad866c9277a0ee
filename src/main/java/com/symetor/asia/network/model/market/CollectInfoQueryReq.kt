package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 效验资讯是否被收藏
 */
data class CollectInfoQueryReq(
    // 用户ID
    @SerializedName("uin")
    var uin: Int = 0,

    // 新闻 ID
    @SerializedName("news_id")
    val newsId: String,

    // 资讯来源
    @SerializedName("source")
    val source: String
) : Serializable

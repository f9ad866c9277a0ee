package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

/**
资讯Item
 */
class NewsItem(
    @field:SerializedName("900") val title: String?,
    @field:SerializedName("901") val source: String?,
    @field:SerializedName("902") val time: String?,
    @field:SerializedName("905") val newsId: String?,
    @field:SerializedName("908") val url: String?,
    @field:SerializedName("910") val timestamp: String?,
    @field:SerializedName("903") val type: String?,
    @field:SerializedName("stock_info") val stockInfos: List<StockResp>?,
    @field:SerializedName("916") val newsSource: String?
)

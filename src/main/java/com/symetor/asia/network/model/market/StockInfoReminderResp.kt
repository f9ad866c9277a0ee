package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 股票详情–事件描述
 */
class StockInfoReminderResp(
    @SerializedName("content")
    val content: String?,//描述
    @SerializedName("name")
    val name: String?,//标题
    @SerializedName("end_date")
    val endDate: String?,// 终止日期
    @SerializedName("system_time")
    val systemTime: String?,// 事件时间
    @SerializedName("type")
    val type: String?,
)

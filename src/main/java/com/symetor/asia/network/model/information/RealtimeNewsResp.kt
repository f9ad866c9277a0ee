package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

/**
 * 实时资讯 列表数据
 */
class RealtimeNewsResp(
    @field:SerializedName("list") val list: List<RealtimeNewsDetailResp>?
)

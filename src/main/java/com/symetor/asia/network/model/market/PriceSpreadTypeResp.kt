package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 价差类型响应
 */
class PriceSpreadTypeResp(
    /**
     * 价差列表
     */
    @field:SerializedName("spread") val spreadList: List<PriceSpreadItem>?
)

package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 期权列表
 */
class OptionResp(
    @SerializedName("optionList")
    val optionList: MutableList<OptionItemResp>?
)

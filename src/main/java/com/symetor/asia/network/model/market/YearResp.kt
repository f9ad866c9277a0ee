/*
 * Gson model whose two fields are read from numeric JSON keys rather than named ones.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class YearResp(
        // 日期
        @SerializedName("1000")
        val date: String?,
        // 业务码
        @SerializedName("1002")
        val type: Int?
)

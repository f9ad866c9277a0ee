/*
 * Request body listing stocks for news; next and num default to null when omitted.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class PortfolioNewsReq(
    @field:SerializedName("data") val list: List<PortfolioNewsItem>,
    @field:SerializedName("next") val next: String? = null,
    @field:SerializedName("num") val num: Int? = null
)

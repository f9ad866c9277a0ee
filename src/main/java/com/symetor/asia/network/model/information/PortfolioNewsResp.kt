/*
 * News page read from key data, with a next cursor; either may be null.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class PortfolioNewsResp(
    @field:SerializedName("data") val list: List<NewsItem>?,
    @field:SerializedName("next") val next: String?
)

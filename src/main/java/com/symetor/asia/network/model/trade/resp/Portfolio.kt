/*
 * Groups the held stocks of one marketType.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * stockInfos is null when its key is missing, so callers must check for null before iterating.
 */
class Portfolio(
    @SerializedName("marketType")
    val marketType:String?,
    @SerializedName("stockInfos")
    val stockInfos:List<StockInfo>?,
) :JsonSerializable{}

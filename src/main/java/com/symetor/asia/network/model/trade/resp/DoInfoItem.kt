/*
 * Groups OrderInfoDetailItem rows under one marketType value; OrderPayload reads a list of these
 * from rsDOInfos, and details may be null.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class DoInfoItem(
    /** 分组标识 */
    @SerializedName("marketType") val marketType: String?,
    /** 数据元素 */
    @SerializedName("details") val details: List<OrderInfoDetailItem>?
): JsonSerializable

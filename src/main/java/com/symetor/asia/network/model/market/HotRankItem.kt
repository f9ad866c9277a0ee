/*
 * One row of HotRankData's list. Gson fills the string fields from short keys and parses the
 * nested lead_stock object into a HotRankLeadStock. Every field is nullable, so a missing key
 * leaves null.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class HotRankItem(
        @SerializedName("sector") val sector: String?,//板块ID
        @SerializedName("name") val name: String?,//热点名称
        @SerializedName("delay") val delay: String?,//是否延时
        @SerializedName("pcf") val pcf: String?,//涨跌额
        @SerializedName("ct") val ct: String?,//颜色类型
        @SerializedName("lead_stock") val leadStock: HotRankLeadStock?//领涨股对象

) : JsonSerializable

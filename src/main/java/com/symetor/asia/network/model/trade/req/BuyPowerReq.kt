/*
 * Holds one account number, which Gson serializes under the key acNum.
 */
package com.symetor.asia.network.model.trade.req

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class BuyPowerReq(
    @SerializedName("acNum") val acNum: String
) : JsonSerializable

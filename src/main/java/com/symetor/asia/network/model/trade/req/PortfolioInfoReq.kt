package com.symetor.asia.network.model.trade.req

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * This request returns the portfolio of an account.
 */
class PortfolioInfoReq(
    @SerializedName("accountNum") val accountNum: String,
    @SerializedName("displayOption") val displayOption: String,
    @SerializedName("acctId") val acctId: String
): JsonSerializable

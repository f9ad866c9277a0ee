/*
 * Gson model for one trading account: the srvType key is exposed as accountType, alongside the
 * linked settlement account number and currency, all nullable.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class TradeAccountItem(
    @SerializedName("acNo")
    val accountNum: String?,
    @SerializedName("srvType")
    val accountType: String?,
    @SerializedName("settleAcNo")
    val settleAccountNumber: String?,
    @SerializedName("settleAcCcy")
    val settleAccountCurrency: String?
)

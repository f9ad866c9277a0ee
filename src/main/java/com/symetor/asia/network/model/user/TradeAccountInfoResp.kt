/*
 * Gson response describing a user's trading accounts, both as nested string lists and as typed
 * TradeAccountItem entries, and extending CcbaErrorPayload.
 */
package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * Every outer list, inner list and element may be null, so callers must null-check at each level.
 */
class TradeAccountInfoResp(
    @SerializedName("rsCoreSecAccVec")
    val coreAccountNum: List<List<String?>?>?,
    @SerializedName("rsSecAccVec")
    val secAccountVec: List<List<String?>?>?,
    @SerializedName("acInfo")
    val accountList: List<TradeAccountItem?>?,
    @SerializedName("showHkidrConsentAlert")
    val showHkidrConsentAlert:String?
) : CcbaErrorPayload()

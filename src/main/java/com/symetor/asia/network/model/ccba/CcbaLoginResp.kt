/*
 * Login payload that Gson fills from both snake_case and camelCase keys. Every field is nullable,
 * and all are strings except the accounts list and the yf_data object. Flags such as the bad PIN
 * count or T&C acceptance therefore arrive as raw text that the reader must parse or compare.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys; for example, yf_data is read into yyInfo and cif
 * stays as is.
 */
class CcbaLoginResp(
    @SerializedName("bad_pin_count") val badPinCount: String?,
    @SerializedName("isSTAvail") val isSTAvail: String?,
    @SerializedName("pin_change_required") val pinChangeRequired: String?,
    @SerializedName("accounts") val accounts: List<CcbaAccountInfo>?,
    @SerializedName("t_and_c_accepted") val tAndCAccepted: String?,
    @SerializedName("time_acc_avail_flag") val timeAccAvailFlag: String?,
    @SerializedName("ib_transfer_allowed") val ibTransferAllowed: String?,
    @SerializedName("customer_name") val customerName: String?,
    @SerializedName("last_login") val lastLogin: String?,
    @SerializedName("nonresident_flag") val nonresidentFlag: String?,
    @SerializedName("loan_acc_avail_flag") val loanAccAvailFlag: String?,
    @SerializedName("cif") val cif: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("traceId") val traceId: String?,
    @SerializedName("customer_group") val customerGroup: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("yf_data") val yyInfo: YyInfo?
) : CcbaErrorPayload()

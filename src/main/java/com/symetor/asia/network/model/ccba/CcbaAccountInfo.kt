/*
 * One account entry from the login accounts list, holding number, branch, currency, type and index
 * as nullable strings. It does not extend CcbaErrorPayload.
 */
package com.symetor.asia.network.model.ccba

import com.google.gson.annotations.SerializedName

class CcbaAccountInfo(
    @SerializedName("account_number") val accountNumber: String?,
    @SerializedName("branch_code") val branchCode: String?,
    @SerializedName("account_currency") val accountCurrency: String?,
    @SerializedName("account_type") val accountType: String?,
    @SerializedName("account_index") val accountIndex: String?
)

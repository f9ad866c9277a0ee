/*
 * Gson-mapped account entry with an account number and an HKIDR consent flag defaulting to true.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName

class Account(
    @SerializedName("accNo") val accNo: String? = null,
    val submittedHKidrConsent: Boolean = true
) : JsonSerializable

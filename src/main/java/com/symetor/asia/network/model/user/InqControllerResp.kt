/*
 * Parses "acclist" as a list of string lists plus gLang, inheriting CcbaErrorPayload's fields.
 */
package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class InqControllerResp(
    @SerializedName("acclist") val accountList: List<List<String>>?,
    @SerializedName("gLang") val gLang: String?
) : CcbaErrorPayload()

/*
 * Payload listing accounts under secAccList, plus the inherited CcbaErrorPayload fields.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class CcbaGetHKIDRResp(
    @SerializedName("secAccList") var secAccList: ArrayList<Account>?
) : CcbaErrorPayload()

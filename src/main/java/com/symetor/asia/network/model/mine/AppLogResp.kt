/*
 * Gson model carrying a single nullable oid string from the JSON response.
 */
package com.symetor.asia.network.model.mine

import com.google.gson.annotations.SerializedName

class AppLogResp(
        @SerializedName("oid")
        val oid: String?
)

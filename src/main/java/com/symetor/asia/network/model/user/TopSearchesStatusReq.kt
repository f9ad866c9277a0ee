/*
 * Mutable Gson request body with two optional integer status flags, both null until assigned.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class TopSearchesStatusReq {
    @SerializedName("mainstatus")
    var mainStatus: Int? = null

    @SerializedName("status")
    var status: Int? = null
}

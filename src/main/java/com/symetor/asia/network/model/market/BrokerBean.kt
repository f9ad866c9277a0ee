package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * One place in a broker queue: the broker's code (its name comes from the broker name table).
 */
class BrokerBean(
    @SerializedName("code") val code: String?
)

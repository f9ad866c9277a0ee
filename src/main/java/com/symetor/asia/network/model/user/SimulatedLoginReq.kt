/*
 * Serializes deviceId under the JSON key "identity" as a non-nullable String.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class SimulatedLoginReq(
        @SerializedName("identity") val deviceId: String
)

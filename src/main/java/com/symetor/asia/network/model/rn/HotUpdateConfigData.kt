/*
 * Gson model holding Bundle and Component lists, with the latter read from key componentInfo, and
 * bundles is a var so it can be reassigned after parsing.
 */
package com.symetor.asia.network.model.rn

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

data class HotUpdateConfigData(@SerializedName("bundles")
                               var bundles: List<Bundle>?,
                               @SerializedName("componentInfo")
                               val components: List<Component>?) : JsonSerializable

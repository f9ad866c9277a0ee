/*
 * Gson model pairing a module name with a bundle path, read from JSON keys name and bundle.
 */
package com.symetor.asia.network.model.rn

import com.google.gson.annotations.SerializedName

data class Component(@SerializedName("name")
                     val moduleName: String?,  // hk_deposit-v2.0.0
                     @SerializedName("bundle")
                     val modulePath: String?)

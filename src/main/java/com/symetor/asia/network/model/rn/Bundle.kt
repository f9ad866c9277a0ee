/*
 * Gson model of one entry in HotUpdateConfigData.bundles: bundle name, module path, archive url,
 * signature and integer version.
 */
package com.symetor.asia.network.model.rn

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key name fills modulePath, not a name property, and every field is nullable, so missing
 * keys give null.
 */
data class Bundle(@SerializedName("bundleName")
                  val bundleName: String?,  // hk_deposit
                  @SerializedName("name")
                  val modulePath: String?,  // RN/Cash/Application
                  @SerializedName("url")
                  val url: String?,  // RN/Cash/hk_deposit_v2.0.0.bundle.zip
                  @SerializedName("sign")
                  val sign: String?,
                  @SerializedName("version")
                  val version: Int?) : JsonSerializable

/*
 * Holds one InfoDetail under each of the JSON keys hans, hant and en; a missing key leaves its
 * property null.
 */
package com.symetor.asia.network.model.config

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class UpgradeInfo(
    @SerializedName("hans") val hans: InfoDetail?,
    @SerializedName("hant") val hant: InfoDetail?,
    @SerializedName("en") val en: InfoDetail?
) : JsonSerializable

/*
 * Holds NavItem entries from JSON key "list"; null if the key is absent.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class NavResp(
    @SerializedName(value = "list") val list: List<NavItem>?
) : JsonSerializable

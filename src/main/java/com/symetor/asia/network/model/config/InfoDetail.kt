/*
 * Gson reads the app name, title and message from the matching keys into read-only fields, and
 * each field stays null when its key is absent.
 */
package com.symetor.asia.network.model.config

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class InfoDetail(
    @SerializedName("appName")
    val appName: String?,
    @SerializedName("title")
    val title: String?,
    // 提示信息
    @SerializedName("msg")
    val msg: String?
) : JsonSerializable

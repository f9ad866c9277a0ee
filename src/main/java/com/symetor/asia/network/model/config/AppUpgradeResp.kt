package com.symetor.asia.network.model.config

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 升级
 */
class AppUpgradeResp(
    @SerializedName("versionCode")
    val versionCode: Int?,
    @SerializedName("build")
    val build: String?,
    // 最小支持版本
    @SerializedName("minSupportVersion")
    val minSupportVersion: Int?,
    @SerializedName("title")
    val title: String?,
    // 提示语
    @SerializedName("msg")
    val msg: String?,

    @SerializedName("info")
    val info: UpgradeInfo?,
    // 下载Url
    @SerializedName("appUrl")
    val appUrl: String?
) : JsonSerializable

/*
 * Describes the app's language, theme, network state, environment and up/down colour scheme, with
 * JSON field names fixed by @SerializedName.
 */
package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

class AppInfo  (
    // 语言
    @SerializedName("lang") val lang: String,
    // 主题
    @SerializedName("theme") val theme: Int,
    // 网络
    @SerializedName("network") val network: AppNetwork,
    // 环境
    @SerializedName("env") val env: String,
    // 市场红升绿跌颜色
    @SerializedName("upsDownsColor") val upsDownsColor: Int
)

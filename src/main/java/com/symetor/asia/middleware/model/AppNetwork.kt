/*
 * Network type and availability as two JSON-mapped ints, nested inside AppInfo.
 */
package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

class AppNetwork  (
    // 网络类型
    @SerializedName("type")
    val type: Int,

    // 网络是否可用
    @SerializedName("active")
    val active: Int

)

/*
 * A broker's name in English, Traditional and Simplified Chinese from JSON; only the simplified
 * name has a null default.
 */
package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

class BrokerNameData(
    // 英文
    @SerializedName("en")
    val englishName: String?,

    // 繁体中文(香港)
    @SerializedName("cht")
    val traditionalName: String?,

    // 简体中文
    @SerializedName("cn")
    val simplifiedName: String? = null
) {

}

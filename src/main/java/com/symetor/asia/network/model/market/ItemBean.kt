/*
 * A key-value pair with a rise-or-fall flag, mapped by Gson from k, v and zdk.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class ItemBean(
        @SerializedName("k") val key: String?, // key
        @SerializedName("v") val value: String?, // value
        @SerializedName("zdk") val zdk: String?//涨跌标识
)

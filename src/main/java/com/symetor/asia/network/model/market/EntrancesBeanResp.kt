/*
 * Serializable Gson target for one entrance entry with a title, image URL, jump URL and id, all
 * nullable strings.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EntrancesBeanResp(
    @SerializedName("title") val title: String?,
    @SerializedName("imgUrl") val imgUrl: String?,
    @SerializedName("jumpUrl") val jumpUrl: String?,
    @SerializedName("id") val id: String?
) : Serializable

/*
 * One page of favorite items plus a next cursor, both possibly null.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class MyFavoriteResp(
    @field:SerializedName("list") val list: List<MyFavoriteItem>?,
    @field:SerializedName("next") val next: String?
)

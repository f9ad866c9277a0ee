/*
 * Holds NoticeActiveItem entries from JSON key "list"; an absent key leaves list null instead of
 * empty.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class NoticeActiveResp(
    /**
     * 活动列表
     */
    @SerializedName(value = "list") val list: List<NoticeActiveItem>?
) : JsonSerializable

/*
 * Gson model of one notice entry: string identifiers, a title and a link, plus three nullable Long
 * times.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class NoticeActiveItem(
    /**
     * 信息id
     */
    @SerializedName(value = "linkId") val linkId: String?,

    /**
     * 类型
     */
    @SerializedName(value = "type") val type: String?,

    /**
     * 公告标题
     */
    @SerializedName(value = "title") val title: String?,

    /**
     * 详情页链接
     */
    @SerializedName(value = "jumpUrl") val jumpUrl: String?,

    /**
     * showType
     */
    @SerializedName(value = "showType") val showType: String?,

    /**
     * 开始时间
     */
    @SerializedName(value = "beginTime") val benginTime: Long?,

    /**
     * 结束时间
     */
    @SerializedName(value = "endTime") val endTime: Long?,

    /**
     * 发布时间
     */
    @SerializedName(value = "releaseTime") val releaseTime: Long?
) : JsonSerializable

/*
 * Gson model of one daily info entry that combines text, links, an optional nested
 * InformationStock and several status values. Every field is nullable and read by its
 * @SerializedName key, so absent keys leave nulls.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.symetor.asia.network.model.information.InformationStock
import com.google.gson.annotations.SerializedName

/**
 * Flags and counts such as isTop, newFlag, updateFlag and cardsCount arrive as strings, so callers
 * compare or parse them as text, while stock is filled through InformationStock's own keys.
 */
class DailyInfoItem(
    @SerializedName(value = "title") val title: String?,
    @SerializedName(value = "id") val id: String?,
    @SerializedName(value = "type") val type: String?,
    @SerializedName(value = "contentUrl") val contentUrl: String?,
    @SerializedName(value = "desc") val desc: String?,
    @SerializedName(value = "stock") val stock: InformationStock?,
    @SerializedName(value = "content") val content: String?,
    @SerializedName(value = "thumbnailUrl") val thumbnailUrl: String?,
    @SerializedName(value = "pdfSourceUrl") val pdfSourceUrl: String?,
    @SerializedName(value = "author") val author: String?,
    @SerializedName(value = "updateTime") val updateTime: String?,
    @SerializedName(value = "groupTime") val groupTime: String?,
    @SerializedName(value = "updateFlag") val updateFlag: String?,
    @SerializedName(value = "isTop") val isTop: String?,
    @SerializedName(value = "newFlag") val newFlag: String?,
    @SerializedName(value = "cardsCount") val cardsCount: String?
) : JsonSerializable

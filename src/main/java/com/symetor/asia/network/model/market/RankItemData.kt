/*
 * Describes one ranking list read from JSON: its title, sector, and display and sort settings as
 * strings, plus the ranked rows.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * The rows map from the "data" key, and reverse stays a string for callers to interpret.
 */
class RankItemData(
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("sector") val sector: String?,
    @field:SerializedName("show_type") val showType: String?,
    @field:SerializedName("sort_field") val sortField: String?,
    @field:SerializedName("list_type") val listType: String?,
    @field:SerializedName("reverse") val reverse: String?,
    @field:SerializedName("data") val dataPopular: List<RankItemDetailResp?>?
)

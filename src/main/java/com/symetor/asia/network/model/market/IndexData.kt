/*
 * Gson-mapped index reply holding the focused index code and a list of IndexItemData rows.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class IndexData(
        @SerializedName("focus_index") val focusIndex: String?, //当前focus的指数的代码
        @SerializedName("data") val dataBean: List<IndexItemData>?
)

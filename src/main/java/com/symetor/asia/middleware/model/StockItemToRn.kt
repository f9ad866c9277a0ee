package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

/**
 * Serialized as "market". The other fields keep their property names as JSON keys.
 */
class StockItemToRn(
    @SerializedName("market")
    val marketCode: String,
    val stockCode: String,
    val stockType: String
) {
    /** The stock mark: market code followed by stock code, e.g. "HK00700". */
    val stockKey: String
        get() = marketCode + stockCode
}

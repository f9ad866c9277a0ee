/*
 * Holdings grouped by market plus quote time info; each is null if the JSON omits it.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class HoldingsResponse(
        @SerializedName("holdings") private val holdings: List<MarketStockGroup>?,
        @SerializedName("quoteInfo") private val quoteInfo: QuoteTimeInfo?) : JsonSerializable {
}

/*
 * One market's group of held stocks: a market type key and its nullable stock list.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class MarketStockGroup(
        @SerializedName("marketType") private val marketType: String,
        @SerializedName("stockList") private val stockList: List<StockItem>?) : JsonSerializable {
}

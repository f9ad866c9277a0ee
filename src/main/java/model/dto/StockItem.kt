/*
 * One held stock row as read from JSON. Type, code, name, market name and currency are strings,
 * and a flag marks delay. Price and quantity are also kept as strings, so any number parsing falls
 * to the code that reads them.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class StockItem(
        @SerializedName("stockType") private val stockType: String,
        @SerializedName("stockCode") private val stockCode: String,
        @SerializedName("isDelay") private val isDelay: Boolean,
        @SerializedName("stockName") private val stockName: String,
        @SerializedName("marketPrice") private val marketPrice: String,
        @SerializedName("qty") private val qty: String,
        @SerializedName("marketName") private val marketName: String,
        @SerializedName("currency") private val currency: String) : JsonSerializable {
}

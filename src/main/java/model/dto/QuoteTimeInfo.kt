package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 行情时间
 */
class QuoteTimeInfo(
        @SerializedName("tips") private val tips: String,
        @SerializedName("currentQuoteTime") private val currentQuoteTime: Long,
        @SerializedName("hkQuoteTime") private val hkQuoteTime: Long,
        @SerializedName("shQuoteTime") private val shQuoteTime: Long) : JsonSerializable {
}

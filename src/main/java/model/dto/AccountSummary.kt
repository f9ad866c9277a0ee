/*
 * Gson-mapped pair of the "ccba" trade accounts info and the "yff" quote info; either is null when
 * absent.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class AccountSummary(@SerializedName("ccba") private val ccbaAccountInfo: TradeAccountsInfo?,
                     @SerializedName("yff") private val yffAccountInfo: YffQuoteInfo?) : JsonSerializable {
}

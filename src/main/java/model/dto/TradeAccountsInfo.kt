/*
 * Groups account data read from JSON: the userInfo object kept as an untyped JsonObject, the trade
 * account list, the selected account, an integer fetch status and the last error. Every field is
 * nullable.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class TradeAccountsInfo(
        @SerializedName("userInfo") private val ccbaLoginResp: JsonObject?,
        @SerializedName("tradeAccounts") private val tradeAccounts: List<TradeAccount>?,
        @SerializedName("selectedAccount") private val selectedAccount: SelectedAccount?,
        @SerializedName("accountsFetchStatus") private val accountsFetchStatus: Int?,
        @SerializedName("lastErr") private val lastErr: ErrorInfo?) : JsonSerializable {
}

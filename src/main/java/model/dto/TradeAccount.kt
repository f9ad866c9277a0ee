/*
 * One trade account with its core and own account numbers, an integer type and its settlement
 * accounts. The JSON key settleAccountList fills the tradeItem property.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class TradeAccount(
        private val coreAccountNum: String?,
        private val accountNum: String?,
        private val accountType: Int?,
        @SerializedName("settleAccountList") private val tradeItem: List<SettleAccount>?) : JsonSerializable {
}

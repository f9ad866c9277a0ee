/*
 * Settlement account entry: account number, currency code and integer account type, all nullable.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable

class SettleAccount(private val settleAcNo: String?,
                    private val settleAcCcy: String?,
                    private val accountType: Int?) : JsonSerializable {
}

/*
 * Three nullable integers: quote type, value and info fetch status.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable

class YffQuoteInfo(
        private val quoteType: Int?,
        private val value: Int?,
        private val infoFetchStatus: Int?) : JsonSerializable {
}

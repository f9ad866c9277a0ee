/*
 * Response envelope: an id, a numeric code, an optional message and an optional raw resp string.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable

class ApiResponse(
        private val id: String,
        private val code: Int,
        private val msg: String?,
        private val resp: String?) : JsonSerializable {
}

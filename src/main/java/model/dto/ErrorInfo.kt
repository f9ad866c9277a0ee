/*
 * Error payload mapped from the JSON keys errCode and errMsg; both are nullable when missing.
 */
package model.dto

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class ErrorInfo(
        @SerializedName("errCode") private val errCode: Int?,
        @SerializedName("errMsg") private val errMsg: String?) : JsonSerializable {
}

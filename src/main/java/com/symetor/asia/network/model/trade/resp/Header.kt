/*
 * Maps a reply header of session number, locale, service sequence number, status code and request
 * URL; the JSON keys mix capitalised and camel-case names.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class Header(
    /** 用户登录seesionId */
    @SerializedName("UserSessionNo") val userSessionNo: String?,
    /** 语言 */
    @SerializedName("locale") val locale: String?,
    /** 服务序列号 */
    @SerializedName("ServiceSeqNo") val serviceSeqNo: String?,
    /** 状态码 */
    @SerializedName("txnStatusCode") val txnStatusCode: String?,
    /** 请求url */
    @SerializedName("requestUrl") val requestUrl: String?
): JsonSerializable

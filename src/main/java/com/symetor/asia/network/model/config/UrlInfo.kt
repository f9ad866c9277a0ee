package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

/**
 *   "h5": "",
 *     "sso": "",
 *     "uc": "",
 *     "market": "",
 *     "trade": "",
 *     "oss": "",
 *     "applog": "",
 *     "cms":"",
 *     "marketpush":"",
 *     "search":"",
 *     "ccba":"",
 *     "ocr":""
 */
data class UrlInfo(
    @SerializedName("h5") val h5Url: String = "",
    @SerializedName("sso") val ssoUrl: String = "",
    @SerializedName("uc") val ucUrl: String = "",
    @SerializedName("market") val marketUrl: String = "",
    @SerializedName("trade") val tradeUrl: String = "",
    @SerializedName("oss") val ossUrl: String = "",
    @SerializedName("applog") val appLogUrl: String = "",
    @SerializedName("cms") val cmsUrl: String = "",
    @SerializedName("marketpush") val marketPushUrl: String = "",
    @SerializedName("search") val searchUrl: String = "",
    @SerializedName("ccba") val ccbaUrl: String = "",
    @SerializedName("ocr") val ocrUrl: String = ""
)

package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 获取协议链接
 */
class CcbaProtocolsResp(
    //--实时报价 条款
    @SerializedName("streamingquote") val streamQuote: Protocols?,
    //--开启生物识别登录 条款
    @SerializedName("biometrics") val biometrics: Protocols?
) : JsonSerializable

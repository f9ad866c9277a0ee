package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * @description 处理删除/编辑订单结果
 */
class CancelOrderPayload(
    /** 货币符号 */
    @SerializedName("rsMarket") val rsMarket: String?,
    /** 预估平仓息口 */
    @SerializedName("rsMarketClose") val rsMarketClose: String?
) : OrderPayload(), JsonSerializable {

}

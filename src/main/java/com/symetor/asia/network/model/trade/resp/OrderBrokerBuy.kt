/*
 * Wraps the BrokerBuy object found under the JSON key data.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.market.BrokerBuy
import com.google.gson.annotations.SerializedName

class OrderBrokerBuy(
    /** 经纪买盘 */
    @SerializedName("data") val data: BrokerBuy?)

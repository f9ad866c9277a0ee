/*
 * Parameter map with one "OrderType" entry copied from the constructor.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class PlaceOrderInfoReq(@field:SerializedName("OrderType") val OrderType: String) : HashMap<String, String>() {

    init {
        put("OrderType", this.OrderType)
    }
}

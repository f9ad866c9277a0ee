/*
 * Parameter map whose single "channelid" entry comes from the constructor argument.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class PlaceOrderFirstStepReq(@field:SerializedName("channelid") val channelId: String) : HashMap<String, String>() {

    init {
        put("channelid", this.channelId)
    }

}

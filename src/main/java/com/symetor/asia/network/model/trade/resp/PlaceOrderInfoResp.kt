/*
 * Maps rsGTD_List to a nullable list of DateItem expiry choices, which stays null when the key is
 * absent.
 */
package com.symetor.asia.network.model.trade.resp

import com.google.gson.annotations.SerializedName

class PlaceOrderInfoResp(
    @SerializedName("rsGTD_List")
    val expireDateList: List<DateItem>?
) {
}

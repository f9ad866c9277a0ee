/*
 * Receives the settings needed before placing an order, all parsed by Gson and read directly:
 * expiry options, several flag strings, the order type, the market-close value and the Sh trading
 * setting.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.symetor.asia.network.model.user.DateItem
import com.google.gson.annotations.SerializedName

/**
 * Expiry choices arrive in two shapes under different keys, rsGTD_List as DateItem objects and
 * rsExpiryDate_List as plain strings, so callers must read the list that matches the market. The
 * flags are Strings, not Booleans, so they must be compared as text.
 */
class PlaceOrderBaseInfoResp(
    @SerializedName("rsExpiryDate")
    val expiryDate: String?,

    @SerializedName("rsGTD_List")
    val expireDateListHk: List<DateItem>?,
    @SerializedName("rsExpiryDate_List")
    val expireDateListSh: List<String>?,
    @SerializedName("rsCA_FLG")
    val caFlg: String?,
    @SerializedName("rsALO_FLG")
    val aloFlg: String?,

    @SerializedName("rsBeforeMKTOpen_FLG")
    val beforeMktOpenFlg: String?,
    @SerializedName("rsDayEnd_FLG")
    val dayEndFlg: String?,

    @SerializedName("rsOrderType")
    val rsOrderType: String?,
    @SerializedName("rsMarketClose")
    val marketClose: String?,
    @SerializedName("rsNoSHAcc")
    val disableShTrade: String?,
) : CcbaErrorPayload() {

}

/*
 * Builds the parameter map for a history order query. The constructor copies seven of its values
 * into the map, turning nulls into empty strings. The companion offers the reqDisplay act and two
 * period strings for callers to pass in.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class HistoryOrderReq(
    @SerializedName("org.apache.struts.taglib.html.TOKEN")  val token: String? = null,
    @SerializedName("selAcctIdx")                           val selAcctIdx: String? = null,
    @SerializedName("accountNum")                           val accountNum: String? = null,
    @SerializedName("period")                               val period: String? = null,
    @SerializedName("StockCodeFilter")                      val stockCodeFilter: String? = null,
    @SerializedName("act")                                  val act: String? = null,
    @SerializedName("acctId")                               val acctId: String? = null,
    @SerializedName("periodId")                             val periodId: String? = null,
    @SerializedName("CoreAccountNum")                       val coreAccountNum: String? = null
) : HashMap<String, String>() {
    /**
     * The map always holds exactly these seven keys, including the Struts token key. period and
     * StockCodeFilter are not put in, so they stay properties only.
     */
    init {
        put("org.apache.struts.taglib.html.TOKEN", token ?: "")
        put("selAcctIdx", selAcctIdx ?: "")
        put("accountNum", accountNum ?: "")
        put("act", act ?: "")
        put("acctId", acctId ?: "")
        put("periodId", periodId ?: "")
        put("CoreAccountNum", coreAccountNum ?: "")
    }

    companion object {
        const val QUERY_ACT_REQ_DISPLAY = "reqDisplay"

        /**
         * Both are plain digit strings. Only the periodId argument reaches the map; the period
         * argument does not.
         */
        const val PERIOD_7 = "7"
        const val PERIOD_30 = "30"
    }
}

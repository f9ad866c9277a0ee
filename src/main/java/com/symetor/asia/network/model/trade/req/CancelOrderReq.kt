/*
 * Builds the key-value parameters shared by order cancel and amend requests. The class is itself a
 * string map, and its constructor copies six of its values into that map. The companion pairs an
 * act code with a ServiceSeqNo for each of two steps.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

//撤单 + 改单共用参数
class CancelOrderReq(
    //改单参数
    @SerializedName("AmendPrice")                   val amendPrice: String? = null,
    @SerializedName("AmendQuantity")                val amendQuantity: String? = null,

    //撤单参数
    @SerializedName("act")                          val act: String? = null,
    @SerializedName("SelOrderRefNum")               val selOrderRefNum: String? = null,
    @SerializedName("SelOrderIdx")                  val selOrderIdx: String? = null,
    @SerializedName("StockCode")                    val stockCode: String? = null,
    @SerializedName("filledQuantity")               val filledQuantity: String? = null,
    @SerializedName("SubmitReduceQuantity")         val submitReduceQuantity: String? = null,
    @SerializedName("ServiceSeqNo")                 val serviceSeqNo: String? = null,

    @SerializedName("ExpDate")                      val expDate: String? = null,
    @SerializedName("SelAccountNum")                val selAccountNum: String? = null
) : HashMap<String, String>() {
    /**
     * These six keys are always present, and a null argument becomes an empty string. So a caller
     * passing only act still gets six entries. The amend quantities, stockCode, filledQuantity and
     * submitReduceQuantity stay as properties only.
     */
    init {
        put("act", act ?: "")
        put("SelOrderRefNum", selOrderRefNum ?: "")
        put("SelOrderIdx", selOrderIdx ?: "")
        put("SelAccountNum", selAccountNum ?: "")
        put("ExpDate", expDate ?: "")
        put("ServiceSeqNo", serviceSeqNo ?: "")
    }

    /**
     * Each step is an act value plus its sequence number, fed in through the act and serviceSeqNo
     * arguments. Step one is reqCC with 2, and step two is reqCK with 3.
     */
    companion object {
        const val FIRST_STEP_ACT_OF_REQCC = "reqCC"
        const val FIRST_STEP_SERVICE_SEQ_NO_2 = "2"

        const val SECOND_STEP_ACT_OF_REQCK = "reqCK"
        const val SECOND_STEP_SERVICE_SEQ_NO_3 = "3"
    }
}

package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class InqControllerReq(
    @SerializedName("UserSessionNo")
    val session: String
) : HashMap<String, String>() {
    companion object {
        const val SERVICE_SEQ_NO = "0"
    }

    /**
     * UserSessionNo is the session passed in; ServiceSeqNo starts as the string "0". Callers can
     * still overwrite them with put.
     */
    init {
        put("UserSessionNo", session)
        put("ServiceSeqNo", SERVICE_SEQ_NO)
    }
}

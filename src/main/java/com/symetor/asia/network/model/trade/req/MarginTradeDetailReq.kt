/*
 * Parameter map holding only the given act value under "act".
 */
package com.symetor.asia.network.model.trade.req

class MarginTradeDetailReq(act: String) : HashMap<String, String>() {

    init {
        put("act", act)
    }
}

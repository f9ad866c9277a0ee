/*
 * T&C query builder that stores acceptance and a form token in the inherited map. Its setters
 * return TAndCReq for chaining.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.BaseQueryRequest

class TAndCReq : BaseQueryRequest() {
    fun setAccept(accept: Boolean): TAndCReq {
        // Encodes true as Y and false as N; these are the only two values this setter sends.
        setParam(KEY_ACCEPT, if (accept) "Y" else "N")
        return this
    }

    fun setToken(token: String): TAndCReq {
        setParam(KEY_TOKEN, token)
        return this
    }

    companion object {
        /**
         * "Y" or "N"
         */
        private const val KEY_ACCEPT = "accept"
        private const val KEY_TOKEN = "org.apache.struts.taglib.html.TOKEN"
    }
}

/*
 * Builds a query request that carries a single key parameter on top of BaseQueryRequest.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class QueryLightReq : BaseQueryRequest() {
    /**
     * Stores the value under "key" and returns this for chaining.
     */
    fun setKey(key: String): QueryLightReq {
        setParam(QUERY_KEY, key)
        return this
    }

    companion object {
        private const val QUERY_KEY = "key"
    }
}

/*
 * Builds the delete-reminder request by storing the given key as the sym query parameter; setSym
 * returns this for chaining.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

/**
 * 删除提醒
 */
class DeleteStockRemindReq : BaseQueryRequest() {

    companion object {
        private const val QUERY_SYM = "sym"
    }
    /**
     * 删除
     */
    fun setSym(key: String): DeleteStockRemindReq {
        setParam(QUERY_SYM, key)
        return this
    }
}

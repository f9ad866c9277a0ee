/*
 * Fluent builder over BaseQueryRequest: each setter stores one value through setParam and returns
 * the same instance, so calls chain, as in OrderReq().setAct(ACT_VALUE_REQL).setAccountId(id).
 */
package com.symetor.asia.network.model.trade.req

import com.symetor.asia.network.model.BaseQueryRequest

class OrderReq : BaseQueryRequest() {
    fun setAccountId(accountId: String): OrderReq {
        setParam(ACCT_ID, accountId)
        return this
    }
    fun setAccountNum(accountNum: String): OrderReq {
        setParam(ACCOUNT_NUM, accountNum)
        return this
    }

    fun setAct(act: String): OrderReq {
        setParam(ACT, act)
        return this
    }

    companion object {
        private const val ACCT_ID: String = "acctId"
        private const val ACCOUNT_NUM: String = "AccountNum"
        private const val ACT: String = "act"

        /**
         * Public, unlike the key names above, so callers can pass it to setAct.
         */
        const val ACT_VALUE_REQL: String = "reqL"
    }
}

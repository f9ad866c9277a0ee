/*
 * Builds the portfolio query on top of BaseQueryRequest. The chained setters store the account
 * number, a fixed display option and the account id as params. equals and hashCode compare only
 * those three params.
 */
package com.symetor.asia.network.model.trade.req

import com.symetor.asia.network.model.BaseQueryRequest

/**
 * This request returns the portfolio of an account.
 */
class PortfolioReq : BaseQueryRequest() {

    companion object {
        private const val ACCOUNT_NUM = "accountNum"

        // value sent as the display option
        private const val REQ_DISPLAY_PURCHASE = "reqDisplayPurchase"
        private const val DISPLAY_OPTION = "displayOption"
        private const val ACCT_ID = "acctId"
    }

    fun setAccountNum(accountNum: String): PortfolioReq {
        setParam(ACCOUNT_NUM, accountNum)
        return this
    }

    /**
     * Takes no argument because the only value it ever stores is REQ_DISPLAY_PURCHASE. A request
     * either holds that value or has no display option at all.
     */
    fun setDisplayOption(): PortfolioReq {
        setParam(DISPLAY_OPTION, REQ_DISPLAY_PURCHASE)
        return this
    }

    fun setAccountId(accountId: String): PortfolioReq {
        setParam(ACCT_ID, accountId)
        return this
    }

    /**
     * Two requests are equal when all three params match, and a missing param matches only another
     * missing one. Any other params held by BaseQueryRequest do not affect the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is PortfolioReq) {
            if (getParam(ACCOUNT_NUM) != other.getParam(ACCOUNT_NUM)) return false
            if (getParam(DISPLAY_OPTION) != other.getParam(DISPLAY_OPTION)) return false
            if (getParam(ACCT_ID) != other.getParam(ACCT_ID)) return false
            return true
        }
        return false
    }

    /**
     * Combines the same three params as equals with the multiplier 31, using 0 for a missing
     * param, so equal requests get equal hashes. For example, with only accountNum set the result
     * is 961 times its hash.
     */
    override fun hashCode(): Int {
        var result = getParam(ACCOUNT_NUM)?.hashCode()?:0
        result = 31 * result + (getParam(DISPLAY_OPTION)?.hashCode()?:0)
        result = 31 * result + (getParam(ACCT_ID)?.hashCode()?:0)
        return result
    }
}

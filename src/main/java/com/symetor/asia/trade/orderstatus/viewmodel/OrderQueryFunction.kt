/*
 * Maps one Rx step of the history order query, chosen by kind. With kind 0 it turns a trade token
 * response into a HistoryOrderReq for accountBean, with key as the period. With any other kind it
 * picks one order out of a history order response, using key as the order number.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.model.trade.req.HistoryOrderReq
import com.symetor.asia.network.model.trade.resp.HistoryOrderResp
import com.symetor.asia.network.model.trade.resp.TradeTokenResp
import app.rx.functions.Mapper
import app.util.CommonUtils

/**
 * kind 0：用交易 token 生成历史订单请求；其他：从历史订单结果中找出订单号为 key 的订单
 */
class OrderQueryFunction : Mapper<Any, Any> {

    /**
     * Under kind 0, key is sent as periodId; under any other kind it is the order number to find.
     */
    val kind: Int
    val key: String?
    val accountBean: TradeAccountBean?

    constructor(accountBean: TradeAccountBean?, key: String?, kind: Int) {
        this.kind = kind
        this.key = key
        this.accountBean = accountBean
    }

    override fun apply(obj: Any): Any? {
        return when(kind) {
            0 -> {
                // An input of another type throws ClassCastException here, and the same holds for
                // the cast in the other branch.
                val tokenResp = obj as TradeTokenResp
                // With no accountBean, indexId and the account fields are null.
                HistoryOrderReq(
                    token = tokenResp.token,
                    selAcctIdx = accountBean?.accountIndex?.toString(),
                    accountNum = accountBean?.accountNum,
                    act = "reqDisplay",
                    acctId = accountBean?.accountNum,
                    periodId = key,
                    coreAccountNum = accountBean?.coreAccountNum
                )

            }
            else -> {
                val resp = obj as HistoryOrderResp
                val stockObjList = resp.rsTransList
                // Converts the raw transaction list with the same accountBean, so the orderNumber
                // values compared below come from those converted items.
                val stocks = CommonUtils.toStockItems(accountBean, stockObjList)
                // Returns the first order whose number equals key, or null when none matches.
                stocks.firstOrNull {
                    it.orderNumber == key
                }
            }
        }
    }
}

/*
 * Holds a history-order query reply read by Gson: the account and period selections, the account
 * lists, the transaction rows, a no-record message, and the last filter and tab state.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * The three list fields are rows of strings with one inner list per entry, and the column order is
 * given in each field's comment; tabActive arrives as text such as P0.
 */
class HistoryOrderResp(
    /** 账户信息 */
    @SerializedName("rsStAcc") val rsStAcc: String?,
    /** 帐户号 */
    @SerializedName("rsAcctId") val rsAcctId: String?,
    /** 查询订单区间（一天内/一周内/自定义时间） */
    @SerializedName("rsPeriodId") val rsPeriodId: String?,
    /** 帐号列表(【帐号简称+帐号类型，帐号号码，帐号所在数组的序号】) */
    @SerializedName("rsSecAccList") val rsSecAccList: List<List<String>>?,
    /** 交割帐号列表 { 帐号简称+帐号类型，帐号号码，帐号所在数组的序号 } */
    @SerializedName("rsCoreSecAccVec") val rsCoreSecAccVec: List<List<String>>?,
    /** 当前明细 交易列表 (【编号，类型，代码，名称，交易金额，时间】) */
    @SerializedName("rsTransList") val rsTransList: List<List<String>>?,
    /** 交易记录提示信息 */
    @SerializedName("rsNoRecMsg") val rsNoRecMsg: String?,
    /** 上次查询的代码 */
    @SerializedName("rsStockCodeFilter") val rsStockCodeFilter: String?,
    /** 激活的页面选项卡,Pn 为数值,如 P0,P1… */
    @SerializedName("tabActive") val tabActive: String?,
    /** 当前帐户列表序号 */
    @SerializedName("rsAcctIdx") val rsAcctIdx: String?,
    ): CcbaErrorPayload()

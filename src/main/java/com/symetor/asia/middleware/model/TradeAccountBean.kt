package com.symetor.asia.middleware.model

import com.symetor.asia.network.model.JsonSerializable

import java.io.Serializable

// 这个主要包含交易账号 账号类型 交易账号下的结算账户，（交易账户）
class TradeAccountBean(
    val accountIndex: Int,
    val coreAccountNum: String,
    val accountNum: String,
    val accountType: TradeAccountType,
    val tradeList: List<TradeAccountItem>
) : Serializable, JsonSerializable

/*
 * Serializable settlement account holding a number, a currency and a Normal or Margin account
 * type.
 */
package com.symetor.asia.middleware.model

import com.symetor.asia.network.model.JsonSerializable

import java.io.Serializable

class TradeAccountItem(
    val settleAccountNumber: String,
    val settleAccountCurrency: String,
    val accountType: TradeAccountType
) : Serializable, JsonSerializable

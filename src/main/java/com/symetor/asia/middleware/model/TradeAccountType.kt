/*
 * Sealed, serializable account kind with exactly two singleton cases, Normal and Margin.
 */
package com.symetor.asia.middleware.model

import com.symetor.asia.network.model.JsonSerializable

import java.io.Serializable

sealed class TradeAccountType : Serializable, JsonSerializable {

    object Normal : TradeAccountType()
    // 孖展账户
    object Margin : TradeAccountType()
}

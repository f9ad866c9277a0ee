/*
 * Describes one order type offered for a stock: its code, OrderType, display name and whether it
 * can be used.
 */
package com.symetor.asia.trade.confirmdialog.bean

import trade.model.OrderType

data class OrderMeta(
    /** 股票代码  */
    val code: String?,
    /** 交易类型  */
    val orderType: OrderType,
    /** 交易类型中文名称  */
    val name: String?,
    /** 返回当前交易类型是否可用  */
    val enabled: Boolean)

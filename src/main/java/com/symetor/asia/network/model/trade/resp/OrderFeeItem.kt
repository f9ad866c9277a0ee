/*
 * An open fee model whose open properties let subclasses override type, currency and fee; it has
 * no SerializedName annotations.
 */
package com.symetor.asia.network.model.trade.resp

open class OrderFeeItem(
    /** 预估费用名称 */
    open val type: String?,
    /** 预估费用货币 */
    open val currency: String?,
    /** 预估费用金额 */
    open val fee: String?)

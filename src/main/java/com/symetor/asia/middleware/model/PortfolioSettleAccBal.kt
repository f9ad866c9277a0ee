/*
 * Settlement balance totals in Hong Kong dollars and renminbi, both kept as strings.
 */
package com.symetor.asia.middleware.model

class PortfolioSettleAccBal(
    /**港币总计*/
    val rsSettleAccBal: String,
    /**人民币总计*/
    val rsSettleAccBalRMB: String
)

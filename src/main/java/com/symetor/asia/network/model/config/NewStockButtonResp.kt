/*
 * Holds read-only button fields keyed by their own names, and effectVersionCode is kept as text.
 */
package com.symetor.asia.network.model.config

class NewStockButtonResp(
    val title: String?,
    val linkURL: String?,
    val iconURL: String?,
    val identifier: String?,
    val effectVersionCode: String?,
    val supportStockTypes: String?
)

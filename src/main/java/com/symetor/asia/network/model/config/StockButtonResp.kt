/*
 * Carries one button's title, link, icon address and identifier, all nullable strings.
 */
package com.symetor.asia.network.model.config

class StockButtonResp(    val title: String?,
                          val linkURL: String?,
                          val iconURL: String?,
                          val identifier: String?,
)

/*
 * Pairs a reminder response from the network layer with a message string.
 */
package com.symetor.asia.market.stock.viewmodel

import com.symetor.asia.network.model.market.StockInfoReminderResp

class StockReminderModel(
    val data: StockInfoReminderResp,
    val message: String
)

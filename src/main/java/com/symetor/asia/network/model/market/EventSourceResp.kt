package com.symetor.asia.network.model.market

/**
 * One event of the quote push stream: its id (100 quote, 101 order book, 102 ticks, 201 end of
 * stream), its name and its JSON data.
 */
data class EventSourceResp(
    val id: Int,
    val event: String?,
    val data: String?
)

package com.symetor.asia.middleware.topsearches

/**
 * One stock of the top-searches card (from WatchlistTopSearchesResp).
 *
 * @param changeFlag up/down colour flag
 * @param exchange market code; exchange + code is the stock mark
 * @param name Chinese name, enName English name
 * @param productType the stock (product) type
 * @param desc the reason text shown under the name
 */
class TopSearchesItem(
    val changeFlag: Int,
    val code: String,
    val changeRatio: String,
    val exchange: String,
    val name: String,
    val enName: String,
    val productType: String,
    val desc: String
)

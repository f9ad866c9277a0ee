/*
 * One recommendation row: display text, its id and a click callback.
 */
package com.symetor.asia.middleware.recommend

data class RecommendListItem(
    val type: String,
    val title: String,
    val summary: String,
    val source: String,
    val time: String,
    val id: String,
    val onClick: (() -> Unit)
)

/*
 * A page number with its rows, defaulting to page one and empty.
 */
package com.symetor.asia.middleware.recommend

data class RecommendPage(
    val page: Int = 1,
    val list: List<RecommendListItem> = mutableListOf()
)

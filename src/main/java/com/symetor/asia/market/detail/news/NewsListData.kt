/*
 * Carries one page of info items with the server's language flag and a marker for the news tab.
 */
package com.symetor.asia.market.detail.news

import com.symetor.asia.network.model.JsonSerializable
import com.symetor.asia.network.model.market.SecurityListInfoItem

class NewsListData(
    val list: List<SecurityListInfoItem>,
    val langFlag: String?, //后台约定的语言表示
    val isNewsTab: Boolean //是否是新闻tab
) : JsonSerializable

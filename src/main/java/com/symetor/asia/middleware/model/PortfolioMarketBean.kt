/*
 * Groups the filtered portfolio total and its time with the current quote time and the stock rows
 * behind that total.
 */
package com.symetor.asia.middleware.model

class PortfolioMarketBean(
    // 总市值对应的时间
    val portfolioMarketTime: String?,
    // 筛选后的总市值，包含香港和沪股通
    val portfolioMarketValue: String?,
    // 当前行情时间
    val currQuoteTime: Long,
    // 筛选香港和沪股通列表
    val stockBeanList: List<PortfolioStockBean>
)

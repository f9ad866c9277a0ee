package com.symetor.asia.middleware.manager

/**
 * Registered through MarketInfoManager.addObserver, which also starts the periodic market query.
 */
interface MarketStatusObserver {

    /**
     * 市场状态变更回调
     * @param is1stMarketOpen firstMarket是否开盘
     * @param is2ndMarketOpen secondMarket是否开盘
     * */
    fun onMarketStatusChanged(is1stMarketOpen: Boolean, is2ndMarketOpen: Boolean)
}

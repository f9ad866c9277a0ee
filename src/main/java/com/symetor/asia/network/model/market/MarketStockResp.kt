/*
 * Gives a named list type for MarketStockData. Each override only delegates to ArrayList, so the
 * list behaves exactly like a plain ArrayList.
 */
package com.symetor.asia.network.model.market

/**
 * 市场报价股票数据列表
 */
class MarketStockResp : ArrayList<MarketStockData>() {
    override fun remove(element: MarketStockData): Boolean {
        return super.remove(element)
    }

    override fun contains(element: MarketStockData): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    /**
     * MarketStockData does not override equals, so contains, indexOf and remove match by reference
     * and return -1 or false for an equal-looking copy.
     */
    override fun indexOf(element: MarketStockData): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: MarketStockData): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): MarketStockData {
        return super.removeAt(index)
    }
}

/*
 * Stock identity bean whose equality and hash use market type, stock code and stock type, ignoring
 * all three names.
 */
package com.symetor.asia.middleware.model

class StockBaseBean(
    val marketType: String,
    val stockCode: String,
    val chineseName: String,
    val traditionalName: String,
    val englishName: String,
    val stockType: String
) {
    // key made of market type followed by stock code
    val stockMark = "$marketType$stockCode"

    /**
     * Two beans with the same stockMark can still be unequal, for example when they share market
     * type and code but have different stockType values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StockBaseBean) return false

        if (marketType != other.marketType) return false
        if (stockCode != other.stockCode) return false
        if (stockType != other.stockType) return false

        return true
    }

    /**
     * Folds the three fields that equals checks, multiplying by 31 at each step.
     */
    override fun hashCode(): Int {
        var result = marketType.hashCode()
        result = 31 * result + stockCode.hashCode()
        result = 31 * result + stockType.hashCode()
        return result
    }

}

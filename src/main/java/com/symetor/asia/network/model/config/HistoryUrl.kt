/*
 * Holds the URLs for IPO stock history, stock history and money history, which are written through
 * chainable setters because the property setters are private.
 */
package com.symetor.asia.network.model.config

/**
 * Unlike most classes alongside it, this one does not implement Serializable, so it cannot be
 * passed through Java serialization as written.
 */
class HistoryUrl {
    var stockIpoHistoryUrl: String? = null
        private set
    var stockHistoryUrl: String? = null
        private set
    var moneyHistoryUrl: String? = null
        private set

    fun setStockIpoHistoryUrl(stockIpoHistoryUrl: String): HistoryUrl {
        this.stockIpoHistoryUrl = stockIpoHistoryUrl
        return this
    }

    fun setStockHistoryUrl(stockHistoryUrl: String): HistoryUrl {
        this.stockHistoryUrl = stockHistoryUrl
        return this
    }

    fun setMoneyHistoryUrl(moneyHistoryUrl: String): HistoryUrl {
        this.moneyHistoryUrl = moneyHistoryUrl
        return this
    }

}

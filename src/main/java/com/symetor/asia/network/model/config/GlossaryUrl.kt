/*
 * Holds the glossary URLs for orders, daily statements and positions. The property setters are
 * private, so each value changes only through its own setter function.
 */
package com.symetor.asia.network.model.config

import java.io.Serializable

class GlossaryUrl : Serializable {
    var orderUrl: String? = null
        private set
    var dailyStatementUrl: String? = null
        private set
    var positionUrl: String? = null
        private set

    /**
     * Each of the three setters stores its value and returns this instance so calls can be
     * chained.
     */
    fun setOrderUrl(orderUrl: String): GlossaryUrl {
        this.orderUrl = orderUrl
        return this
    }

    fun setDailyStatementUrl(dailyStatementUrl: String): GlossaryUrl {
        this.dailyStatementUrl = dailyStatementUrl
        return this
    }

    fun setPositionUrl(positionUrl: String): GlossaryUrl {
        this.positionUrl = positionUrl
        return this
    }
}

/*
 * Mutable holder of a critical-value flag and two BigDecimal differences; clear() restores the
 * constructor defaults so one instance can be reused.
 */
package com.symetor.asia.middleware.model

import java.math.BigDecimal

class PriceSpreadRangeBean(
    var isCriticalValue: Boolean = false,
    var leftMinDiff: BigDecimal = BigDecimal.ZERO,
    var rightMinDiff: BigDecimal = BigDecimal.ZERO
) {
    fun clear() {
        isCriticalValue = false
        leftMinDiff = BigDecimal.ZERO
        rightMinDiff = BigDecimal.ZERO
    }
}

package com.symetor.asia.trade.shortcut.portfolio

/**
 * The default arguments give the pending holding used while a lookup is running.
 */
class PortfolioHolding(
        val currency: String = "",
        val quantity: String = "",
        val status: Int = STATUS_PENDING,
        val parsedQuantity: Long = 0
) {
    companion object {
        const val STATUS_PENDING = 0
        const val STATUS_GREATER = 2
        // No holding of the stock was found in the account
        const val STATUS_ZERO = 3
    }
}

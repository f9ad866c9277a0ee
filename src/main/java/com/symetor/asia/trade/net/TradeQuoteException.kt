/*
 * Thrown when a trade quote request fails, always with the same fixed message.
 */
package com.symetor.asia.trade.net

class TradeQuoteException : Throwable("Trade quote request failed")

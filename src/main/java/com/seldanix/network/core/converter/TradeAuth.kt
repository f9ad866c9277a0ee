/*
 * Holds the trade token and random key that the converter joins into one string.
 */
package com.seldanix.network.core.converter

class TradeAuth(val tradeAuth: String,val randomKey:String)

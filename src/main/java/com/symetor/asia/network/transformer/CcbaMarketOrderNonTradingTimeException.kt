package com.symetor.asia.network.transformer

/**
 * 下【MO】单，且【非交易时间】
 */
class CcbaMarketOrderNonTradingTimeException : RequestFailedException(9231)

package com.symetor.asia.market.stock.viewmodel

/**
 * The quote-tips dialog rows are StockIconTipsModel; callers name them IconTipModel.
 */
typealias IconTipModel = StockIconTipsModel

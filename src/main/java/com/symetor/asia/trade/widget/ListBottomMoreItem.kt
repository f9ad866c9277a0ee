/*
 * Holds the data for a list footer row: whether more items exist.
 */
package com.symetor.asia.trade.widget

class ListBottomMoreItem(val hasMore: Boolean = false)

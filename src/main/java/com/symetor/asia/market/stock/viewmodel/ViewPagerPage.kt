/*
 * Holds the page index that StockViewPagerBinder moves its pager to on bind.
 */
package com.symetor.asia.market.stock.viewmodel

class ViewPagerPage(val position: Int)

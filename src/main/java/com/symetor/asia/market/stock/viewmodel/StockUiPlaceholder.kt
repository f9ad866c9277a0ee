/*
 * Declares a class that carries no fields and no methods.
 */
package com.symetor.asia.market.stock.viewmodel

class StockUiPlaceholder

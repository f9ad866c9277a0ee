/*
 * Captures the nested string list type for Gson, which a plain class literal loses.
 */
package com.symetor.asia.market.stock.presenter

import com.google.gson.reflect.TypeToken

class TickerRespListType : TypeToken<List<List<String>>>()

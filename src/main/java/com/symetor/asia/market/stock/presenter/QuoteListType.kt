/*
 * Captures the generic list-of-string-maps type for Gson, which a plain class literal loses.
 */
package com.symetor.asia.market.stock.presenter

import com.google.gson.reflect.TypeToken

class QuoteListType : TypeToken<List<Map<String, String>>>()

/*
 * Captures the MarketTickerResp type so Gson can deserialize it despite erasure.
 */
package com.symetor.asia.market.stock.presenter

import com.symetor.asia.network.model.market.MarketTickerResp
import com.google.gson.reflect.TypeToken

class MarketTickerRespType : TypeToken<MarketTickerResp>()

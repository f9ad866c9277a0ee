/*
 * Captures the BrokerBuy type so Gson can deserialize it despite erasure.
 */
package com.symetor.asia.market.stock.presenter

import com.symetor.asia.network.model.market.BrokerBuy
import com.google.gson.reflect.TypeToken

class BrokerTradeType : TypeToken<BrokerBuy>()

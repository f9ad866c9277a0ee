/*
 * Turns a hot-rank network response into a HotRankResult and publishes it through hotRankState,
 * while statusLiveData starts out as Loading. updateRank builds the result from HotRankData and
 * maps each list entry with the private extension functions below. Every missing field becomes a
 * default: an empty string, -1, false, or an empty list. Null list entries are dropped.
 */
package com.symetor.asia.market.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.model.market.HotRankData
import com.symetor.asia.network.model.market.HotRankItem
import com.symetor.asia.network.model.market.HotRankLeadStock
import marketmodel.HotRankItem2
import marketmodel.HotRankResult
import leadstock.ObserverProvider2

class HotRankViewModel : ViewModel() {
    /**
     * Starts as Loading before any rank data exists; nothing in this class changes it afterwards.
     */
    val statusLiveData = MutableLiveData<Status>().apply {
        value = Status.Loading
    }

    val hotRankState = MutableLiveData<HotRankResult>()

    /**
     * Uses LiveData.value, so it must run on the main thread. Example: delay "1", tip null,
     * currQuoteTime "abc" gives delayed=true, tip "", time -1.
     */
    fun updateRank(market: String, type: String, hotRankData: HotRankData) {
        val hotRankResult = HotRankResult(hotRankData.delay == "1",
                hotRankData.tip ?: "",
                hotRankData.currQuoteTime?.toLongOrNull() ?: -1L,
                hotRankData.list?.mapNotNull {
                    it?.toHotRankItem(market, type)
                } ?: emptyList()
        )
        hotRankState.value = hotRankResult
    }
}

/**
 * Copies one raw item into HotRankItem2 and tags it with the market and rank type given to
 * updateRank. A non-numeric or null ct becomes -1.
 */
private fun HotRankItem?.toHotRankItem(market: String,hotRankType: String): HotRankItem2? {
    return this?.let {
        HotRankItem2(
                hotRankMarket = market,
                hotRankType = hotRankType,
                sector = it.sector ?: "",
                name = it.name ?: "",
                leadStock = it.leadStock?.toObserverProvider(),
                pcf = it.pcf ?: "",
                ct = it.ct?.toIntOrNull() ?: -1
        )
    }
}

/**
 * Copies the lead stock into ObserverProvider2 field by field, mapping each null to an empty
 * string. A null receiver gives null.
 */
private fun HotRankLeadStock?.toObserverProvider(): ObserverProvider2? {
    return this?.let {
        ObserverProvider2(
                secuCode = it.sctyId ?: "",
                lastPrice = it.lastPrice ?: "",
                exchangeCode = it.exchangeId ?: "",
                secuName = it.secuAbbr ?: "",
                secuEngName = it.englishName ?: "",
                sv = it.sv ?: "",
        )
    }
}

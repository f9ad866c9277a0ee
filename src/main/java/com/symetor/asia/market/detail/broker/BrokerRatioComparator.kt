/*
 * Adapts a comparison function into a Comparator for BrokerRatioMoreItemData so it can be passed
 * to Collections.max; compare only delegates to the function.
 */
package com.symetor.asia.market.detail.broker

import com.symetor.asia.network.model.market.BrokerRatioMoreResp.BrokerRatioMoreItemData

class BrokerRatioComparator(private val comparison: (BrokerRatioMoreItemData, BrokerRatioMoreItemData) -> Int) : Comparator<BrokerRatioMoreItemData> {

    override fun compare(a: BrokerRatioMoreItemData, b: BrokerRatioMoreItemData): Int {
        return comparison(a, b)
    }
}

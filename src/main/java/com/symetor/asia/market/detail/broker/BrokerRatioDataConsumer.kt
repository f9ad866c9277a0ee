/*
 * Handles a broker ratio response for BrokerHoldingRatioActivity. It loads the list into the
 * activity's adapter together with the largest ratio, fills the summary header when totals are
 * present, and switches the state layout to content or empty. A null response and an empty list
 * both end in the empty state.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.scrollView.StickyScrollView
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.BrokerRatioMoreResp
import java.util.Collections
import java.util.Locale

class BrokerRatioDataConsumer(val activity: BrokerHoldingRatioActivity) : io.reactivex.functions.Consumer<Any?>, StickyScrollView.ChildInterceptListener {

    override fun accept(obj: Any?) {
        val data = obj as BrokerRatioMoreResp?
        Logs.e("BrokerHoldingRatioActivity handle broker ratio data, data nonnull = ${data != null}")
        if (data != null) {
            val list = data.list
            val adapter = activity.adapter
            // The adapter scales each row against the largest ratio
            val maxRatio = if (list.isEmpty()) 0.0 else Collections.max(list, BrokerRatioComparator(activity.itemDataComparator)).ratio
            adapter.items = list
            adapter.maxRatio = maxRatio
            adapter.notifyDataSetChanged()

            // The update time, broker count and total ratio rows stay hidden unless the response
            // carries totals.
            val total = data.total
            if (total != null) {
                activity.findViewById<TextView>(R.id.tv_update_time).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.broker_number_layout).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_broker_ratio).visibility = View.VISIBLE
                // Fills the update time template with updateTime, or -- when it is null, then
                // appends the holding ratio hint after a space.
                val format = String.format("%s %s", String.format(activity.resources.getString(R.string.resource_update_time), if (total.updateTime != null) total.updateTime else "--") as Any, activity.resources.getString(R.string.market_holding_stock_ratio_hint) as Any)
                activity.findViewById<TextView>(R.id.tv_update_time).text = format
                Logs.e("BrokerHoldingRatioActivity set update time = $format")
                // Count and ratio are each prefixed with a space; brokerNumber goes through %d, so
                // it must be an integer value.
                activity.findViewById<TextView>(R.id.tv_broker_number).text = String.format(Locale.getDefault(), " %d", total.brokerNumber)
                activity.findViewById<TextView>(R.id.tv_total_ratio).text = String.format(Locale.getDefault(), " %s", total.ratio)
            }

            // Content, along with the list header, is shown only when the adapter holds rows.
            if (activity.adapter.items.isNotEmpty()) {
                activity.findViewById<RelativeLayout>(R.id.ll_list_header).visibility = View.VISIBLE
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showContent()
                return
            }
            activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
            return
        }
        // A null response is shown the same way as an empty list.
        activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
    }
}

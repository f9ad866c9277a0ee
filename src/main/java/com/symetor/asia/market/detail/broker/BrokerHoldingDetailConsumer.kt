/*
 * Handles the outcome of the full holding-detail request for BrokerHoldingDetailActivity. Type 1
 * takes a Throwable, and any other type takes the response and fills the header, broker selector,
 * holding graph and detail table. The same object is also the layout's retry listener, and a retry
 * simply reloads.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.chart.MultiGraph
import com.symetor.asia.network.model.market.BrokerHoldDetailResp
import app.rx.functions.ResultConsumer
import app.util.CommonUtils

class BrokerHoldingDetailConsumer(
    private val activity: BrokerHoldingDetailActivity,
    private val type: Int
) : FailedLoadingEmptyLayout.RetryListener, ResultConsumer {

    /**
     * Reloads through the activity whatever this consumer's type is.
     */
    override fun onRetry() {
        activity.loadHoldingDetail()
    }

    override fun accept(obj: Any) {
        when (type) {
            1 -> {
                val errorInfo = obj as Throwable
                // Every error goes to CommonUtils.showNetworkError here without checking the error code, and the layout
                // state stays as it was.
                CommonUtils.showNetworkError(activity, errorInfo)
            }
            else -> {
                val data = obj as BrokerHoldDetailResp?
                Logs.e(
                    "BrokerHoldingDetailActivity handle broker hold detail data, data nonnull = ${data != null}"
                )
                // Content is shown before the null check; a null response then switches the layout
                // to failed in the else branch.
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showContent()
                if (data != null) {
                    activity.headerView.visibility = View.VISIBLE
                    activity.selectorAdapter.apply {
                        // The selected broker is updated even when brokerList is null, and in that
                        // case the selector keeps its old items.
                        selectedBrokerId = activity.brokerId
                        data.brokerList?.let {
                            // Replaces the selector items outright and then redraws.
                            items = it
                            notifyDataSetChanged()
                        }
                    }
                    val kLineData = data.brokerKLine
                    Logs.e(
                        "BrokerHoldingDetailActivity handle broker hold detail kLine data, data nonnull = ${kLineData != null}"
                    )
                    if (kLineData != null) {
                        activity.showUpdateTime(kLineData.updateTime)
                        // A new BrokerHoldGraphData is built on each response; a null list gives a
                        // graph with zero points.
                        activity.findViewById<MultiGraph>(R.id.hold_graph).setData(
                            BrokerHoldGraphData(activity, kLineData.list)
                        )
                    }
                    val tableData = data.brokerTableData
                    Logs.e(
                        "BrokerHoldingDetailActivity handle broker hold detail tab data, data nonnull = ${tableData != null}"
                    )
                    if (tableData != null) {
                        activity.apply {
                            // currentTab takes tableData.num; the load-more path in
                            // BrokerHoldingResultConsumer overwrites it the same way.
                            currentTab = tableData.num
                            detailAdapter.apply {
                                tableData.list?.let {
                                    // Replaces the table rows, whereas the load-more consumer
                                    // appends to them.
                                    items = it
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } else {
                    activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
                }
            }
        }
    }
}

/*
 * Handles the paged holding-detail request for BrokerHoldingDetailActivity. Type 0 takes the
 * error, type 1 takes a further page of table data, and any other type runs at subscription with
 * the Disposable. The subscription branch shows the loading state and logs which security and
 * broker are being requested.
 */
package com.symetor.asia.market.detail.broker

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.BrokerTableData
import errors.ExceptionMapperManager
import app.rx.functions.ResultConsumer
import io.reactivex.disposables.Disposable
import app.util.CommonUtils

class BrokerHoldingResultConsumer(private val activity: BrokerHoldingDetailActivity, private val type: Int) :
    ResultConsumer {
    override fun accept(obj: Any) {
        when (type) {
            0 -> {
                val errorInfo = obj as Throwable
                // Errors with a known code (anything but -1) go to CommonUtils.showNetworkError. An error code of -1
                // falls back to the layout's failed state.
                if (ExceptionMapperManager.toErrorCode(errorInfo) != -1) {
                    CommonUtils.showNetworkError(activity, errorInfo)
                } else {
                    activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
                }
            }
            1 -> {
                // A null page leaves the table and currentTab as they were.
                val tableData = obj as BrokerTableData?
                Logs.e(
                    "BrokerHoldingDetailActivity handle more broker hold detail data, data nonnull = ${tableData != null}"
                )
                if (tableData != null) {
                    activity.currentTab = tableData.num
                    val detailAdapter = activity.detailAdapter
                    tableData.list?.let {
                        // Adds the new page after the rows already shown, rather than replacing
                        // them.
                        detailAdapter.items += it
                        detailAdapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                val disposable = obj as Disposable
                // Shows the loading state as the request starts; the result or error branches
                // later replace it.
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
                val securityBasicInfo = activity.securityBasicInfo
                Logs.e(
                    "start to request broker hold detail info, show loading view, marketCode = ${securityBasicInfo.marketCode}, stockCode = ${securityBasicInfo.securityCode}, brokerId = ${activity.brokerId}"
                )
            }
        }
    }
}

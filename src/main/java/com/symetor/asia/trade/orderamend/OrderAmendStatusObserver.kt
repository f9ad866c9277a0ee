/*
 * Kind 0 maps a request status onto the refresh controls. Loading starts the refresh button's
 * rotation. Success or failure stops it and ends the swipe-refresh indicator, and failure also
 * shows an alert. Any other kind shows an alert with the message resource of the current input
 * error.
 */
package com.symetor.asia.trade.orderamend

import androidx.lifecycle.Observer
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.trade.R
import trade.model.InputErrorState

class OrderAmendStatusObserver (val activity: OrderAmendActivity, val kind: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val owner = activity
        when(kind) {
            0 -> {

                // A null status, or any status other than these three, leaves the controls
                // unchanged.
                val status = t as Status?
                if (status == Status.Loading) {
                    owner.imgBtnRefresh.startRotation()

                } else if (status == Status.Success) {
                    owner.imgBtnRefresh.stopRotation()
                    owner.findViewById<SkinSwipeRefreshLayout>(R.id.srf_refresh).isRefreshing = false

                } else if (status is Status.Failed) {
                    owner.imgBtnRefresh.stopRotation()
                    owner.findViewById<SkinSwipeRefreshLayout>(R.id.srf_refresh).isRefreshing = false
                    // error提示
                    val message =
                        if (status.error is RequestNotConnectionException) owner.getString(MiddlewareR.string.resource_text_request_not_connection)
                        else owner.getString(MiddlewareR.string.resource_text_request_time_out)
                    // The message was chosen from the error type. A missing connection gets its
                    // own text, and every other failure is reported as a timeout.
                    CommonDialogHelper.createAlertDialog(owner, message).show()
                }
            }
            else -> {

                val state = t as InputErrorState?
                state?.run {
                    // No dialog appears when the state or its current error is null.
                    currentError?.run {
                        // error提示
                        val message = owner.getString(messageRes)
                        CommonDialogHelper.createAlertDialog(owner, message).show()
                    }
                }
            }
        }

    }
}

/*
 * Starts the cancel flow for the activity's loaded order on click, or shows an alert instead when
 * the order's status is "208".
 */
package com.symetor.asia.trade.orderstatus

import android.view.View
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.CommonDialogHelper

class CancelOrderClickListener(
        val activity: OrderDetailActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // With no order detail loaded the click does nothing.
        val orderDetail = activity.orderDetail ?: return
        if (orderDetail.status == "208") {
            CommonDialogHelper.createAlertDialog(activity,
                    activity.getString(R.string.resource_text_order_cannot_change_and_cancel)).show()
        } else {
            with(activity) {
                // A missing trade account sends an empty account number, and the returned
                // subscription is kept in destroyDisposables.
                destroyDisposables.addAll(operateOrderViewModel.cancelOrder(activity, tradeAccount?.accountNum
                        ?: "", supportFragmentManager, orderDetail, RequestErrorHandler(activity)))
            }
        }
    }
}

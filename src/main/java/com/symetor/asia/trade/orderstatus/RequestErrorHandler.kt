/*
 * Turns a failed request into an alert dialog for the order detail screen. Session errors stop
 * here when MarketUtils reports them handled; otherwise a missing connection, a
 * RequestFailedException or any other throwable each picks a message, and showDialog queues the
 * dialog on an ActionHost or shows it at once.
 */
package com.symetor.asia.trade.orderstatus

import android.content.Context
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import app.host.ActionHost
import app.host.ActionItem
import dialog.DialogAction

/**
 * A function type, so it can be passed wherever a (Throwable) -> Unit error callback is taken.
 */
internal class RequestErrorHandler(val activity: OrderDetailActivity) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val activity: Context = activity
        if (MarketUtils.handleSessionError(activity, throwable)) {
            return
        } else if (throwable is RequestNotConnectionException) {
            showDialog(activity, activity.getString(R.string.resource_text_request_not_connection))
        } else if (throwable is RequestFailedException) {
            val code = throwable.code
            val state: String? = throwable.data
            // With a code, the server data text wins; without that text the time-out text gets the
            // code, e.g. code 503 adds "(503)".
            if (code == null) {
                showDialog(activity, activity.getString(R.string.resource_text_request_time_out))
            } else {
                showDialog(
                    activity,
                    state ?: "${activity.getString(R.string.resource_text_request_time_out)}($code)"
                )
            }
            return
        } else {
            showDialog(activity, activity.getString(R.string.resource_text_request_time_out))
        }
    }

    // Queues the dialog on hosts that manage their own dialog queue, otherwise shows it directly
    fun showDialog(context: Context, message: String) {
        val dialog = CommonDialogHelper.createAlertDialog(context, message)
        if (context is ActionHost) {
            val item: ActionItem = DialogAction(dialog)
            context.actionQueue.enqueue(item)
            return
        }
        dialog.show()
    }
}

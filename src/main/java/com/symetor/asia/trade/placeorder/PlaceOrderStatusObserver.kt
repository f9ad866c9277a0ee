/*
 * Turns request status and input-error updates into UI for PlaceOrderFragment, chosen by type.
 * Type 0 mirrors a Status on the swipe-refresh spinner and raises an alert when the request fails.
 * Any other type shows the current input error as an alert, but only while the fragment is
 * visible. Every alert is built with CommonDialogHelper's defaults. It is queued when the activity
 * is an ActionHost and shown directly otherwise.
 */
package com.symetor.asia.trade.placeorder

import app.host.ActionHost
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.trade.R
import com.symetor.asia.trade.net.TradeQuoteException
import dialog.DialogAction
import trade.model.InputErrorState

class PlaceOrderStatusObserver(val owner: PlaceOrderFragment, val type: Int) :
    Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val status = value as Status?
                if (status is Status.Loading) {
                    owner.requireView().findViewById<SkinSwipeRefreshLayout>(
                        R.id.srl_refresh
                    ).isRefreshing = true
                } else if (status is Status.Success) {
                    owner.requireView().findViewById<SkinSwipeRefreshLayout>(
                        R.id.srl_refresh
                    ).isRefreshing = false
                } else if (status is Status.Failed) {
                    owner.requireView().findViewById<SkinSwipeRefreshLayout>(
                        R.id.srl_refresh
                    ).isRefreshing = false
                    val exception = status.error
                    // A TradeQuoteException always gets the fixed quote-failed text, whatever
                    // details the exception carries.
                    if (exception is TradeQuoteException) {
                        val context = owner.requireContext()
                        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                            context,
                            alertMsg = owner.getString(R.string.trade_text_quote_failed)
                        )
                        owner.requireActivity().run {
                            if (this is ActionHost) actionQueue.enqueue(DialogAction(dialog))
                            else dialog.show()
                        }
                    } else {
                        val context = owner.requireContext()
                        val error = status.error
                        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                            context, alertMsg = if (error is RequestNotConnectionException) {
                                context.getString(com.symetor.asia.middleware.R.string.resource_text_request_not_connection)
                            } else {
                                context.getString(com.symetor.asia.middleware.R.string.resource_text_request_time_out)
                            }
                        )
                        owner.requireActivity().run {
                            if (this is ActionHost) actionQueue.enqueue(DialogAction(dialog))
                            else dialog.show()
                        }
                    }
                }
            }

            else -> {
                // While the fragment is not visible, input errors raise no alert.
                if (!owner.visible) return
                // A null state, or one with no currentError, ends here without a dialog.
                val state = (value as InputErrorState?)?.currentError ?: return
                val context = owner.requireContext()
                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                    context, alertMsg = context.getString(state.messageRes)
                )
                owner.requireActivity().run {
                    if (this is ActionHost) actionQueue.enqueue(DialogAction(dialog))
                    else dialog.show()
                }
            }

        }
    }
}

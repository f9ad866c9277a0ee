/*
 * Reports a failed request to the user on behalf of PortfolioView, and stays silent when the view
 * is not observing or MarketUtils.handleSessionError has already handled a session error. The
 * exception type then decides the text: a no-connection message, the server's data or code for a
 * failed request, or the timeout message. Dialogs are enqueued on the context's action queue when
 * the context is an ActionHost, and shown immediately otherwise.
 */
package com.symetor.asia.trade.shortcut.portfolio

import app.host.ActionHost
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import dialog.DialogAction
import textjoin.TextJoiner

internal class PortfolioViewTradeAccountErrorHandler(
        val view: PortfolioView
) : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        // Checked first so a late failure after the view stops observing cannot raise a dialog.
        if (!view.observing) return
        val context = view.context
        // When the session helper reports the error as handled, no second dialog is created here.
        if (MarketUtils.handleSessionError(context, t)) return
        when (t) {
            is RequestNotConnectionException -> {
                val message = context.getString(R.string.resource_text_request_not_connection)
                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, alertMsg = message)
                if (context is ActionHost) {
                    context.actionQueue().enqueue(DialogAction().also { it.dialog = dialog })
                } else {
                    dialog.show()
                }
            }
            is RequestFailedException -> {
                val code = t.code
                val data = t.data
                // Without a server code there is nothing more specific to show, so the timeout
                // text is used.
                if (code == null) {
                    val message = context.getString(R.string.resource_text_request_time_out)
                    val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, alertMsg = message)
                    if (context is ActionHost) {
                        context.actionQueue().enqueue(DialogAction().also { it.dialog = dialog })
                    } else {
                        dialog.show()
                    }
                } else {
                    // The server's data text takes priority; only when it is null is the timeout
                    // text combined with parentheses and the code through TextJoiner.joinParts.
                    val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                            context,
                            alertMsg = data ?: TextJoiner.joinParts(
                                    context.getString(R.string.resource_text_request_time_out),
                                    "(",
                                    ")",
                                    code
                            )
                    )
                    if (context is ActionHost) {
                        context.actionQueue().enqueue(DialogAction().also { it.dialog = dialog })
                    } else {
                        dialog.show()
                    }
                }
            }
            else -> {
                // Every throwable not matched above falls back to the timeout message.
                val message = context.getString(R.string.resource_text_request_time_out)
                val dialog = CommonDialogHelper.createAlertDialogWithDefaults(context, alertMsg = message)
                if (context is ActionHost) {
                    context.actionQueue().enqueue(DialogAction().also { it.dialog = dialog })
                } else {
                    dialog.show()
                }
            }
        }
    }
}

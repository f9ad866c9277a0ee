/*
 * Submits the current user's acceptance of the streaming quote protocol when invoked with a
 * dialog, and returns the subscription so the caller can dispose it. The request runs on the io
 * scheduler and its result arrives on the main thread. Success hands control back to
 * ProtocolActivity.routeAfterAgree, and failure shows an error dialog.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.user.CcbaProtocolsReq
import com.google.gson.JsonElement
import dialog.CommonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.handlers.ResponseMapper

class ProtocolStreamingSubmit(private val activity: ProtocolActivity) : (CommonDialog) -> Disposable {
    override fun invoke(dialog: CommonDialog): Disposable {
        return ApiProviders.userProvider.updateProtocols(
            activity.accountProvider.getUserId(),
            CcbaProtocolsReq().setStreamingQuote()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseMapper(2))
            .doFinally {
                // Runs after success, error or disposal, so the dialog closes and the account is
                // marked not enabled whatever the outcome.
                dialog.dismiss()
                activity.accountProvider.setAccountEnabled(false)
            }
            .subscribe({ onStreamingSuccess(activity, it as JsonElement) }, { onStreamingError(activity, it) })
    }

    companion object {
        fun onStreamingSuccess(activity: ProtocolActivity, ignored: JsonElement) {
            Logs.info("accept streaming quote success")
            activity.routeAfterAgree()
        }

        private fun onStreamingError(activity: ProtocolActivity, throwable: Throwable) {
            Logs.error("accept streaming quote error,error is ${throwable.message}")
            CommonDialogHelper.createContextErrorDialog(activity, throwable).show()
        }
    }
}

/*
 * Accepts the terms and conditions through two chained requests: it fetches a token, then submits
 * an acceptance that carries the token. When invoked with a dialog, it returns the subscription
 * and dismisses the dialog once the chain ends. On success it calls
 * ProtocolActivity.routeAfterAgree; on failure it shows an error dialog.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.ccba.TAndCReq
import com.symetor.asia.network.model.ccba.TokenResp
import dialog.CommonDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.handlers.CallbackDispatcher

class ProtocolTAndCSubmit(private val activity: ProtocolActivity) : (CommonDialog) -> Disposable {
    override fun invoke(dialog: CommonDialog): Disposable {
        // The token call has no observeOn. The observeOn after applyToken is what delivers the final
        // result and errors of both calls on the main thread.
        return ApiProviders.getCcbaAccountProvider().token
            .subscribeOn(Schedulers.io())
            .flatMap(CallbackDispatcher(10))
            .flatMap(::applyToken)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs on success, error or disposal, so the dialog closes in every case.
                dialog.dismiss()
            }.subscribe(
                { onTAndCSuccess(activity, it as CcbaEmptyResp) },
                { onTAndCError(activity, it) }
            )
    }

    companion object {
        /**
         * Second step of the chain: builds the acceptance request from the token response with
         * accept set to true, and submits its query. If the first step emits something other than
         * a TokenResp, the cast throws inside flatMap and the error reaches onTAndCError.
         */
        private fun applyToken(data: Any): Single<Any> {
            val req = TAndCReq().also {
                it.setToken((data as TokenResp).token.orEmpty())
                it.setAccept(true)
            }
            return ApiProviders.getCcbaAccountProvider()
                .submitTAndC(req.query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(CallbackDispatcher(10))
        }

        private fun onTAndCSuccess(activity: ProtocolActivity, response: CcbaEmptyResp) {
            Logs.info("accept T and C success")
            activity.routeAfterAgree()
        }

        fun onTAndCError(activity: ProtocolActivity, throwable: Throwable) {
            Logs.error("accept T and C error,error is ${throwable.message}")
            CommonDialogHelper.createContextErrorDialog(activity, throwable).show()
        }
    }
}

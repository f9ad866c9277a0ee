/*
 * Final login step: queries the trade account info inside a loading dialog and dismisses that
 * dialog however the stream ends. On success it posts LoginStatus.LOGIN_FINISH on the sticky event
 * bus. On failure a two-button dialog explains the error and offers a retry through
 * TradeAccountRetry, which starts this step again.
 */
package com.symetor.asia.middleware.router.agent

import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.EmptyData
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import dialog.CommonDialog
import app.event.StickyEventBus
import io.reactivex.disposables.Disposable
import app.mapper.RenvoNex
import share.ShareHelper

class TradeAccountQueryAction(private val activity: BaseActivity) :
    Function1<CommonDialog, Disposable> {

    companion object {
        @JvmStatic
        fun onQueryStarted(disposable: Disposable) {
            "start to query ccba trade account info".also(Logs.facade::info)
        }

        @JvmStatic
        fun logTradeAccountSuccess(it: Any?) {
            "query ccba trade account info success".also(Logs.facade::info)
        }

        @JvmStatic
        fun onLoginFinished(it: Any?) {
            StickyEventBus.getInstance().post(LoginStatus.LOGIN_FINISH)
        }

        @JvmStatic
        fun onTradeAccountError(loginActivity: BaseActivity, it: Throwable) {
            "query ccba trade account info failed, error = ${it.message}".also(Logs.facade::error)
            val dialog = CommonDialogHelper.createTwoButtonDialog(
                loginActivity,
                when {
                    ShareHelper.isCertificateError(it) -> loginActivity.getString(R.string.resource_text_certificate_is_not_trusted)
                    it is RequestNotConnectionException -> loginActivity.getString(R.string.resource_text_request_not_connection)
                    it is RequestFailedException -> {
                        if (!it.data.isNullOrEmpty()) {
                            it.data
                        } else {
                            loginActivity.getString(
                                    R.string.resource_text_request_time_out
                                ) + "(" + it.code + ")"
                        }
                    }
                    else
                    -> loginActivity.getString(R.string.resource_text_request_time_out)
                },
                loginActivity.getString(R.string.resource_retry),
                TradeAccountRetry,
                null
            )
            dialog.show()
        }

    }

    override fun invoke(dialog: CommonDialog): Disposable {
        // No scheduler is set here, so threading follows whatever queryTradeAccountInfo returns.
        return AccountManager.getInstance().queryTradeAccountInfo()
            .doOnSubscribe(TradeAccountQueryAction.Companion::onQueryStarted)
            .doOnSuccess(TradeAccountQueryAction.Companion::logTradeAccountSuccess)
            .doFinally { dialog.dismiss() }
            .subscribe(TradeAccountQueryAction.Companion::onLoginFinished
            ) { TradeAccountQueryAction.onTradeAccountError(activity, it) }
    }
}

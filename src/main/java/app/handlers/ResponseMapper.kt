/*
 * Turns network responses into their data or a typed error, and logs results, with kind choosing
 * the branch. In apply, kind 0 passes the quotes response through unchanged, kind 1 reads its
 * error text from the raw response's data map, and every other kind handles a generic Response.
 * accept logs portfolio and message-list outcomes, and call does nothing.
 */
package app.handlers

import android.text.Html

import dialog.CallRunnable

import app.rx.functions.ResultConsumer
import app.rx.functions.Mapper

import cn.belnorex.logger.Logs

import com.symetor.asia.account.controller.ResultConsumer as AccountResultConsumer
import com.symetor.asia.network.model.CcbaOriginalResponse
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.user.QuotesLevelInfoResp
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.ResponseDataNullException
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel

import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Shared response mapper and consumer; [kind] selects the behaviour.
 */
class ResponseMapper(private val kind: Int) : Mapper<Any?, SingleSource<Any>>,
    ResultConsumer, CallRunnable {
    override fun apply(t: Any?): SingleSource<Any> {
        when (kind) {
            0 -> {
                // The cast fails with ClassCastException if a different type reaches kind 0.
                val resp = t as QuotesLevelInfoResp
                return Single.just(resp)
            }
            1 -> {
                val resp = t as CcbaOriginalResponse
                return if (!resp.isSuccess) {
                    // Reads the KEY_ERROR_MSG entry, removes its HTML markup, and falls back to
                    // the code's digits; code 500 with no entry gives "500".
                    val errorMsg =
                        (resp.data?.get(CcbaOriginalResponse.KEY_ERROR_MSG)?.asString)?.let {
                            Html.fromHtml(
                                it, Html.FROM_HTML_MODE_LEGACY
                            ).toString()
                        } ?: resp.code.toString()
                    Single.error<Any>(RequestFailedException(resp.code, errorMsg))
                } else if (resp.data == null) {
                    Single.error(ResponseDataNullException())
                } else {
                    Single.just(resp.data)
                }
            }
            else -> {
                val resp = t as Response<*>
                // Failure is checked before the null check, so a failed response with no data
                // still reports RequestFailedException carrying only the code.
                return if (!resp.isSuccess) {
                    Single.error(RequestFailedException(resp.code))
                } else if (resp.data == null) {
                    Single.error(ResponseDataNullException())
                } else {
                    // Only non-null data gets this far, so the Single never gets a null value.
                    Single.just(resp.data)
                }

            }
        }

    }


    override fun accept(t: Any?) {
        when (kind) {
            // Kinds 3 and 5 cast t to Throwable and throw ClassCastException on any other value.
            3 -> PortfolioViewModel.logPortfolioError(t as Throwable)
            4 -> Logs.info("update message list success")
            5 -> Logs.error(AccountResultConsumer.appendError("update message list error = ", t as Throwable))
            else -> Logs.error("check upgrade failed, error = %s", t as Throwable?)
        }
    }


    override fun call() {

    }


}

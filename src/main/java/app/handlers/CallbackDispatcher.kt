/*
 * Serves as one callback object for RxJava chains and dialogs, with the constructor's kind number
 * choosing the branch each interface method runs. accept writes success or failure log lines.
 * apply either checks a response and turns it into its data or a typed error, or turns a caught
 * error into a replacement value. call closes the app. Kind is fixed for the instance, and any
 * kind a method's when does not list takes that method's default branch.
 */
package app.handlers

import android.text.Html

import dialog.CallRunnable

import app.rx.functions.ResultConsumer
import app.rx.functions.Mapper

import cn.belnorex.logger.Logs

import com.symetor.asia.account.controller.ResultConsumer as AccountResultConsumer
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.network.model.CcbaResponse
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.transformer.CcbaBsAddTAndCException
import com.symetor.asia.network.transformer.CcbaRequest2FAException
import com.symetor.asia.network.transformer.CcbaSessionException
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.ResponseDataNullException
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel

import errors.ExceptionMapperManager

import io.reactivex.Single
import io.reactivex.SingleSource

import kotlin.system.exitProcess

/**
 * Shared callback; [kind] selects which logging, response mapping or exit behaviour runs.
 */
class CallbackDispatcher(private val kind: Int) : ResultConsumer, Mapper<Any?, SingleSource<Any>>, CallRunnable {

    companion object{
        /**
         * Static, so Java callers can reach it without going through the companion.
         */
        @JvmStatic
        fun joinStrings(s: String, length: Int, s1: String, s2: String): String {
            // length only sets the builder's starting capacity and never limits the output, so
            // joinStrings("a", 2, "b", "c") still returns "abc".
            val sb = StringBuilder(length);
            sb.append(s);
            sb.append(s1);
            sb.append(s2);
            return sb.toString()
        }
    }

    /**
     * Kinds 3-6 and 13 cast t to Throwable, so any other value throws
     * ClassCastException. Every unlisted kind, 10-12 included, logs the upgrade-check message.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 -> Logs.info("reset biometrics verification code success")
            1 -> Logs.info("get biometrics verification code success")
            2 -> Logs.info("refresh session ccba success")
            // Each failure kind passes its own prefix and the throwable to appendError and logs
            // whatever text comes back.
            3 -> Logs.error(
                AccountResultConsumer.appendError(
                    "biometrics otp authentication failed, error = ",
                    t as Throwable
                )
            )
            4 -> Logs.error(
                AccountResultConsumer.appendError(
                    "get biometrics verification code failed, error = ",
                    t as Throwable
                )
            )
            5 -> Logs.error(
                AccountResultConsumer.appendError(
                    "get biometrics verification code failed, error = ",
                    t as Throwable
                )
            )
            6 -> Logs.error(
                AccountResultConsumer.appendError(
                    "simulated trading login failed, error = ",
                    t as Throwable
                )
            )
            7 -> Logs.info("refresh session belnoRex success")
            8 -> Logs.info("you yu logout success")
            9 -> Logs.info("start simulated trading login")
            // Builds its failure text the same way as kinds 3-6 but writes it at info level.
            13 -> Logs.info(
                AccountResultConsumer.appendError(
                    "update message list failed, error = ",
                    t as Throwable
                )
            )
            14 -> Logs.info("update message list success")
            else -> Logs.info("check upgrade success")
        }
    }

    /**
     * A flatMap mapper: kind 10 checks a bank response; the error kinds (11 and the rest) give a
     * Single of the value that replaces the error, for onErrorResumeNext.
     */
    override fun apply(t: Any?): SingleSource<Any> {
        when (kind) {
            // Kind 10 leaves the when without returning, so it goes on to the response checks
            // below; every other kind returns inside the when.
            10 -> {}
            // Wrapping the value in Single.just lets an error turn into a normal emission when
            // used with onErrorResumeNext.
            11 -> return Single.just(PortfolioViewModel.ignoreError(t as Throwable))
            else -> {
                // A nullable cast, so a null t gets through: toErrorCode receives null and the
                // Data message is null.
                val error = t as Throwable?
                return Single.just(Data<Any>(ExceptionMapperManager.toErrorCode(error), error?.message))
            }
        }
        // The session codes 9029 and 9110 are tested before isSuccess, so those two codes always
        // give CcbaSessionException, whatever isSuccess reports.
        val resp = t as CcbaResponse<*>
        return if (resp.code == 9029 || resp.code == 9110) {
            Single.error<Any>(
                CcbaSessionException(
                    resp.code,
                    resp.errorMsg?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
                )
            )
        } else if (!resp.isSuccess) {
            // The message is the errorMsg with its HTML markup removed, or the code's digits if
            // there is no errorMsg; code 1234 with no message gives "1234".
            Single.error<Any>(
                RequestFailedException(
                    resp.code,
                    resp.errorMsg?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }
                        ?: resp.code.toString()
                )
            )
        } else if (resp.code == 9000 && resp.requireTandC().equals("false", ignoreCase = true)) {
            // Only reached by successful responses; requireTandC is compared without case, so
            // "FALSE" also triggers this.
            Single.error<Any>(CcbaBsAddTAndCException())
        } else if (resp.code == 9000 && "O" == resp.require2FA()) {
            // Missing or malformed values fall back to 0
            Single.error<Any>(
                CcbaRequest2FAException(
                    resp.data?.otpTimeOut?.toLongOrNull() ?: 0L,
                    resp.data?.otpCountDown?.toLongOrNull() ?: 0L
                )
            )
        } else if (resp.data == null) {
            // A successful response with no data becomes an error here, so the data passed on
            // below is never null.
            Single.error(ResponseDataNullException())
        } else {
            // Emits only the data part, so later steps never see the response wrapper.
            Single.just(resp.data)
        }
    }

    override fun call() {
        // Finishes every open activity, then terminates the process
        AppActivityManager.instance.activities.forEach {
            // Each entry is dereferenced with get(); entries whose activity is already gone give
            // null and are skipped.
            it.get()?.finish()
        }
        // Exits with status 0 once finish has been called on each activity.
        exitProcess(0)
    }
}

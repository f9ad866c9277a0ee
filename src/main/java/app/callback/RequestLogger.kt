/*
 * Acts as one callback object for several reactive pipelines. The constructor's kind is fixed for
 * the instance and selects what each of its three entry points does. accept writes a log line for
 * that kind, apply turns a ConfirmOrderResp into a NamedFlag, and drawLabel paints a formatted bar
 * value onto a chart canvas. The methods share no state besides kind, so one instance can serve as
 * consumer, mapper or label listener in any order.
 */
package app.callback

import android.graphics.Canvas
import android.text.TextPaint
import app.helper.NumberFormats
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import cn.belnorex.logger.Logs
import com.symetor.asia.market.widget.chart.BarGraph
import com.symetor.asia.network.model.trade.resp.ConfirmOrderResp
import trade.model.NamedFlag

// Shared callback for several requests; kind selects which one it serves.
class RequestLogger(val kind: Int) : Consumer<Any?>, Mapper<Any?, Any?>,
    BarGraph.OnDrawDataLabelListener {
    /**
     * Kinds with a failure message cast t to Throwable and log its message, so they need the
     * stream's error value. The start and success kinds never read t, and kinds 12 and 18 do
     * nothing at all.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                Logs.facade.info("start get sh place order base info")
            }
            1 -> {
                Logs.facade.info("start make sh order")
            }
            2 -> {
                Logs.facade.info("start to query inq controller")
            }
            3 -> {
                Logs.facade.info("start cancel order")
            }
            4 -> {
                Logs.facade.info("start get recent stock from database")
            }
            5 -> {
                Logs.facade.info("get watchlist from sharePreference success")
            }
            6 -> {
                Logs.facade.info("get analysis info success")
            }
            // Passes the message as an argument for the %s placeholder, while the other error
            // kinds build their text with string templates before the call.
            8 -> {
                Logs.facade.error(
                    "start to request technical data failed, error = %s",
                    (t as Throwable).message
                )
            }
            9 -> {
                Logs.facade.info("start to query quotes level info")
            }
            10 -> {
                Logs.facade.error("query quotes level info failed, error = ${(t as Throwable).message}")
            }
            11 -> {
                Logs.facade.info("blue fin login success")
            }
            12 -> {
                // Result is ignored.
            }
            13 -> {
                Logs.facade.info("start to query northbank protocols")
            }
            14 -> {
                Logs.facade.info("get salt success")
            }
            18 -> {
                // Result is ignored.
            }
            19 -> {
                Logs.facade.info("start query favorite list")
            }
            21 -> {
                Logs.facade.error("get biometrics verification code failed, error = ${(t as Throwable).message}")
            }
            22 -> {
                Logs.facade.error("refresh session northbank failed, error = ${(t as Throwable).message}")
            }
            23 -> {
                Logs.facade.info("start get biometrics verification code")
            }
            24 -> {
                Logs.facade.info("start get biometrics verification code")
            }
            25 -> {
                Logs.facade.info("start reset biometrics verification code")
            }
            20 -> {
                Logs.facade.error("reset biometrics verification code failed, error = ${(t as Throwable).message}")
            }
            26 -> {
                Logs.facade.error("refresh session blueFin failed, error = ${(t as Throwable).message}")
            }
            27 -> {
                Logs.facade.error("blue fin logout failed, error = ${(t as Throwable).message}")
            }
            28 -> {
                Logs.facade.info("simulated trading login success")
            }
            else -> {
                // Any kind not matched above, for example 7, 15 or 16, ends up here, so it also
                // needs t to be a Throwable.
                Logs.facade.error("query finance information, error = ${(t as Throwable).message}")
            }
        }
    }

    /**
     * Kind 15 always yields a false flag. Every other kind sets the flag by comparing aloFlgOnReqA
     * with the string "9". Both branches turn a null orderNum into an empty string, and an input
     * that is not a ConfirmOrderResp throws ClassCastException at the cast.
     */
    override fun apply(t: Any?): Any? {
        return when (kind) {
            15 -> {
                t as ConfirmOrderResp
                NamedFlag(
                    t.orderNum ?: "",
                    false
                )

            }
            else -> {
                t as ConfirmOrderResp
                NamedFlag(
                    t.orderNum ?: "",
                    t.aloFlgOnReqA == "9"
                )

            }
        }

    }

    override fun drawLabel(
        canvas: Canvas,
        value: Float,
        x: Float,
        y: Float,
        textPaint: TextPaint
    ) {
        // Converts the Float to Double before formatting with NumberFormats.formatDecimal, so
        // 12.5f is passed as 12.5, then draws the text at x, y with the supplied paint.
        canvas.drawText(
            NumberFormats.formatDecimal(value.toDouble()),
            x,
            y,
            textPaint
        )
    }
}

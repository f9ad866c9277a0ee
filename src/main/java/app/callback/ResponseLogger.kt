/*
 * Acts as one multi-purpose callback whose fixed kind picks what each entry point does, with no
 * other state shared between the methods. accept logs the start, success or failure of a request,
 * and in some kinds it first casts t to the expected response type. apply has three paths: it
 * turns a failure into an absent Optional, converts a WatchlistResponse into the app's Watchlist
 * model with language-dependent stock names, or parses a TopSearchesStatusResp into a pair of
 * integer statuses. drawLabel formats a bar chart value and draws it on the canvas.
 */
package app.callback

import android.graphics.Canvas
import android.text.TextPaint
import app.helper.NumberFormats
import app.widget.AppLanguage
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import cn.belnorex.logger.Logs
import com.symetor.asia.market.widget.chart.BarGraph
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.CcbaGetHKIDRResp
import com.symetor.asia.network.model.trade.resp.PlaceShOrderResp
import com.symetor.asia.network.model.user.InqControllerResp
import com.symetor.asia.network.model.user.TopSearchesStatusResp
import com.symetor.asia.network.model.watchlist.Watchlist
import com.symetor.asia.network.model.watchlist.WatchlistStockItem
import com.google.common.base.Optional
import org.reactivestreams.Subscription
import watchlist2.WatchlistResponse

// Shared callback for several responses; kind selects which one it serves.
class ResponseLogger(val kind: Int) : Consumer<Any?>, Mapper<Any?, Any?>,
    BarGraph.OnDrawDataLabelListener {
    /**
     * In kinds 0, 1, 2, 9, 25 and 26 the cast only checks the input's type. A value of the wrong
     * type throws ClassCastException before anything is logged.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                t as PlaceShOrderResp
                Logs.facade.info("make sh order success")
            }
            1 -> {
                t as InqControllerResp
                Logs.facade.info("query inq controller success")
            }
            2 -> {
                // The star projection means only the List type is checked, not its element types.
                t as List<*>
                Logs.facade.info("get recent stock from database success")
            }
            4 -> {
                Logs.facade.error("get watchlist from sharePreference failed, error = ${(t as Throwable).message}")
            }
            7 -> {
                Logs.facade.error("request hk company brief info failed, error = ${(t as Throwable).message}")
            }
            9 -> {
                t as Subscription
                Logs.facade.info("start to request business commentary data")
            }
            10 -> {
                // Passes the message as an argument for the %s placeholder rather than templating
                // it into the string.
                Logs.facade.error("request buy back data failed, error = %s", (t as Throwable).message)
            }
            11 -> {
                Logs.facade.error("request shares owner ship change data failed, error = %s", (t as Throwable).message)
            }
            12 -> {
                Logs.facade.info("start to search stock")
            }
            13 -> {
                Logs.facade.info("start to request northbank login")
            }
            14 -> {
                Logs.facade.info("query quotes level info success")
            }
            15 -> {
                Logs.facade.error("blue fin login failed, error = ${(t as Throwable).message}")
            }
            16 -> {
                Logs.facade.info("query northbank protocols success")
            }
            17 -> {
                Logs.facade.error("get salt failed, error = ${(t as Throwable).message}")
            }
            19 -> {
                Logs.facade.info("query favorite list failed, error = ${(t as Throwable).message}")
            }
            20 -> {
                Logs.facade.info("start to request derivative option data")
            }
            21 -> {
                Logs.facade.info("start biometrics otp authentication")
            }
            22 -> {
                Logs.facade.info("start get biometrics verification code")
            }
            23 -> {
                Logs.facade.info("start to refresh northbank session")
            }
            24 -> {
                Logs.facade.info("biometrics otp authentication success")
            }
            25 -> {
                t as CcbaGetHKIDRResp
                Logs.facade.info("get biometrics verification code success")
            }
            26 -> {
                t as CcbaEmptyResp
                Logs.facade.info("get biometrics verification code success")
            }
            28 -> {
                Logs.facade.info("start to refresh blueFin session")
            }
            else -> {
                // Every kind not listed above, including 3, 5, 6, 8 and 18, logs this line. This
                // branch never reads t, so it accepts any input.
                Logs.facade.info("start to blue fin logout")
            }
        }
    }

    /**
     * Each branch casts t to the type it expects, so an input of the wrong type throws
     * ClassCastException. The result type differs by kind: Optional, Watchlist or Pair.
     */
    override fun apply(t: Any?): Any? {
        when (kind) {
            5 -> {
                t as Throwable
                // The Throwable is dropped and replaced with an absent Optional typed for
                // Watchlist.
                return Optional.absent<Watchlist>()
            }
            3 -> {
                t as WatchlistResponse
                // Maps each entry to a WatchlistStockItem that keeps only code, market code,
                // display name, English name, stock type and remind flag, leaving every other
                // position null. A null watchlist yields a null item list, and a null entry yields
                // an item whose fields are all null. The version becomes the string form of
                // t.version, or null when it is absent.
                return Watchlist(
                    t.watchlist?.map {
                        WatchlistStockItem(
                            it?.stockCode,
                            null,
                            null,
                            null,
                            null,
                            null,
                            it?.marketCode,
                            when {
                                // Simplified language prefers simplifiedName and falls back to
                                // traditionalName. Both the traditional and default cases prefer
                                // traditionalName and fall back to simplifiedName. For example,
                                // with simplified language and simplifiedName null,
                                // traditionalName is used.
                                AppLanguage.isSimplified() -> {
                                    it?.simplifiedName ?: it?.traditionalName
                                }
                                AppLanguage.isTraditional() -> {
                                    it?.traditionalName ?: it?.simplifiedName
                                }
                                else -> {
                                    it?.traditionalName ?: it?.simplifiedName
                                }
                            },
                            it?.englishName,
                            null,
                            it?.stockType,
                            null,
                            null,
                            null,
                            it?.isRemind,
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    },
                    version = t.version?.toString()
                )
            }
            else -> {
                t as TopSearchesStatusResp
                // Unparsable status values default to 1.
                val mainStatus = t.mainStatus.let {
                    try {
                        // A null status becomes an empty string through orEmpty, which toInt
                        // rejects, so null also ends as 1. Text with surrounding spaces or a
                        // decimal point, such as "2.0", fails too, while "0" gives 0.
                        it.orEmpty().toInt()
                    } catch (e: NumberFormatException) {
                        1
                    }
                }
                val status = t.status.let {
                    try {
                        it.orEmpty().toInt()
                    } catch (e: NumberFormatException) {
                        1
                    }
                }
                // Returns a Pair with mainStatus first, so mainStatus "3" with status null gives
                // (3, 1).
                return mainStatus to status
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
        // Widens the Float value to Double, formats it with NumberFormats.formatDecimal and draws
        // the text at x, y with the supplied paint, the same as the request-side callback.
        canvas.drawText(
            NumberFormats.formatDecimal(value.toDouble()),
            x,
            y,
            textPaint
        )
    }
}

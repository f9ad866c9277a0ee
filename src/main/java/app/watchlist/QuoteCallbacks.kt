package app.watchlist

import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs

/** Logging steps of the local watchlist chains (a switch-lambda class). */
class QuoteCallbacks(private val kind: Int) : ResultConsumer {
    override fun accept(t: Any?) {
        when (kind) {
            5 -> Logs.error("load local recent watch stock failed, error = $t")
            else -> Logs.info("start to load local watchlist")
        }
    }
}

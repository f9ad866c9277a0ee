package app.watchlist

import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs

/** Logging steps of the local watchlist chains (a switch-lambda class). */
class QuoteHandlers(private val kind: Int) : ResultConsumer {
    override fun accept(t: Any?) {
        when (kind) {
            4 -> Logs.info("start to load local recent watch stock")
            else -> Logs.info("load local watchlist success")
        }
    }
}

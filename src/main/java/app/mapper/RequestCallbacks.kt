package app.mapper

import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.BaseQueryRequest

/**
 * Logs the start of a quote request with the request it carries; [kind] selects the message
 * (0: the Shanghai-Hong Kong connect quotes, as CallbackDispatcher kind 4 logs the market quotes).
 */
class RequestCallbacks(private val target: Any?, private val kind: Int) : ResultConsumer {
    override fun accept(t: Any?) {
        when (kind) {
            else -> {
                val req = target as BaseQueryRequest
                Logs.info("start to query hgt quote info from cache, param = " + req.getPrintableParam())
            }
        }
    }
}

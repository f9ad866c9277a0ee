/*
 * When a query begins, the Disposable it receives is ignored and the two strings are written into
 * the log. Type 0 reports them as market and stock codes, and every other type as a notice id and
 * language flag.
 */
package app.mapper

import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import io.reactivex.disposables.Disposable

// Logs the start of a query together with its two identifiers.
class QueryStartLogger(@JvmField val key: String, @JvmField val value: String, @JvmField val type: Int) :
    ResultConsumer {
    override fun accept(action: Any?) {
        when (type) {
            0 -> {
                val consumer = action as Disposable?
                ;
                Logs.facade.info("start to query finance compare, marketCode = $key, stockCode = $value")
            }
            else -> {
                val consumer = action as Disposable?
                ;
                Logs.facade.info("start to getNoticeDetailsData, id = $key, langFlag = $value")
            }

        }
    }
}

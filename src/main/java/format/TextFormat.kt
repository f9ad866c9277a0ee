package format

import app.rx.functions.Mapper
import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.FlagData
import errors.ExceptionMapperManager

/**
 * A switch-lambda class of the stock news lists and the message box: kind selects the body.
 * accept: 2 = the message box request started (doOnSubscribe log).
 * apply: 6 = the fallback of the stock news / notice / report list requests (onErrorReturn): the
 * failure as a FlagData with the request's error code and message and no entity, which the list's
 * InfoListResultCallback shows as a failed load.
 */
class TextFormat(private val kind: Int) : ResultConsumer, Mapper<Any?, Any?> {

    override fun accept(t: Any?) {
        when (kind) {
            2 -> Logs.info("start to fetch message box")
        }
    }

    override fun apply(t: Any?): Any? {
        return when (kind) {
            6 -> {
                val error = t as Throwable
                Logs.error("request stock info list failed, error = %s", error.message)
                FlagData<Any?>(ExceptionMapperManager.toErrorCode(error), error.message, null)
            }
            else -> t
        }
    }
}

package errors

import com.symetor.asia.middleware.net.utils.ActionException
import com.symetor.asia.network.transformer.CcbaSessionException
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import java.io.IOException
import retrofit2.HttpException

/**
 * Maps a request error to the code the screens branch on.
 */
object ExceptionMapperManager {

    /** A request that got no reply: no connection, a timeout or another I/O failure. */
    const val CODE_NO_REPLY = 600000

    /** An error that carries no code. */
    const val CODE_UNKNOWN = -1

    /**
     * The server's code for a failed reply (app code, bank txnStatusCode or HTTP status),
     * [CODE_NO_REPLY] when no reply came, else [CODE_UNKNOWN].
     */
    @JvmStatic
    fun toErrorCode(error: Throwable?): Int {
        return when (error) {
            is ActionException -> error.code
            is RequestFailedException -> error.code ?: CODE_UNKNOWN
            is CcbaSessionException -> error.code ?: CODE_UNKNOWN
            is HttpException -> error.code()
            is RequestNotConnectionException, is IOException -> CODE_NO_REPLY
            else -> CODE_UNKNOWN
        }
    }
}

/*
 * Turns a salt response into a login request and returns the Single that sends it. accept only
 * logs the account number and id when a request starts. apply joins the credentials with the
 * server's salt and time, RSA-encrypts them with the loaded public key, and wraps the login call.
 */
package app.mapper

import android.util.Base64
import app.callback.ResponseLogger
import app.callback.ResultCallback
import app.rx.schedulers.SchedulerProvider
import app.handlers.ResponseMapper
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.widget.AppLanguage
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.ccba.ActionSaltResp
import com.symetor.asia.network.model.ccba.CcbaLoginReq
import io.reactivex.internal.operators.single.SingleFlatMap
import java.security.InvalidKeyException
import javax.crypto.Cipher
import share.ShareHelper

/**
 * LoginRequestFunction implementation of Consumer and Mapper.
 */
class LoginRequestFunction(
    private val accountNumber: String,
    private val pwd: String,
    private val id: String,
    private val token: String
) : Consumer<Any>,
    Mapper<ActionSaltResp, Any> {

    override fun accept(value: Any) {
        Logs.info("start to getReportDetailsData, marketCode = $accountNumber, id = $id")
    }

    override fun apply(value: ActionSaltResp): Any {
        val params = CcbaLoginReq().apply {
            // Any language other than simplified Chinese, traditional Chinese or English falls
            // back to zh_CN.
            setLanguage(when {
                AppLanguage.isSimplifiedChinese() -> "zh_CN"
                AppLanguage.isTraditionalChinese() -> "zh_TW"
                AppLanguage.isEnglish() -> "en"
                else -> "zh_CN"
            })
            // Fields are joined as key=value pairs separated by &, in a fixed order and without
            // URL encoding.
            val builder = StringBuilder()
                .append("userid=").append(accountNumber)
                .append("&pwd=").append(pwd)
                .append("&SYS_TIME=").append(value.systemTime)
                .append("&salt=").append(value.salt)
                .append("&biometrics=").append(id)
                .append("&loginToken=").append(token)
            setSecureParams(try {
                val inputBytes = builder.toString().toByteArray(Charsets.UTF_8)
                // The joined string must fit in one OAEP SHA-1 block, which holds the key length
                // in bytes minus 42; for example, a 2048-bit key takes at most 214 bytes.
                val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding")
                    .apply { init(Cipher.ENCRYPT_MODE, ShareHelper.loadPublicKey()) }
                val encryptedBytes = cipher.doFinal(inputBytes)
                // '+' is escaped to %2B so that a query does not read it as a space.
                Base64.encodeToString(encryptedBytes, Base64.NO_WRAP).replace("+", "%2B")
            } catch (e: InvalidKeyException) {
                // An invalid key leaves the secure params as an empty string rather than failing
                // apply.
                Logs.error("RSA encrypt failed,error = ${e.message}")
                ""
            })
        }
        val subscribeOn = ApiProviders.ccbaAccountProvider.login(params.query)
            .subscribeOn(SchedulerProvider.dispatcher)
        // Nothing is sent until the returned Single is subscribed. It then maps the response, logs
        // on subscribe and runs ResultCallback on error.
        val flatMap = SingleFlatMap(subscribeOn, ResponseMapper(1))
        val logged = io.reactivex.internal.operators.single.SingleDoOnSubscribe(flatMap, ResponseLogger(13))
        return io.reactivex.internal.operators.single.SingleDoOnError(logged, ResultCallback(20))
    }
}

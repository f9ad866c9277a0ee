/*
 * Checks each response after the rest of the chain has run. The subclass first rules on the body's
 * content type, and a rejected type closes the response and throws IOException. For responses that
 * EncryptionUtils.isJsonResponse accepts, the body is read into memory and its business code is
 * taken from parseJsonResult. The subclass then rules on that code, and certain codes are posted
 * as ActivityTag events. Reading drains the body, so a new response is rebuilt from the same
 * bytes. StrictResponseCheck limits types and codes, while LenientResponseCheck accepts
 * everything.
 */
package app.network.interceptor

import com.symetor.asia.base.core.ActivityTag
import app.event.StickyEventBus
import java.io.IOException
import net.jalvovia.ApiServiceHolder
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 正文数据异常检查
 */
abstract class AbnormalResponseInterceptor(val config: ApiServiceHolder) : Interceptor {

    class StrictResponseCheck(config: ApiServiceHolder) : AbnormalResponseInterceptor(config) {

        override fun isAllowedContentType(contentType: MediaType?): Boolean {
            // A null content type gives false, so a body with no type is rejected. The prefix
            // match lets parameters such as a charset follow the type.
            return contentType?.run { toString().startsWith("text/encrypted") || toString().startsWith("application/json") }
                    ?: false
        }

        override fun isLegalJson(code: String?, contentType: MediaType): Boolean {
            // Legal when useCookies is set, when the body is text/encrypted, or when the code
            // differs from "0". For example, an application/json body with code "0" and useCookies
            // off fails.
            return (config.useCookies
                    || contentType.toString().startsWith("text/encrypted")
                    || "0" != code)
        }
    }

    class LenientResponseCheck(config: ApiServiceHolder) : AbnormalResponseInterceptor(config) {

        override fun isAllowedContentType(contentType: MediaType?): Boolean {
            return true
        }

        override fun isLegalJson(code: String?, contentType: MediaType): Boolean {
            return true
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalResponse = chain.proceed(request)

        // The body is asserted non-null, so a response without one throws NullPointerException
        // here.
        val responseBody = originalResponse.body!!
        val contentType = responseBody.contentType()//解析mime

        if (!isAllowedContentType(contentType)) {
            originalResponse.close()
            throw IOException("AbnormalResponseInterceptor this contentType is not allowed:$contentType")
        }

        if (null != contentType && EncryptionUtils.isJsonResponse(request, originalResponse)) {
            //处理json错误码
            val bytes = responseBody.bytes()
            // Only the second element of the parse result is used, as the business code, and it
            // may be null.
            val code = EncryptionUtils.parseJsonResult(bytes).second
            //判断是否是非法body
            if (!isLegalJson(code, contentType)) {
                //不合法的 body
                throw IOException("AbnormalResponseInterceptor not legal json: contentType=$contentType, code=$code")
            }
            // Each group posts the code itself as the tag, so listeners tell cases apart by its
            // text. Posting does not stop the response from being returned.
            if ("20004" == code || "20000" == code || "20001" == code || "20003" == code) {
                val eventBusTag = ActivityTag(code)
                StickyEventBus.getInstance().post(eventBusTag)
            }
            if ("40105" == code || "40109" == code) {
                //通知界面处理用户状态
                val eventBusTag = ActivityTag(code)
                StickyEventBus.getInstance().post(eventBusTag)
            }

            // bytes() has drained the original body, so the response is rebuilt around the
            // buffered bytes with the same content type. Returning originalResponse here would
            // give callers an exhausted body.
            val resp: Response = originalResponse.newBuilder()
                    .body(bytes.toResponseBody(contentType))
                    .build()
            return resp
        }
        return originalResponse
    }

    /**
     * 检查当前 body json class 是否合法
     * @param code 业务码
     * @param contentType mime信息
     * @see EncryptionUtils.parseJsonResult
     */
    abstract fun isLegalJson(code: String?, contentType: MediaType): Boolean

    abstract fun isAllowedContentType(contentType: MediaType?): Boolean

}

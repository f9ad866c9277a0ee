/*
 * Rewrites every request URL so that the gLanguage query parameter matches the current app
 * language.
 */
package interceptor

import app.widget.AppLanguage
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 增加语言拦截器
 */
class LanguageInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var url = request.url
        val serverConfigUrls = ServerConfigLanguage.serverConfigUrls
        // Simplified Chinese is checked first, and any unrecognised language falls back to zh_CN.
        val language = when {
            AppLanguage.isSimplifiedChinese() -> "zh_CN"
            AppLanguage.isTraditionalChinese() -> "zh_TW"
            AppLanguage.isEnglish() -> "en"
            else -> "zh_CN"
        }
        // setQueryParameter replaces existing values, so "?gLanguage=en" becomes
        // "?gLanguage=zh_CN" under Simplified Chinese.
        url = url.newBuilder()
                .setQueryParameter("gLanguage", language)
                .build()

        val newRequestBuilder = request.newBuilder().url(url)

        val newRequest = newRequestBuilder.build()

        return chain.proceed(newRequest)
    }
}

/*
 * Fills in common request headers before the request goes on: request id, timestamp, device info,
 * product, anti-spam value and Accept-Language. Each is added only when the request lacks it, so
 * values set earlier win. Device info and locale come from config.serviceConfig, so config must be
 * assigned before the first request. User-Agent is added every time.
 */
package app.network.interceptor

import android.text.TextUtils
import java.io.IOException
import java.util.Locale
import java.util.UUID
import net.jalvovia.ApiServiceHolder
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    lateinit var config: ApiServiceHolder

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val commonParams = config.serviceConfig
        val request = chain.request()
        val builder = request.newBuilder()

        val headers = request.headers
        if (headers["X-requestid"] == null) {
            builder.addHeader("X-requestid", UUID.randomUUID().toString())
        }
        if (headers["X-timestamp"] == null) {
            builder.addHeader("X-timestamp", System.currentTimeMillis().toString())
        }

        if (headers["X-device"] == null) {
            builder.addHeader("X-device", commonParams.getDeviceInfo())
        }

        //产品信息
        if (headers["X-product"] == null) {
            commonParams.getRequestInfo()
            builder.addHeader("X-product", "exampleapp||version=5.3.0")
        }

        if (headers["X-antispams"] == null) {
            builder.addHeader("X-antispams", "0:" + UUID.randomUUID().toString())
        }

        if (headers["Accept-Language"] == null) {
            // The cast requires getRequestInfo().target to be a Locale, and any other type throws
            // ClassCastException.
            val locale = commonParams.getRequestInfo().target as Locale
            val language = locale.language
            val country = locale.country
            val script = locale.script
            // Builds language-country, or language-script-country when a script is set. An empty
            // country still leaves the dash, so a bare "zh" locale gives "zh-", which maps to "en"
            // below.
            val target = if (TextUtils.isEmpty(script)) {
                language + "-" + country
            } else {
                language + "-" + script + "-" + country
            }

            // A script subtag decides first, so zh-Hans-CN gives zh-hans and zh-Hant-TW gives
            // zh-hant. Without a script, only the listed region tags map to Chinese.
            val acceptLanguage = when {
                target.contains("Hans") -> "zh-hans"
                target.contains("Hant") -> "zh-hant"
                else -> {
                    when (target) {
                        "zh-CN", "zh-SG" -> //简体中文
                            "zh-hans"

                        "zh-HK", "zh-MO", "zh-TW" -> //繁体中文
                            "zh-hant"

                        //英文和其他语言默认为英文
                        else -> "en"
                    }
                }
            }
            builder.addHeader("Accept-Language", acceptLanguage)
        }

        // addHeader appends rather than replaces, so any User-Agent already on the request stays
        // beside this one.
        builder.addHeader("User-Agent", "exampleapp/5.3.0")

        return chain.proceed(builder.build())
    }
}

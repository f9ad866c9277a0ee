/*
 * Lazily builds the one shared ApiServiceHolder and supplies it with per-request data. INSTANCE is
 * created on first read under Kotlin's default synchronized lazy. It is built from four
 * interceptors, a CommonParams instance, an empty ServiceHolder, a cache directory and a logger.
 * CommonParams answers the holder at request time with client info, the access token, the device
 * id, key material and cookie syncing.
 */
package com.symetor.asia.middleware.net

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.CookieInfo
import app.hex.StringUtils
import android.provider.Settings
import net.jalvovia.ApiServiceHolder
import interceptor.ForceInterruptInterceptor
import interceptor.InfiniteLoopInterceptor
import interceptor.LanguageInterceptor
import app.network.interceptor.CookieNetworkInterceptor
import okhttp3.Interceptor
import app.widget.AppLanguage
import java.io.File

class AppHttpService {

    companion object {
        val INSTANCE: ApiServiceHolder by lazy {
            val interceptors = ArrayList<Interceptor>()
            // The interceptors are handed over in this order: cookie, loop, interrupt, language.
            interceptors.addAll(
                listOf(
                    CookieNetworkInterceptor(1),
                    InfiniteLoopInterceptor(),
                    ForceInterruptInterceptor(),
                    LanguageInterceptor()
                )
            )

            return@lazy ApiServiceHolder(
                BaseApp.instance.applicationContext,
                interceptors,
                CommonParams(),
                ServiceHolder(),
                File(BaseApp.instance.applicationContext.cacheDir, "ccba_network_cache"),
                Logs.LogPrinter.getLogger(),
                false,
                false,
                true
            )
        }

        /**
         * The shared HTTP settings holder; the first call builds it and the HTTP graph.
         */
        @JvmStatic
        fun getClient(): ApiServiceHolder = INSTANCE
    }

    class CommonParams {

        /**
         * Takes a 20-entry array and drops positions 4, 9, 14 and 19, the last of each group of
         * five. It joins the remaining 16 with no separator, and a null join becomes an empty
         * string.
         */
        fun joinKeyPartA(): String {
            val keys = Array(20) { "<KEY_PART>" }
            val indices = arrayOf(4, 9, 14, 19)

            val result = keys.filterIndexed { index, _ ->
                index !in indices
            }

            return StringUtils.joinCollection("", ArrayList(result)) ?: ""
        }


        /**
         * Works like part A, but drops the first of each group of five: positions 0, 5, 10 and 15.
         */
        fun joinKeyPartB(): String {
            val keys = Array(20) { "<KEY_PART>" }
            val indices = arrayOf(0, 5, 10, 15)

            val result = keys.filterIndexed { index, _ ->
                index !in indices
            }

            return StringUtils.joinCollection("", ArrayList(result)) ?: ""
        }

        fun getRequestInfo(): CallbackDispatcher {
            // Fills AppLanguage.locale only when it is unset, so every later call reuses the
            // locale chosen then.
            if (AppLanguage.locale == null) {
                AppLanguage.locale = AppLanguage.desiredLocale()
            }
            return CallbackDispatcher("yffccba", 5058, "5.3.0", AppLanguage.locale!!)
        }

        /**
         * The token is read on every call, so a token changed in AccountManager reaches the next
         * request without rebuilding the client.
         */
        fun getAccessToken(): String {
            return AccountManager.instance.accountProvider.getAccessToken()
        }

        /**
         * The X-device header: the device's Android id, or an empty string when the platform has
         * none.
         */
        fun getDeviceInfo(): String {
            return Settings.Secure.getString(BaseApp.instance.applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID) ?: ""
        }

        /**
         * The key the request digests mix in (EncryptionUtils.computeSignature), as the signing
         * interceptors use it.
         */
        fun getConfigKey(): String = joinKeyPartB()

        /**
         * Base64 key material of the encrypted request types (1, 2, 3, 6, 7). The split parts are
         * the only key material the app holds; the secret key and the AES IV both come from
         * part A.
         */
        fun getSecretKey(): String = joinKeyPartA()

        fun getAesKey(): String = joinKeyPartA()

        /**
         * Makes target agree with the login state. Afterwards the sourceUrl key holds the first
         * cookie named sourceUrl when the user is logged in and its value is non-empty; otherwise
         * the key is absent. Example: logged out with target[sourceUrl] = "x", the wanted value is
         * "", the two differ, so the key is removed.
         */
        fun syncCookie(sourceUrl: String, target: MutableMap<String, String>, cookies: List<CookieInfo>) {
            val sourceValue = target[sourceUrl] ?: ""

            val disabledCookie = if (AccountManager.instance.accountProvider.isLoggedIn()) {
                cookies.firstOrNull { it.name == sourceUrl }?.value ?: ""
            } else {
                ""
            }

            if (sourceValue != disabledCookie) {
                if (disabledCookie.isEmpty()) {
                    target.remove(sourceUrl)
                } else {
                    target[sourceUrl] = disabledCookie
                }
            } else {
                // Equal and empty means the key is missing or holds an empty string; both cases
                // end with it removed.
                if (disabledCookie.isEmpty()) {
                    target.remove(sourceUrl)
                }
            }
        }
    }


    /**
     * Has no members; a fresh instance is passed to ApiServiceHolder.
     */
    class ServiceHolder
}

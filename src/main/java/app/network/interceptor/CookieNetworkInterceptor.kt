/*
 * Serves one of two roles, chosen by mode. With mode 0, every Cookie request header is parsed into
 * Cookie objects scoped to the request URL and saved through the app's cookie manager. The request
 * then continues without that header. Any other mode checks connectivity first. When offline with
 * a logged-in account, it posts an ActivityTag and still proceeds. When offline with no logged-in
 * account, it throws RequestNotConnectionException.
 */
package app.network.interceptor

import app.event.StickyEventBus
import app.cookie.CookieUtils
import app.registry.AppComponents
import cn.belnorex.utils.android.NetworkUtils
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.ActivityTag
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.network.transformer.RequestNotConnectionException
import java.io.IOException
import java.util.ArrayList
import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class CookieNetworkInterceptor(val mode: Int) : Interceptor {
    /**
     * mode 为 0 时处理请求头中的 Cookie，否则检查网络连接
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return when (mode) {
            0 -> {
                val requestCookies = ArrayList<Cookie>()

                val originalRequest = chain.request()
                val cookies = originalRequest.headers("Cookie")

                val url: HttpUrl = originalRequest.url

                // With no Cookie header the cookie manager is not touched, but the header removal
                // below still runs.
                if (cookies.isNotEmpty()) {
                    for (item in cookies) {
                        // One header may hold several name=value pairs separated by semicolons.
                        // Each pair is trimmed and parsed on its own, and pairs that Cookie.parse
                        // rejects with null are dropped.
                        for (pair in item.split(";")) {
                            Cookie.parse(url, pair.trim())?.run {
                                requestCookies.add(this)
                            }
                        }
                    }

                    //将请求头中的 cookie 存入 cookie 管理器
                    AppComponents.adapter!!.getCookieManager().also { store ->
                        CookieUtils.setCookies(store, url, requestCookies)
                    }
                }

                //移除请求头中的 Cookie
                val request = originalRequest.newBuilder()
                        .removeHeader("Cookie")
                        .build()
                // removeHeader drops every Cookie header whether or not any were parsed, so in
                // mode 0 none pass this interceptor.
                chain.proceed(request)
            }

            else -> {
                if (!NetworkUtils.isConnected(BaseApp.instance.applicationContext)) {
                    if (AccountManager.getInstance().accountProvider.isLoggedIn()) { //已登录，但是网络断开
                        val eventBusTag = ActivityTag("-100003")
                        StickyEventBus.getInstance().post(eventBusTag)
                    } else {
                        val httpException = RequestNotConnectionException()
                        // Thrown before chain.proceed, so no network call is attempted for a
                        // logged-out user without connectivity.
                        throw httpException
                    }
                }
                chain.proceed(chain.request())
            }
        }
    }
}

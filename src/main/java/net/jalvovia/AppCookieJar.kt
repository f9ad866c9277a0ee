/*
 * Connects OkHttp's cookie handling with the WebView CookieManager and the app's own cookie
 * records. saveFromResponse records each response URL and its cookies in AppCookieManager and
 * saves the URL list encrypted in secure storage. It also copies the cookies into the WebView
 * store. loadForRequest reads the WebView cookies for the request URL and rewrites them so that
 * session and uin follow the current account. service and cookieManager are lateinit and must be
 * assigned before OkHttp calls either method.
 */
package net.jalvovia

import android.text.TextUtils
import android.webkit.CookieManager
import app.cookie.CookieUtils
import app.widget.JsonHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.AppCookieManager
import com.symetor.asia.middleware.manager.ServerUrlConfig
import com.symetor.asia.middleware.model.CookieInfo
import com.symetor.asia.middleware.net.AppHttpService
import com.belnorex.securestorage.SecureStorage
import java.net.URL
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class AppCookieJar : CookieJar {
    lateinit var service: ApiServiceHolder

    lateinit var cookieManager: CookieManager
    
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        Logs.e("save cookie from Set-Cookie")
        AppCookieManager.httpUrls.add(url)
        val cookieInfoList = AppCookieManager.cookieInfos
        // Matching uses CookieInfo equality against a snapshot taken before this loop; a matching
        // cookie is removed and added again rather than duplicated.
        val oldCookies = LinkedHashSet(cookieInfoList)
        val newCookies: List<CookieInfo> = cookies.map { CookieInfo(
            url, it.name, it.value, it.expiresAt, if (it.httpOnly) 1 else 0, it.path, 0, it.domain
        ) }
        for (tmpCookie in newCookies) {
            if (oldCookies.contains(tmpCookie)) {
                cookieInfoList.remove(tmpCookie)
                cookieInfoList.add(tmpCookie)
            } else {
                cookieInfoList.add(tmpCookie)
            }
        }
        val urlJson = JsonHelper.gson.toJson(AppCookieManager.httpUrls.toList())
        val secureStorage = BaseApp.getSecureStore()
        val editor = secureStorage.prefs.edit()
        // Only the URL list goes to secure storage, encrypted under an encoded key; the cookie
        // records are not written here.
        editor.putString(secureStorage.encodeKey("COOKIE_URL_KEY"), SecureStorage.encryptValue(secureStorage, urlJson))
        editor.apply()
        CookieUtils.setCookies(cookieManager, url, cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val finalCookies = ArrayList<Cookie>()
        val cookiesStr = cookieManager.getCookie(url.toString())
        if (!TextUtils.isEmpty(cookiesStr)) {
            // Example: "a=1; b=2" splits into "a=1" and " b=2"; pieces for which Cookie.parse
            // returns null are dropped.
            val cookiesArr = cookiesStr.split(";")
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (cookieStr in cookiesArr) {
                val cookie = Cookie.parse(url, cookieStr)
                if (cookie != null) {
                    finalCookies.add(cookie)
                }
            }
        }
        // A later cookie with the same name overwrites an earlier one, so the map keeps one value
        // per name.
        val cookiesMap: MutableMap<String, String> = HashMap()
        for (cookie in finalCookies) {
            cookiesMap[cookie.name] = cookie.value
        }
        val sessionValue = cookiesMap["session"] ?: ""
        val host = url.host
        val from = AccountManager.getInstance()
        val accountProvider = from.accountProvider
        //session
        val sessionKey = accountProvider.getAccountKey()
        // The session cookie follows the account key: a differing non-empty key replaces it and an
        // empty key removes it. A null key throws at the !! check.
        if (sessionKey != sessionValue) {
            if (sessionKey!!.isEmpty()) {
                cookiesMap.remove("session")
            } else {
                cookiesMap["session"] = sessionKey
            }
        } else {
            if (sessionKey.isEmpty()) {
                cookiesMap.remove("session")
            }
        }
        // uin
        val uinSuffix = cookiesMap["uin"] ?: ""
        val uin = accountProvider.getUserId()
        if (uin != uinSuffix) {
            if (sessionKey!!.isEmpty()) {
                cookiesMap.remove("uin")
            } else {
                cookiesMap["uin"] = uin
            }
        } else if (uinSuffix.isEmpty()) {
            cookiesMap.remove("uin")
        }
        // session url
        val ccbaUrl = URL(ServerUrlConfig.urlInfo.ccbaUrl).toHttpUrlOrNull()
        val localCookieList = AppCookieManager.getCookieInfos()
        // For the session host, these three cookies are dropped when empty. For other hosts listed
        // in ServerUrlConfig.hostUrls, they are synced from the local cookie records. All
        // remaining hosts are left unchanged.
        if (host != ccbaUrl!!.host) {
            // 其他已配置的域名：从本地存储的 Cookie 中同步
            if (!localCookieList.isEmpty() &&
                ServerUrlConfig.hostUrls.contains(host)
            ) {
                // "_WL_AUTHCOOKIE_JSESSIONID", "JSESSIONID", "TS0167f061"
                service.serviceConfig.syncCookie("_WL_AUTHCOOKIE_JSESSIONID", cookiesMap, localCookieList)
                service.serviceConfig.syncCookie("JSESSIONID", cookiesMap, localCookieList)
                service.serviceConfig.syncCookie("TS0167f061", cookiesMap, localCookieList)
            }
        } else {
            // session URL：值为空的 Cookie 不带上
            val wlAuthCookieJsessionid = cookiesMap["_WL_AUTHCOOKIE_JSESSIONID"]
            if (wlAuthCookieJsessionid == null || wlAuthCookieJsessionid.isEmpty()) {
                cookiesMap.remove("_WL_AUTHCOOKIE_JSESSIONID")
            }
            val jsessionid = cookiesMap["JSESSIONID"]
            if (jsessionid == null || jsessionid.isEmpty()) {
                cookiesMap.remove("JSESSIONID")
            }
            val ts = cookiesMap["TS0167f061"]
            if (ts == null || ts.isEmpty()) {
                cookiesMap.remove("TS0167f061")
            }
        }
        val returnCookie = ArrayList<Cookie?>()
        // Each name=value pair is parsed again against the request URL, so the returned cookies
        // have no Domain attribute and are tied to that URL's host.
        for ((key, value) in cookiesMap) {
            val cookie = key + "=" + value
            returnCookie.add(Cookie.parse(url, cookie))
        }
        @Suppress("UNCHECKED_CAST")
        return returnCookie as List<Cookie>
    }
}

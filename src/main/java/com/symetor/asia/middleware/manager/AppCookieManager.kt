/*
 * Keeps a persisted set of URLs whose WebView cookies the app tracks, and exposes those cookies as
 * CookieInfo records. On first access, init restores the URL list from JSON in the secure store
 * and fills the cookie cache. getCookieInfos reads the WebView cookies for each URL only while the
 * cache is empty, so later calls return the same snapshot. clearCookie forgets a URL, drops cached
 * cookies for the same host, expires that URL's cookies in the WebView and saves the remaining
 * URLs.
 */
package com.symetor.asia.middleware.manager

import android.text.TextUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.model.CookieInfo
import com.google.gson.reflect.TypeToken
import okhttp3.Cookie
import okhttp3.HttpUrl
import android.webkit.CookieManager
import app.cookie.CookieUtils
import app.widget.JsonHelper

object AppCookieManager {
    val httpUrls = linkedSetOf<HttpUrl>()
    val cookieInfos = linkedSetOf<CookieInfo>()

    init {
        BaseApp.getSecureStore().getString("COOKIE_URL_KEY", "")?.let {
            if (it.isNotEmpty()) {
                // Stored JSON that fails to parse is logged and treated as an empty list, so
                // startup continues.
                val urls = try {
                    val type = object : TypeToken<List<HttpUrl>>() {}.type
                    JsonHelper.gson.fromJson<List<HttpUrl>>(it, type)
                } catch (t: Exception) {
                    Logs.info("httpUrls restore failed", t)
                    arrayListOf()
                }
                httpUrls.addAll(urls)
            }
        }
        getCookieInfos()
    }

    fun getCookieInfos(): List<CookieInfo> {
        // The cache is built only once; while it holds any entry, later WebView cookie changes are
        // not picked up. Cookies with empty values are skipped.
        if (httpUrls.isNotEmpty() && cookieInfos.isEmpty()) {
            httpUrls.forEach { url ->
                val cookiesStr = CookieManager.getInstance().getCookie(url.toString())
                if (!TextUtils.isEmpty(cookiesStr)) {
                    cookiesStr.split(";").toTypedArray().forEach { cookieString ->
                        val u = Cookie.parse(url, cookieString)
                        u?.let {
                            if (it.value.isNotEmpty()) {
                                cookieInfos.add(
                                    CookieInfo(
                                        url,
                                        it.name,
                                        it.value,
                                        it.expiresAt,
                                        if (it.httpOnly) 1 else 0,
                                        it.path,
                                        0,
                                        it.domain
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        return cookieInfos.toList()
    }

    fun clearCookie(url: HttpUrl) {
        httpUrls.remove(url)
        cookieInfos.removeAll {
            // Matching is by host, so cached cookies from other tracked URLs on the same host are
            // removed too.
            url.host == it.url.host
        }
        val cstr = CookieManager.getInstance().getCookie(url.toString())
        if (cstr != null) {
            val cs = cstr.split(";")
            val overdueCookies = ArrayList<Cookie>()
            for (cookie in cs) {
                // For " sid=abc", index is 4 and ck becomes " sid=; max-age=0", which parses to an
                // already-expired cookie. A part with no "=" gives index -1 and an empty ck; the
                // parse then returns null, so the part is skipped.
                val index = cookie.indexOf("=")
                var ck = cookie.substring(0, index+1)
                if (ck.isNotEmpty()) {
                    ck += "; max-age=0"
                }
                val parse = Cookie.parse(url, ck)
                if (parse != null) {
                    overdueCookies.add(parse)
                }
            }
            if (overdueCookies.isNotEmpty()) {
                CookieUtils.setCookies(CookieManager.getInstance(), url, overdueCookies)
            }
        }

        // The shrunken URL set is saved so the cleared URL is not restored on the next launch.
        val restoredStr = JsonHelper.gson.toJson(httpUrls.toList())
        BaseApp.getSecureStore()
            .edit()
            .putString("COOKIE_URL_KEY", restoredStr)
            .apply()
    }
}

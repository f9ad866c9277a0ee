/*
 * Loads the server address set for the saved host environment once, on first use of the object,
 * and collects the distinct host names it contains. The name stored under APP_HOST_ENV, default
 * live, picks a JSON asset under serverlist that is parsed into UrlInfo. Each String property of
 * UrlInfo that parses as an HTTP URL adds its host to hostUrls.
 */
package com.symetor.asia.middleware.manager

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.network.model.config.UrlInfo
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.ArrayList
import kotlin.reflect.full.memberProperties
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.widget.JsonHelper

object ServerUrlConfig {

    @JvmField
    val hostUrls = ArrayList<String>()

    @JvmField
    val urlInfo: UrlInfo

    init {
        val context = BaseApp.instance.applicationContext
        val assetManager = context.assets
        // Any failure opening or parsing the asset is logged and falls back to a default UrlInfo,
        // so a missing file does not abort initialisation.
        urlInfo = try {
            val prevEnv = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "live")
                ?: "live"
            val urlInputStream = assetManager.open(String.format("serverlist/%s.json", prevEnv))
            val urlReader = InputStreamReader(urlInputStream)
            val urlInfo: UrlInfo = urlReader.use { JsonHelper.gson.fromJson<UrlInfo>(it, UrlInfo::class.java as Type) }
            BaseApp.getPlainPrefs().edit().putString("APP_HOST_ENV", prevEnv).apply()
            urlInfo
        } catch (ex: Exception) {
            Logs.e("get local url failed: $ex")
            UrlInfo()
        }
        hostUrls.clear()

        val fields = UrlInfo::class.memberProperties
        // Properties that are not Strings or not valid URLs yield null and are dropped; distinct
        // then keeps one entry per host, so two URLs on the same host add it once.
        val urlList = fields.mapNotNull {
            val value = it.get(urlInfo)
            if (value is String) {
                val httpUrl = value.toHttpUrlOrNull()
                httpUrl?.host
            } else {
                null
            }
        }.toList().distinct()
        hostUrls.addAll(urlList)
    }
}

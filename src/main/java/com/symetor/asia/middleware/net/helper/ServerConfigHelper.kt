/*
 * Loads server settings into a ServerConfig, first from JSON cached in plain shared preferences
 * and then, if that is missing or cannot be applied, from a JSON file bundled in assets. The
 * preference key is the URL that ServerConfigLanguage.serverConfigUrls maps the base URL to, and
 * saveServerConfig writes under the same key, so a config saved for one base URL is read back for
 * it. Both load paths go through applyServerConfig, which expands URL placeholders inside the
 * response and copies values onto the config. ServerUrlConfig.urlInfo must be filled before any of
 * this runs, because the placeholder values come from it.
 */
package com.symetor.asia.middleware.net.helper

import android.text.TextUtils

import app.hex.ListUtils
import app.widget.JsonHelper

import cn.belnorex.logger.Logs

import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.manager.ServerUrlConfig
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.config.ServerConfigResp
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.IOException
import java.io.InputStreamReader

/**
 * 服务器配置帮助类方法
 */
object ServerConfigHelper {

    /**
     * 读取服务器配置，缓存不可用时读取 assets 中的本地配置
     */
    @JvmStatic
    fun loadServerConfig(config: ServerConfig, ccbaBaseUrl: String) {
        // A base URL with no entry in serverConfigUrls has no cache key, so jsonCache stays empty
        // and only the asset file is tried.
        val url = ServerConfigLanguage.serverConfigUrls[ccbaBaseUrl]
        var jsonCache = ""
        if (url != null) {
            jsonCache = BaseApp.getPlainPrefs().getString(url, "") ?: ""
        }

        // applied is true only when the cached JSON parses and applyServerConfig accepts it; any
        // exception, or JSON that parses to null, leaves it false.
        val applied = if (!TextUtils.isEmpty(jsonCache)) {
            try {
                applyServerConfig(config, JsonHelper.gson.fromJson(jsonCache, ServerConfigResp::class.java))
            } catch (e: Exception) {
                Logs.facade.error("cms server config read form sharedPreferences failed, error = %s", e.message)
                false
            }
        } else {
            false
        }

        // Fallback path: for ccbaBaseUrl "hk" the file read is serverlist/ServerConfig_hk.json.
        // Unlike the cache, which holds a bare ServerConfigResp, this file wraps the payload in a
        // Response envelope, and only its data is applied.
        if (!applied) {
            val fileName = "ServerConfig_$ccbaBaseUrl.json"
            try {
                val stream = BaseApp.instance.applicationContext.assets
                    .open("serverlist" + File.separator + fileName)
                val reader = InputStreamReader(stream)
                val type = object : TypeToken<Response<ServerConfigResp>>() {}.type
                // use closes the reader, and with it the asset stream, even when parsing throws.
                reader.use {
                    applyServerConfig(config, JsonHelper.gson.fromJson<Response<ServerConfigResp>>(it, type).data)
                }
            } catch (e: IOException) {
                Logs.facade.error("read from local url failed, error = %s", e.message)
            }
        }
    }

    /**
     * 服务器配置
     */
    @JvmStatic
    fun saveServerConfig(resp: ServerConfigResp?, ccbaBaseUrl: String) {
        // A base URL with no mapped key saves nothing.
        val url = ServerConfigLanguage.serverConfigUrls[ccbaBaseUrl]
        if (url != null) {
            val json = JsonHelper.gson.toJson(resp)
            // apply() queues the write and returns without waiting for it to reach disk.
            BaseApp.getPlainPrefs().edit().putString(url, json).apply()
        }
    }

    /**
     * 应用配置好的服务器
     */
    @JvmStatic
    fun applyServerConfig(config: ServerConfig, resp: ServerConfigResp?): Boolean {
        // Returning false lets loadServerConfig fall back from the cache to the asset file.
        if (resp == null) {
            return false
        }
        // These blocks rewrite URL fields inside the nested objects in place, before the same
        // objects are assigned to config below, so config receives the expanded URLs.
        resp.simulated?.let {
            it.stockContestUrl = replaceUrlPlaceholders(it.stockContestUrl)
        }
        resp.ccbaAppUserAgreement?.let {
            it.androidFirstLaunchUrl = replaceUrlPlaceholders(it.androidFirstLaunchUrl)
            it.biometricsUrl = replaceUrlPlaceholders(it.biometricsUrl)
        }
        resp.faq?.let {
            it.biometryUrl = replaceUrlPlaceholders(it.biometryUrl)
        }
        resp.ccbaAppInfo?.let {
            it.appMarketUrl = replaceUrlPlaceholders(it.appMarketUrl)
            it.setOpenAccountUrl(replaceUrlPlaceholders(it.getOpenAccountUrl()))
            it.registerUrl = replaceUrlPlaceholders(it.registerUrl)
            it.forgetPasswordUrl = replaceUrlPlaceholders(it.forgetPasswordUrl)
        }
        // These two fields go through ListUtils.decode instead of placeholder replacement.
        resp.regularExpression?.let {
            it.accountId = ListUtils.decode(it.accountId)
            it.password = ListUtils.decode(it.password)
        }
        resp.commonStatement?.let {
            it.homePageUrl = replaceUrlPlaceholders(it.homePageUrl)
            it.orderTodayUrl = replaceUrlPlaceholders(it.orderTodayUrl)
            it.orderHistoryUrl = replaceUrlPlaceholders(it.orderHistoryUrl)
            it.portfolioUrl = replaceUrlPlaceholders(it.portfolioUrl)
            it.watchlistUrl = replaceUrlPlaceholders(it.watchlistUrl)
            it.viewEStatementUrl = replaceUrlPlaceholders(it.viewEStatementUrl)
            it.setupEStatementUrl = replaceUrlPlaceholders(it.setupEStatementUrl)
        }

        // Top-level string fields are expanded on assignment; a null source field becomes ""
        // rather than null.
        config.baseUrl = replaceUrlPlaceholders(resp.newsDetailUrl)

        config.simulatedUrl = resp.simulated ?: null
        config.language = resp.servicePhoneNumber
        config.tradePhoneNumber = resp.tradePhoneNumber
        config.statement = resp.commonStatement ?: null
        /**
         * 公告提示
         */
        resp.bulletinTips
        config.helpUrl = replaceUrlPlaceholders(resp.pwdLoginTAndCUrl)

        replaceUrlPlaceholders(resp.dealDetailUrl)
        /**
         * 协议
         */
        config.agreement = resp.ccbaAppUserAgreement ?: null
        config.faqUrl = resp.faq ?: null
        config.securityTipsUrl = replaceUrlPlaceholders(resp.securityTipsUrl)
        config.systemMaintenanceScheduleUrl = replaceUrlPlaceholders(resp.systemMaintenanceScheduleUrl)
        config.ccbaAppInfo = resp.ccbaAppInfo
        config.regularExpression = resp.regularExpression
        config.activityCenterUrl = replaceUrlPlaceholders(resp.activityCenterUrl)
        config.bankName = replaceUrlPlaceholders(resp.messageBoxUrl)
        config.copyright = resp.versionRightInfo
        config.helperAndCustomerUrl = replaceUrlPlaceholders(resp.helperAndCustomerUrl)
        config.statementUrl = replaceUrlPlaceholders(resp.statementUrl)
        config.contactPhone = replaceUrlPlaceholders(resp.deviceListUrl)
        config.costAndProfitUrl = replaceUrlPlaceholders(resp.costAndProfitUrl)
        // tradeUrl is copied unchanged, without placeholder expansion.
        config.tradeUrl = resp.tradeUrl
        return true
    }

    /**
     * 替换Url部分并补全
     */
    @JvmStatic
    fun replaceUrlPlaceholders(url: String?): String {

        // Returning "" for null means every field set through this method is non-null.
        if (url == null) {
            return ""
        }

        // Every occurrence of both tokens is replaced, and text with neither token comes back
        // unchanged; with h5Url "abc", "<--h5baseurl-->/faq" becomes "abc/faq".
        return url.replace("<--h5baseurl-->", ServerUrlConfig.urlInfo.h5Url)
            .replace("<--cmsbaseurl-->", ServerUrlConfig.urlInfo.cmsUrl)
    }

}

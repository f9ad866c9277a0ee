/*
 * Handles general-purpose JS bridge actions that web pages send: logging, app info, the
 * notification switch, HTTP requests, page zoom and opening a system settings page. Each handler
 * reads fields from payloads.request and, where the page expects an answer, replies through
 * payloads.respond with a JSONObject. The host activity is reached either through hostContract or
 * through jsEventAdapter.delegate cast back to JockeyHost; the delegate is set to hostContract at
 * construction. The request action checks its input in a fixed order, replies with an error and
 * returns at the first failed check, and only then starts a network call whose subscription is
 * released with the activity.
 */
package com.symetor.asia.middleware.jockey.provider

import app.barcode.DelegatingAdapter as JsEventAdapter
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import jockey.core.JockeyAction
import network.request.Request
import network.request.RequestJson
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.NetworkUtils
import stock.colors.StockColorUtil
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.SkinNumberMap
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.middleware.model.AppInfo
import com.symetor.asia.middleware.model.AppNetwork
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import app.config.EnvironmentHosts
import app.config.NetworkTypeMapping
import io.reactivex.Single
import jockey.web.JockeyPayloads
import app.widget.JsonHelper
import app.tab.HttpMethods
import app.dispatch2.CallbackDispatcher as RequestOnSubscribe
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * 通用jockey事件实现
 */
class CommonJockeyProvider(private val hostContract: JockeyHost) : BaseProvider() {
    /**
     * The handlers below cast this adapter's delegate back to JockeyHost to get the activity, so
     * the delegate must stay a JockeyHost.
     */
    private val jsEventAdapter = JsEventAdapter().apply {
        delegate = hostContract
    }

    /**
     * 日志输出
     * appLog: 输出jockey日志
     */
    @JockeyAction(value = "appLog")
    fun writeAppLog(payloads: JockeyPayloads) {
        val action = payloads.request
        Logs.info("jockey or rn appLog")

        // optString gives "" for a missing key and turns numbers into text, so a JSON 2 becomes
        // "2" and logs at warn, while a missing or unknown level logs at debug.
        val level = action.optString("level")
        val msg = action.optString("msg")
        when (level) {
            "0" -> Logs.debug("DEBUG: 【JSBridge Log】$msg")
            "1" -> Logs.info("INFO: 【JSBridge Log】$msg")
            "2" -> Logs.warn("WARN: 【JSBridge Log】$msg")
            "3" -> Logs.error("ERROR: 【JSBridge Log】$msg")
            else -> Logs.debug("DEBUG: 【JSBridge Log】$msg")
        }
    }

    /**
     * 应用信息获取
     * getAppInfo: 获取jockey应用信息
     */
    @JockeyAction(value = "getAppInfo")
    fun queryAppInfo(payloads: JockeyPayloads) {
        Logs.info("jockey or rn getAppInfo")

        // 1.应用信息-网络状态
        val jsNetworkType = NetworkTypeMapping.networkTypes[NetworkUtils.networkType((jsEventAdapter.delegate as JockeyHost).activity)] ?: 1
        // 2.应用信息-当前页面是否有可用网络
        val networkAvailable = if (NetworkUtils.isConnected((jsEventAdapter.delegate as JockeyHost).activity)) 1 else 0
        // 3.应用信息-网络信息
        val networkInfo = AppNetwork(jsNetworkType, networkAvailable)
        // 4.应用信息-常规信息
        val appHostEnv = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "") ?: ""
        val lang = ServerConfigLanguage.currentLanguage()
        // A skin with no entry in SkinNumberMap is reported as 1.
        val jsSkin = SkinNumberMap.skinNumbers[SkinManager.getCurrentSkin()] ?: 1
        // The stored environment defaults to "", and an environment with no mapped host gives "",
        // which is still sent after lowercasing.
        val jsHost = EnvironmentHosts.environmentHosts[appHostEnv] ?: ""
        // colorType is 1 when greenUpRedDown is set, otherwise 2.
        val colorType = if (StockColorUtil.greenUpRedDown) 1 else 2
        // 5.生成jsb实体类
        val result = AppInfo(lang, jsSkin, networkInfo, jsHost.toLowerCase(), colorType)
        // AppInfo is serialized with Gson and parsed back because respond takes a JSONObject, so
        // the keys the page sees are the Gson field names of AppInfo.
        val jsonObject = JSONObject(JsonHelper.gson.toJson(result))

        // 6.返回给H5信息
        payloads.respond(jsonObject)
    }

    /**
     * 系统通知接口获取
     * 返回H5的数据格式是 { "switchOn": 1 }
     */
    @JockeyAction(value = "getSystemNotificationSetting")
    fun querySystemNotificationSetting(payloads: JockeyPayloads) {
        Logs.info("jockey or rn getSystemNotificationSetting")
        // The application context is used, and the answer reflects the app-wide notification
        // switch.
        val isEnabled = NotificationManagerCompat.from((jsEventAdapter.delegate as JockeyHost).activity.applicationContext).areNotificationsEnabled()
        val resultJsobj = JSONObject()
        // An enabled switch gives {"switchOn": 1}, a disabled one {"switchOn": 0}.
        if (isEnabled) {
            resultJsobj.put("switchOn", 1)
        } else {
            resultJsobj.put("switchOn", 0)
        }
        payloads.respond(resultJsobj)
    }

    /**
     * H5调用Activity发起Http请求
     */
    @JockeyAction(value = "request")
    fun launchRequest(payloads: JockeyPayloads) {
        // 1.合规性校验：报文必须是标准Json，并校验id\url\timeout\method
        val rawJsonText = payloads.request.toString()
        // The whole request body, headers included, goes to the debug log.
        Logs.debug("jockey launch request, request info: $rawJsonText")

        // Malformed JSON throws JsonParseException and becomes null, so the page gets an error
        // reply instead of the bridge failing.
        val requestChannelInput: RequestJson? = try {
            val requestToken = object : TypeToken<RequestJson>() {}.type
            JsonHelper.gson.fromJson(rawJsonText, requestToken)
        } catch (e: JsonParseException) {
            null;
        }

        // 1.1.拦截：非标准的Json报文，直接拦截
        if (requestChannelInput == null) {
            // There is no parsed object yet, so the error carries a null id; each error object is
            // serialized with Gson and re-parsed so it can be sent as a JSONObject.
            val failJsonObject = JsEventAdapter.logRequestParamError(null, "request param is illegal json")
            val failJsonString = JsonHelper.gson.toJson(failJsonObject)
            payloads.respond(JSONObject(failJsonString))
            return;
        }
        // 1.2.拦截：Json关联的id为空
        if (requestChannelInput.getId().isNullOrEmpty()) {
            // The checks run in the order id, url, timeout, method, and each failure returns, so
            // the page gets exactly one reply about the first problem found.
            val failJsonObject = JsEventAdapter.logRequestParamError(requestChannelInput.getId(), "request id is null or empty")
            val failJsonString = JsonHelper.gson.toJson(failJsonObject)
            payloads.respond(JSONObject(failJsonString))
            return;
        }
        // 1.3.拦截：Json关联的url为空
        if (requestChannelInput.getUrl().isNullOrEmpty()) {
            val failJsonObject = JsEventAdapter.logRequestParamError(requestChannelInput.getId(), "request url is null or empty")
            val failJsonString = JsonHelper.gson.toJson(failJsonObject)
            payloads.respond(JSONObject(failJsonString))
            return;
        }
        // 1.4.拦截：Json关联的timeout为空
        if (requestChannelInput.getTimeout() == null) {
            val failJsonObject = JsEventAdapter.logRequestParamError(requestChannelInput.getId(), "request timeout is null")
            val failJsonString = JsonHelper.gson.toJson(failJsonObject)
            payloads.respond(JSONObject(failJsonString))
            return;
        }
        // 1.5.拦截：Json关联的method不在允许的类型中
        if (!HttpMethods.HTTP_METHODS.contains(requestChannelInput.getMethod())) {
            // A method not found in HttpMethods.HTTP_METHODS is rejected before any request object
            // is built.
            val failJsonObject = JsEventAdapter.logRequestParamError(requestChannelInput.getId(), "request method is illegal")
            val failJsonString = JsonHelper.gson.toJson(failJsonObject)
            payloads.respond(JSONObject(failJsonString))
            return;
        }

        // 2.接口调用
        val activity = hostContract.activity
        // The non-null assertions depend on the checks above, which already rejected a null or
        // empty id and url and a null timeout.
        val request = Request(requestChannelInput.getId()!!, requestChannelInput.getUrl()!!, requestChannelInput.getMethod()!!, requestChannelInput.getTimeout()!!, requestChannelInput.getParams(), requestChannelInput.getHeaderMap())
        // The timeout is taken in seconds, so a timeout of 10 ends the call after 10 s with an
        // error. A success goes to ResultConsumer and any error, timeouts included, goes to
        // TaggedCallback. Adding the subscription to destroyDisposables disposes it when the page
        // is destroyed.
        Logs.info("jockey or rn launchChannelRequest")
        // 超时时间单位为秒，订阅随页面销毁而释放
        activity.destroyDisposables.addAll(
            Single.create(RequestOnSubscribe(request, 19))
                .timeout(request.getTimeout(), TimeUnit.SECONDS)
                .subscribe(ResultConsumer(payloads, 0), TaggedCallback(payloads, 0, this, requestChannelInput))
        )
    }

    /**
     * 启用或禁用整个页面的缩放功能
     */
    @JockeyAction(value = "setSupportZoom")
    fun applyZoomSupport(payloads: JockeyPayloads) {
        val action = payloads.request
        // A missing key reads as false and turns zoom off.
        val isZoomSupport = action.optBoolean("isSupportZoom")
        hostContract.setZoomEnabled(isZoomSupport)
    }

    /**
     * android跳转指定设置页面
     */
    @JockeyAction(value = "toSystemPage")
    fun openSystemPage(payloads: JockeyPayloads) {
        val action = payloads.request
        // optInt gives 0 for a missing key; only type 1 does anything, and other values are
        // ignored without a reply.
        val pageType = action.optInt("type")
        Logs.info("jockey or rn toSystemPage， pageType = $pageType")

        if (pageType == 1) {
            val jockeyActivity = (jsEventAdapter.delegate as JockeyHost).activity
            val intent = Intent()
            // This opens the notification settings page for this app's package.
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, jockeyActivity.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, jockeyActivity.applicationInfo.uid)
            jockeyActivity.startActivity(intent)
        }
    }
}

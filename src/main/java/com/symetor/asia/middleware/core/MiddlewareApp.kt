/*
 * Application base whose startup depends on the process it runs in. The main process prepares the
 * HTTP client and current account, sets up sharing, tracks activities, loads graph config and the
 * React Native config, and resets an upgrade flag. It sets up Umeng push only once
 * APP_FIRST_SETTING is false. Other processes set up Umeng push and nothing else. The React Native
 * config comes from the hot-update directory when that file exists, and from app assets otherwise.
 */
package com.symetor.asia.middleware.core

import android.util.Log
import cn.belnorex.logger.Logs
import cn.belnorex.share.api.ShareManager
import cn.belnorex.share.core.AppActivityManager
import cn.belnorex.share.core.ShareLogger
import cn.belnorex.share.core.constant.SharePlatform
import com.symetor.asia.app.manager.ActionRunnable
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.middleware.helper.ReactNativeHelper
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.RnHotUpdateData
import com.symetor.asia.middleware.net.AppHttpService
import com.google.gson.JsonParseException
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import app.widget.JsonHelper
import app.rx.schedulers.SchedulerProvider
import app.util.CommonUtils
import cn.belnorex.logger.CloseUtils

/**
 * 中间层Application
 */
open class MiddlewareApp : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        //App主进程
        if (isMainProcess) {
            //初始化HTTP
            AppHttpService.getClient()
            // The result is discarded, so the call matters only for what getInstance and
            // getCurrentAccount do on first use.
            AccountManager.getInstance().getCurrentAccount()

            //初始化分享SDK
            val map = LinkedHashMap<SharePlatform, HashMap<String, Any>>()
            // WhatsApp is the only share platform set up, and its SortId is passed as a String.
            map.put(SharePlatform.WHATSAPP, hashMapOf("SortId" to "4"))
            val logger = Logs.getLogger()
            ShareManager.getInstance()
                .operator
                .init(this, map)
            ShareLogger.logger = logger

            //注册AppActivityManager
            registerActivityLifecycleCallbacks(AppActivityManager.instance.lifecycleCallbacks)

            TradeStatusHelper.initGraphConfig()

            initReactNative()
            // UPGRADE_REQUEST_STATUS is reset to 0 on every main-process start, so no earlier
            // value survives a restart.
            getPlainPrefs().edit().putInt("UPGRADE_REQUEST_STATUS", 0).apply()
            // A missing key reads as true, so on a fresh install the main process skips Umeng and
            // push until false is stored.
            if (getPlainPrefs().getBoolean("APP_FIRST_SETTING", true)) {
                //DO NOTHING
            } else {
                //umeng注册
                UMConfigure.init(this, app.util.CommonUtils.readMetaData(this, "UMENG_APPKEY"), app.util.CommonUtils.readMetaData(this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, app.util.CommonUtils.readMetaData(this, "UMENG_MESSAGE_SECRET"))
                // Push work is handed to the background scheduler instead of running inside
                // onCreate.
                val mPushAgent = PushAgent.getInstance(this)
                //获取消息推送代理示例
                SchedulerProvider.instance.background().schedule(WarrantsDispatchRunnable(mPushAgent, 1))
            }
        } else {
            //1.设置 AppKey 和 Channel
            UMConfigure.init(this, app.util.CommonUtils.readMetaData(this, "UMENG_APPKEY"), app.util.CommonUtils.readMetaData(this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, app.util.CommonUtils.readMetaData(this, "UMENG_MESSAGE_SECRET"))
            val mPushAgent = PushAgent.getInstance(this)
            // Non-main processes always initialise Umeng without checking APP_FIRST_SETTING, and
            // they schedule ActionRunnable instead of WarrantsDispatchRunnable.
            SchedulerProvider.instance.background().schedule(ActionRunnable(mPushAgent, 4))
        }
    }

    /**
     * 读取RN配置：优先热更新目录中的文件，否则读取assets
     */
    private fun initReactNative() {
        Logs.info("get react native config by file name, fileName = " + "ReactConfig.json")
        val file = File(ReactNativeHelper.localRnDir, "ReactConfig.json")
        // The hot-update file wins whenever it exists. If it exists but doesn't parse, data
        // becomes null and assets are not tried.
        val data: RnHotUpdateData? = if (file.exists()) {
            Logs.info("get react native hot update config file, filePath = " + file.absolutePath)
            var reader: BufferedReader? = null
            val content = try {
                reader = BufferedReader(InputStreamReader(FileInputStream(file)))
                val builder = StringBuilder()
                while (true) {
                    val line = reader.readLine() ?: break
                    builder.append(line)
                    // Every line, including the last, gets the system line separator appended, so
                    // the content ends in whitespace that Gson ignores.
                    builder.append(System.getProperty("line.separator"))
                }
                builder.toString()
            } finally {
                // The reader is closed even when reading throws, but an IOException from readLine
                // is not caught and leaves initReactNative.
                CloseUtils.closeQuietly(reader)
            }
            try {
                JsonHelper.gson.fromJson(content, RnHotUpdateData::class.java)
            } catch (e: JsonParseException) {
                Logs.exception("get react native config from " + file.absolutePath + " failed", e)
                null
            }
        } else {
            Logs.info("get react native config from app assets, assetName = " + "ReactConfig.json")
            val context = ReactNativeHelper.context
            // A missing asset is logged and turns into null instead of throwing.
            val stream = try {
                context.assets.open("ReactConfig.json")
            } catch (e: IOException) {
                Log.w("ResourceUtil", e.message ?: "")
                null
            }
            // Reads the whole asset as UTF-8 and closes it through use. Content stays null if the
            // asset couldn't be opened, and Gson returns null for null input.
            val content = stream?.let { InputStreamReader(it, StandardCharsets.UTF_8).use { reader -> reader.readText() } }
            try {
                JsonHelper.gson.fromJson(content, RnHotUpdateData::class.java)
            } catch (e: JsonParseException) {
                Logs.exception("get react native config from ReactConfig.json failed", e)
                null
            }
        }
        // associate keeps the last value for a duplicate key: bundles (a, x) and (a, y) give
        // {a=y}. A null config gives empty maps.
        val bundleMap = data?.bundles?.associate { it.modulePath to it.bundleName } ?: LinkedHashMap()
        val componentMap = data?.componentInfo?.associate { it.moduleName to it.modulePath } ?: LinkedHashMap()
        Logs.info("update react native components config success")
    }
}

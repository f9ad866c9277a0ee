/*
 * Makes the biometrics-related network calls through one Retrofit service, which is built once
 * when the object is first used, and holds process-wide biometrics state. loadBiometricsVersion
 * and loadPosInfo both run on the io scheduler, deliver on the Android main thread and attach
 * numbered callback objects. The first returns an unsubscribed Single that the caller must
 * subscribe to, while the second subscribes at once. fetchDeviceList sends a string-list request
 * to a URL taken from the current server config. isWithinValidPeriod compares the stored timestamp
 * with MarketInfoManager's last query time.
 */
package com.symetor.asia.middleware.helper

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.detail.warrants.MarketRequestHandler as WarrantsConsumer
import com.symetor.asia.middleware.biometrics.BiometricsService
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.manager.ServerUrlConfig
import com.google.gson.Gson
import com.seldanix.network.core.converter.GsonConverterFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.mapper.RenvoNex as IndexedLambda
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object BiometricsHelper {

    val biometricsService: BiometricsService
    /**
     * Read once from plain prefs when the object is first used, with a default of false; this code
     * never writes later changes back to prefs.
     */
    var biometricsOpen = BaseApp.getPlainPrefs().getBoolean("CCBA_BIOMETRICS_OPEN", false)
    var biometricsTimestamp: Long = 0L
    /**
     * Built once at init, so it keeps the ccbaUrl in effect at that moment; loadBiometricsVersion
     * instead rebuilds its URL on every call.
     */
    val functionEnableUrl =
        "${ServerUrlConfig.urlInfo.ccbaUrl}/PersonalHKMBWeb/resources/hongkong/personal/global/function_enable.html"

    init {
        // Every call of the service shares this client, with 30-second read, write and connect
        // timeouts.
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl("https://m.bank.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        biometricsService = retrofit.create(BiometricsService::class.java)
    }

    fun loadBiometricsVersion(): io.reactivex.Single<*> {
        val observeOn = biometricsService.getBiometricsVersion("${ServerUrlConfig.urlInfo.ccbaUrl}/PersonalHKMBWeb/resources/hongkong/global/biometric/touch-logon-verctrl-tnc.html")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val first = observeOn.doOnSubscribe(ResultHandler(2))
        val second = first.doOnError(WarrantsConsumer(3))
        val third = second.doOnSuccess(IndexedLambda(25))
        return third.map(ResultHandler(3))
    }

    @JvmStatic
    fun loadPosInfo(): ConsumerSingleObserver<*> {
        val observeOn = biometricsService.getPosInfo(functionEnableUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val first = observeOn.doOnSubscribe(ResultHandler(0))
        val second = first.doOnError(WarrantsConsumer(1))
        return second.doOnSuccess(IndexedLambda(24))
            .subscribe(ResultHandler(1)) as ConsumerSingleObserver<*>
    }

    fun isWithinValidPeriod(): Boolean {
        // False while the timestamp is still its default 0. For example, timestamp 100 with
        // lastQueryTime 150 gives true, and with lastQueryTime 90 gives false.
        return biometricsTimestamp > 0 && biometricsTimestamp <= MarketInfoManager.lastQueryTime
    }

    /**
     * 拉取设备列表
     */
    @JvmStatic
    fun fetchDeviceList() {
        var deviceListUrl: String? = ServerConfig.getCurrent().contactPhone.orEmpty()
        // A blank config value counts as missing, so the request is only sent when the URL is
        // non-empty.
        if (deviceListUrl.isNullOrEmpty()) {
            deviceListUrl = null
        }
        if (deviceListUrl == null) {
            Logs.facade.error("cms deviceListUrl is empty")
            Disposables.empty()
            return
        }
        biometricsService.getStringList(deviceListUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WarrantsConsumer(2), UrlErrorConsumer(deviceListUrl, 0))
    }
}

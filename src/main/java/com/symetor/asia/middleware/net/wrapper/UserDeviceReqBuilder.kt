package com.symetor.asia.middleware.net.wrapper

import androidx.core.app.NotificationManagerCompat
import app.rx.functions.Combiner
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.AppHttpService
import com.symetor.asia.network.model.user.UserDeviceReq
import io.reactivex.functions.Consumer

/**
 * Shared Rx callback around one value ([target]: the user id, a market id, an image url); [kind]
 * selects the behaviour.
 */
class UserDeviceReqBuilder(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Consumer<Any?>, Combiner<Any?, Any?, Any> {

    /**
     * Error logs: kind 0 of the market content request, kind 5 of an image download.
     */
    override fun accept(value: Any?) {
        val error = value as Throwable?
        when (kind) {
            0 -> Logs.facade.error("get cms content failed, market = $target, error = ${error?.message}")
            5 -> Logs.facade.error("load picture failed, url = $target, error = ${error?.message}")
            else -> Logs.facade.error("request failed, target = $target, error = ${error?.message}")
        }
    }

    /**
     * Kind 3: the push registration id and the advertising id become the device registration of
     * the user in [target] (action 1 = register), with the app's notification permission, server
     * language and X-device id.
     */
    override fun apply(registrationId: Any?, advertisingId: Any?): Any {
        val context = BaseApp.instance.applicationContext
        val request = UserDeviceReq(
            (target as String?).orEmpty(),
            (registrationId as String?).orEmpty(),
            "android",
            PRODUCT_ID,
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0,
            ServerConfigLanguage.currentLanguage(),
            AppHttpService.INSTANCE.serviceConfig.getDeviceInfo(),
            1
        )
        request.advertiseId = advertisingId as String?
        return request
    }

    companion object {
        /** The product id the app reports (the first value of CommonParams.getRequestInfo()). */
        const val PRODUCT_ID = "yffccba"
    }
}

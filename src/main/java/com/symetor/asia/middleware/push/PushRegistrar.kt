package com.symetor.asia.middleware.push

import android.text.TextUtils
import app.callback.ResultCallback
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.middleware.net.wrapper.UserDeviceReqBuilder
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.umeng.message.PushAgent
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleFlatMap
import x8.r_2

object PushRegistrar {

    /**
     * uin may be null and is passed as is to UserDeviceReqBuilder.
     */
    fun registerPush(uin: String?): ConsumerSingleObserver<*> {
        val infoSingle = PushAgent.getInstance(BaseApp.instance.applicationContext).registrationId.let {
            // An empty registration id is never forwarded; that case starts from
            // ResponseDispatcher(21) instead.
            if (TextUtils.isEmpty(it)) {
                SingleCreate(ResponseDispatcher(21))
            } else {
                r_2.e(it)
            }
        }
        val context = BaseApp.instance.applicationContext
        val scheduler = f9.a_2.b
        val infoVendor = io.reactivex.internal.operators.single.b(
                SingleCreate(DividendErrorCallback(context, 24)).j(scheduler),
                ResultCallback(19))

        // ConsumerSingleObserver is a Disposable, so callers can cancel the pending registration
        // through the returned value.
        return SingleFlatMap(r_2.m(infoSingle, infoVendor, UserDeviceReqBuilder(uin, 3)), ResponseDispatcher(20)).j(scheduler)
                .g(ResultHandler(23), MarketRequestHandler(27)) as ConsumerSingleObserver<*>
    }
}

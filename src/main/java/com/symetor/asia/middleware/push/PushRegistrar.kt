/*
 * Registers the device for push by pairing the PushAgent registration id with a second value and
 * sending the combined request. If the id is empty, a SingleCreate source built from
 * ResponseDispatcher is used; otherwise the id is emitted directly. Both sources are zipped
 * through UserDeviceReqBuilder with the uin, the result is flat-mapped through ResponseDispatcher,
 * and the whole chain runs on the io scheduler.
 */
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
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object PushRegistrar {

    @JvmStatic
    fun registerPush(uin: String?): ConsumerSingleObserver<*> {
        val infoSingle = PushAgent.getInstance(BaseApp.instance.applicationContext).registrationId.let {
            if (TextUtils.isEmpty(it)) {
                SingleCreate(ResponseDispatcher(21))
            } else {
                Single.just(it)
            }
        }
        val context = BaseApp.instance.applicationContext
        val scheduler = Schedulers.io()
        val infoVendor = SingleCreate(DividendErrorCallback(context, 24)).subscribeOn(scheduler)
                .doOnSubscribe(ResultCallback(19))

        // The returned observer is the live subscription, so callers can dispose it to cancel the
        // registration.
        return SingleFlatMap(Single.zip(infoSingle, infoVendor, UserDeviceReqBuilder(uin, 3))) { ResponseDispatcher(20).apply(it) as Single<Any> }.subscribeOn(scheduler)
                .subscribe(ResultHandler(23), MarketRequestHandler(27)) as ConsumerSingleObserver<*>
    }
}

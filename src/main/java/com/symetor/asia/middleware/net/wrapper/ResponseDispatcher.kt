/*
 * Implements several RxJava callback interfaces in one class, with the constructor's kind choosing
 * which branch each method runs. As a Consumer it logs request progress: success responses, the
 * Disposable received when a subscription starts, or a Throwable on failure. As a one-argument
 * Mapper it turns its input into the next stage: an Optional, an Observable or Single request
 * chain, a flat-mapped Flowable, or formatted buying-power strings. The two-argument Combiner, the
 * SingleOnSubscribe and the retry callback ignore kind. Each branch casts its input to one
 * expected type, so a kind wired to the wrong stream fails with ClassCastException.
 */
package com.symetor.asia.middleware.net.wrapper

import app.hex.NumberFormatUtils
import app.mappers.CountingMapper

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout

import com.symetor.asia.account.controller.ResultConsumer as ErrorMessageUtils
import com.symetor.asia.base.BaseApp
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.StatusData
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.home.DailyInfoResp
import com.symetor.asia.network.model.home.MarketCloseResp
import com.symetor.asia.network.model.home.NoticeActiveResp
import com.symetor.asia.network.model.information.MyFavoriteResp
import com.symetor.asia.network.model.trade.req.HistoryOrderReq
import com.symetor.asia.network.model.trade.resp.BuyPowerPayload
import com.symetor.asia.network.model.user.UserDeviceReq
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.trade.widget.TodayOrderView
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import com.google.common.base.Optional
import com.umeng.message.PushAgent

import app.rx.functions.Combiner
import app.rx.functions.Mapper
import io.reactivex.Flowable
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.fuseable.ScalarCallable
import org.reactivestreams.Publisher
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableEmpty
import io.reactivex.internal.operators.flowable.FlowableFlatMap
import io.reactivex.internal.operators.flowable.FlowableScalarXMap
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicInteger

import okhttp3.Response

/**
 * Shared Rx callback whose behaviour is selected by [kind].
 */
class ResponseDispatcher(
    @JvmField val kind: Int
) : Consumer<Any?>,
    Mapper<Any?, Any?>,
    SingleOnSubscribe<Any?>,
    Combiner<Any?, Any?, Any?>,
    FailedLoadingEmptyLayout.RetryListener {

    /**
     * Kinds 12, 18, 20, 21, 24 and 25, and any kind above 23, have no branch here and fall into
     * else, which requires a Throwable.
     */
    override fun accept(value: Any?) {
        when(kind) {
            // Success kinds (0, 1, 3, 10, 16) only cast the value and log a fixed message.
            0 -> {
                val resp = value as MarketCloseResp

                Logs.facade.info("request market close success")

            }
            1 -> {
                val resp = value as NoticeActiveResp

                Logs.facade.info("request notice active list success")

            }
            // Failure kinds build their message with ErrorMessageUtils.appendError from a prefix
            // and the throwable; kind 23 logs at error level, the others at info.
            2 -> {
                val error = value as Throwable

                Logs.facade.info(
                    ErrorMessageUtils.appendError(
                        "query comment expert category detail data failed, error = ",
                        error
                    )
                )

            }
            3 -> {
                val newsList = value as List<*>
                Logs.facade.info("request comment newest news list success")

            }
            4 -> {
                val throwable = value as Throwable

                Logs.facade.info(ErrorMessageUtils.appendError("request home nav list error = ", throwable))

            }
            5 -> {
                val throwable = value as Throwable

                Logs.facade.info(ErrorMessageUtils.appendError("request realtime news list error = ", throwable))

            }
            6 -> {
                val throwable = value as Throwable

                Logs.facade.info(ErrorMessageUtils.appendError("request home banner list error = ", throwable))

            }
            // Disposable kinds fit a doOnSubscribe hook, logging when a request is subscribed.
            7 -> {
                val disposable = value as Disposable

                Logs.facade.info("start request rumor news list")

            }
            8 -> {
                val disposable = value as Disposable

                Logs.facade.info("start request realtime category")

            }
            9 -> {
                val disposable = value as Disposable

                Logs.facade.info("start get daily information from cache")

            }
            10 -> {
                val resp = value as DailyInfoResp

                Logs.facade.info("get daily information from cache success")

            }
            11 -> {
                val disposable = value as Disposable

                Logs.facade.info("start get daily information from net")

            }
            13 -> {
                val error = value as Throwable

                Logs.facade.info(ErrorMessageUtils.appendError("get update info error = ", error))

            }
            14 -> {
                val disposable = value as Disposable

                Logs.facade.info("start get comment expert category list")

            }
            15 -> {
                val disposable = value as Disposable

                Logs.facade.info("start request market close")

            }


            16 -> {
                val resp = value as MyFavoriteResp

                Logs.facade.info("query favorite list success")

            }
            // Kind 17 expects a String and logs it exactly as received.
            17 -> {
                val error = value as String

                Logs.facade.info(error)
            }
            19 -> {
                val disposable = value as Disposable

                Logs.facade.info("start get top searches stock")
            }
            22 -> {
                val error = value as Throwable

                Logs.facade.info(ErrorMessageUtils.appendError("query recommended info list failed, error = ", error))

            }
            23 -> {
                val error = value as Throwable

                Logs.facade.error(
                    ErrorMessageUtils.appendError(
                        "query history order failed, error = ",
                        error
                    )
                )

            }
            else -> {

                // Fallback for every kind without its own branch; the value must be a Throwable,
                // and only its message is logged.
                val error = value as Throwable
                Logs.facade.error("delete stock remind error,error is ${error.message}")

            }
        }
    }

    /**
     * Kinds 12, 18, 20, 24 and 25 have branches; every other kind treats the input as a
     * BuyPowerPayload.
     */
    override fun apply(value: Any?): Any? {
        return when(kind) {
            12 -> {

                val resp = value as DailyInfoResp
                // Guava's Optional.of throws NullPointerException when resp is null.
                Optional.of(resp)

            }
            18 -> {

                val response = value as Response
                // Same as Observable.create, using CallbackDispatcher(response) as the emitting
                // source.
                ObservableCreate(CallbackDispatcher(response))

            }
            20 -> {

                val req = value as UserDeviceReq
                // The registration request is subscribed on the io scheduler; the returned stream
                // is handed on as this mapper's result.
                ApiProviders.userProvider.registerDevice(req).subscribeOn(Schedulers.io())

            }
            24 -> {

                val historyOrderReq = value as HistoryOrderReq
                // Equivalent to
                // query.subscribeOn(io).observeOn(main).flatMap(...).doOnSubscribe(...).doOnSuccess(...).doOnError(...):
                // each constructor wraps the previous stage, so the doOnError wrapper is outermost
                // and the hooks see results after the flatMap.
                val observeOn = ApiProviders.getCcbaTradeProvider()
                    .queryHistoryOrder(historyOrderReq)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val flatMapped = SingleFlatMap(observeOn, app.handlers.CallbackDispatcher(10))
                val wrapped = SingleDoOnSubscribe(flatMapped, WatchlistCallbacks(23))
                val wrappedTwice = SingleDoOnSuccess(wrapped, com.umeng.commonsdk.RequestLogCallbacks(22))
                SingleDoOnError(wrappedTwice, OrderCallbackHandler(25))

            }
            25 -> {
                // A fresh AtomicInteger is created on each call, so the count kept by
                // CountingMapper restarts for every Flowable passed in.
                val error = value as Flowable<Any?>
                val counter = AtomicInteger()
                val mapped = FlowableMap(error, CountingMapper(counter, 26))
                @Suppress("UNCHECKED_CAST")
                val mapper = OrderCallbackHandler(1) as Function<Any?, Publisher<Any?>>
                // Mirrors Flowable.flatMap(mapper), with maxConcurrency and bufferSize both set to
                // Flowable.bufferSize(); verifyPositive throws IllegalArgumentException for a
                // value of zero or less.
                val bufferSize = Flowable.bufferSize()
                ObjectHelper.verifyPositive(bufferSize, "maxConcurrency")
                ObjectHelper.verifyPositive(bufferSize, "bufferSize")
                // a scalar source is mapped directly, an empty scalar gives an empty flowable
                if ((mapped as Any) is ScalarCallable<*>) {
                    val scalar = (mapped as ScalarCallable<*>).call()
                    if (scalar == null) FlowableEmpty.INSTANCE else FlowableScalarXMap.scalarXMap(scalar, mapper)
                } else {
                    // delayErrors is false, so an error from any inner publisher ends the combined
                    // stream at once.
                    FlowableFlatMap(mapped, mapper, false, bufferSize, bufferSize)
                }

            }

            else -> {

                // min and max format the same rsBaseBuyPowerAmt and differ only in the first
                // argument to formatUnsigned; availableCash formats the RMB amount. Each call
                // passes "--" as its third argument, and a null result becomes "".
                val resp = value as BuyPowerPayload

                val min = NumberFormatUtils.formatUnsigned(
                    3,
                    resp.rsBaseBuyPowerAmt,
                    "--"
                ) ?: ""
                val max = NumberFormatUtils.formatUnsigned(
                    2,
                    resp.rsBaseBuyPowerAmt,
                    "--"
                ) ?: ""
                val availableCash = NumberFormatUtils.formatUnsigned(
                    2,
                    resp.rsBaseBuyPowerAmtRMB,
                    "--"
                ) ?: ""

                AccountBuyPower(min, max, availableCash)

            }
        }
    }

    /**
     * Both inputs are cast, so wrong types throw ClassCastException; the result is a StatusData
     * built with its no-argument constructor.
     */
    override fun apply(t1: Any?, t2: Any?): Any {

        val status = t1 as StatusData
        val capital = t2 as AccountCapital
        return StatusData()

    }

    /**
     * The emitter is passed to StockDelegate(emitter, 2), which is handed to PushAgent.register;
     * this method emits nothing itself, so the Single ends only through that delegate.
     */
    override fun subscribe(emitter: SingleEmitter<Any?>) {
        val pushAgent = PushAgent.getInstance(BaseApp.instance.applicationContext)
        pushAgent.register(StockDelegate(emitter, 2))
    }

    override fun onRetry() {
        val type = TodayOrderView.DEFAULT_TYPE
    }
}

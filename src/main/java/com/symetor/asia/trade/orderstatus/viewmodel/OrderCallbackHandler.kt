/*
 * Supplies small Rx callbacks from one class, where the Int kind chosen at construction decides
 * what accept, apply, test and convert do. accept only logs subscription starts, results and
 * failures, and any kind it does not name falls through to its Disposable branch. apply builds the
 * history order query chain, a one-second retry timer, Optional and DataPack wrappers, or maps an
 * empty response to Unit. test keeps only present Optional values, so it rejects the absent value
 * that apply returns for kind 9. convert joins trade credentials into one string, and the
 * companion holds two string helpers.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import app.rx.functions.ResultPredicate
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.DataPack
import com.symetor.asia.network.model.market.MarketIndexDetailResp
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.network.model.trade.req.HistoryOrderReq
import com.symetor.asia.network.model.trade.resp.OrderPayload
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import com.google.common.base.Optional
import com.google.gson.JsonElement
import com.tencent.mm.opensdk.utils.Log
import com.seldanix.network.core.converter.TradeAuth
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableTimer
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.Converter
import app.rx.schedulers.SchedulerProvider
import stock.StockPanel
import app.handlers.CallbackDispatcher as HistoryOrderStatusFlatMapper
import java.util.concurrent.TimeUnit

// One class serves many small callbacks; kind picks which one runs.
class OrderCallbackHandler constructor(@JvmField val kind: Int) : ResultConsumer, ResultMapper, Converter<Any, Any>, ResultPredicate {

    /**
     * Casts the input to a Guava Optional, so any other type throws ClassCastException.
     */
    override fun test(optional: Any): Boolean {


        return (optional as Optional<*>).isPresent
    }

    /**
     * Puts "&&" between the two credential fields, so a token "abc" and key "k1" give "abc&&k1";
     * any input that is not a TradeAuth fails the cast.
     */
    override fun convert(t: Any): Any {
        val auth = t as TradeAuth
        return auth.tradeAuth + "&&" + auth.randomKey
    }

    override fun accept(r: Any) {

        // Each branch casts r before it logs, so a value of the wrong type for the kind throws
        // ClassCastException instead of logging; the cast result is not used otherwise.
        when (kind) {

            2 -> {
                r as JsonElement
                Logs.facade.info("delete stock remind success")
            }

            3 -> {
                r as Disposable
                Logs.facade.info("start init watchlist stock")
            }

            7 -> {
                r as Throwable
                Logs.facade.error("query nav entrance info fail, error is " + r)
            }

            14 -> {
                r as Throwable
                Logs.facade.error("cancel order failed, error = " + r)
            }

            15 -> {
                r as Throwable
                Logs.facade.info("query portfolio buy power failed, error = " + r)
            }

            16 -> {
                r as Unit
                Logs.facade.info("confirm amend success")
            }

            17 -> {
                r as OrderPayload
                Logs.facade.info("query today order success")
            }

            18 -> {
                r as Disposable
                Logs.facade.info("start to query portfolio quote info")
            }

            20 -> {
                r as Throwable
                Logs.facade.info("query portfolio info failed, error = " + r)
            }

            21 -> {
                r as Disposable
                Logs.facade.info("start make amend")
            }

            22 -> {
                r as Disposable
                Logs.facade.info("start get hk place order base info")
            }
            23 -> {
                r as Disposable
                Logs.facade.info("quest history order first step to get token")
            }

            24 -> {
                r as Throwable
                Logs.facade.error("quest history order first step to get token, error = " + r)
            }
            25 -> {
                r as Throwable
                Logs.facade.error("quest history order second step to get order list, error = " + r)
            }
            26->{
                r as Throwable
                Logs.facade.error("confirm order failed, error = " + r)
            }
            27->{
                r as Throwable
                Logs.facade.error("make hk order failed, error = " + r)
            }
            28->{
                r as Disposable
                Logs.facade.info("start pre sh order request")
            }

            else -> {
                // Any kind without its own branch, such as 0, 1 or 8, lands here and must receive
                // a Disposable.
                r as Disposable
                Logs.facade.info("start confirm order")
            }
        }
    }

    @Throws(Exception::class)
    override fun apply(t: Any): Any {

        when (kind) {


            // Kind 0 turns a HistoryOrderReq into a Single for the history query, and
            // OrderCallbackHandler(25) is the error hook, so failures from the query or the flat
            // map are logged by accept's kind 25 branch.
            0 -> {
                t as HistoryOrderReq
                val observed = ApiProviders.getCcbaTradeProvider().queryHistoryOrder(t)
                        .subscribeOn(SchedulerProvider.subscribeScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                val flatMapped = SingleFlatMap(observed, HistoryOrderStatusFlatMapper(10))
                // The call runs on subscribeScheduler and delivers on AndroidSchedulers before
                // these wrappers are added.
                val firstWrapped = io.reactivex.internal.operators.single.SingleDoOnSubscribe(flatMapped, WatchlistCallbacks(23))
                // Each wrapper encloses the one before it, so the chain reads flatMap,
                // doOnSubscribe, doOnSuccess, doOnError, and the success hook sees the flat-mapped
                // value rather than the raw response.
                val secondWrapped = io.reactivex.internal.operators.single.SingleDoOnSuccess(firstWrapped, com.umeng.commonsdk.RequestLogCallbacks(22))
                return io.reactivex.internal.operators.single.SingleDoOnError(secondWrapped, OrderCallbackHandler(25))
            }

            // Kind 1 ignores which error arrived and returns a Flowable that emits once after one
            // second on timerScheduler and then completes.
            1 -> {
                t as Throwable
                Logs.facade.info("BS_Add request delay retry by 1 second")
                val unit = TimeUnit.SECONDS
                val scheduler = SchedulerProvider.timerScheduler
                ObjectHelper.requireNonNull(unit, "unit is null")
                ObjectHelper.requireNonNull(scheduler, "scheduler is null")
                return FlowableTimer(Math.max(0L, 1L), unit, scheduler)
            }

            8->{
                // A null input throws here instead of becoming an absent Optional.
                return Optional.of(t as StockPanel)
            }
            9->{
                // Every error becomes an absent Optional, for which test() returns false.
                t as Throwable
                return Optional.absent<Any>()
            }

            11 -> {
                return Optional.of(DataPack(t as List<*>))
            }

            12 -> {
                return Optional.of(DataPack(t as MarketIndexDetailResp))
            }

            13 -> {
                return Optional.of(DataPack(true, t as StockDetailResp))
            }

            else -> {
                // Every kind not listed above must pass a CcbaEmptyResp, and the Unit it returns
                // is the type that accept's kind 16 branch casts to.
                t as CcbaEmptyResp
                return Unit
            }
        }
    }


    companion object {
        /**
         * Writes text and then number into a builder presized to capacity, so capacity 8, number 3
         * and text "page" give "page3", and a null text gives "null3"; a negative capacity throws.
         */
        @JvmStatic
        fun appendNumber(capacity: Int, number: Int, text: String?): String {
            return StringBuilder(capacity).append(text).append(number).toString()
        }

        /**
         * Changes the caller's builder in place by appending the exception message ("null" if
         * there is none), then passes the whole builder text to Log.e under tag.
         */
        @JvmStatic
        fun logError(e: Exception, sb: StringBuilder, tag: String?) {
            sb.append(e.message)
            Log.e(tag, sb.toString())
        }
    }

}

/*
 * One class serves several unrelated callback roles, and each entry point casts the shared target
 * to the one type it expects. The caller must therefore pair a matching target with the method
 * that will fire. subscribe reads a server-sent event stream from an OkHttp Response line by line
 * and emits the parsed EventSourceResp objects downstream. onRangeUpdated copies seven range
 * filters from a warrants screen into its filter model and requests fresh data. onResult routes a
 * chosen value to an order-type view model or an option dialog, while loadPositionStocks and
 * searchTopStocks fill stock lists from portfolio data and a search request.
 */
package com.symetor.asia.home.controller

import android.content.Context
import android.view.MotionEvent
import android.view.View

import cn.belnorex.logger.Logs

import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsActivity
import com.symetor.asia.market.widget.WarrantRangeFilterLayout
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.helper.EventStreamParser
import com.symetor.asia.middleware.topsearches.TopSearchesPlugin
import com.symetor.asia.network.model.market.EventSourceResp
import com.symetor.asia.network.model.market.WarrantsFilterModel
import com.symetor.asia.resource.widget.ExtendedConstraintLayout
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.belnorex.securestorage.SecureStorage

import io.reactivex.internal.observers.ConsumerSingleObserver

import java.util.ArrayList
import java.util.Locale

import okhttp3.Response

import app.rx.schedulers.SchedulerProvider as BackgroundSchedulers
import app.dialog.OptionChooseDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import trade.model.OrderType
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import app.callback2.ActionCallback as OwnerConsumer
import app.callback.ResponseLogger as IndexedConsumer
import app.callback.ResultCallback as IndexedFunction
import cn.belnorex.logger.CloseUtils

/**
 * Shared callback whose behaviour depends on [type]; [target] holds the object it works on.
 */
class CallbackDispatcher : ExtendedConstraintLayout.TouchEventListener, WarrantRangeFilterLayout.RangeFilterListener,
    ObservableOnSubscribe<EventSourceResp> {

    companion object {
        /**
         * Held on the class rather than per instance, so every dispatcher shares one reference;
         * JvmField exposes it to Java callers as a plain static field.
         */
        @JvmField
        var secureStorage: SecureStorage? = null
    }

    /**
     * Only onResult branches on this value (3 versus everything else); the Response constructor
     * fixes it at 2 and the locale constructor at 9.
     */
    @JvmField
    val type: Int

    /**
     * Every method casts this with `as`, so a target of the wrong class throws ClassCastException
     * when that method runs, and a null target fails the cast as well.
     */
    @JvmField
    var target: Any? = null

    override fun onTouch(event: MotionEvent) {
        (target as TopSearchesPlugin).onOutsideTouch(event)
    }

    override fun onInputChanged(v: KeyboardEditText) {

    }

    /**
     * Runs on whatever scheduler the Observable is subscribed on and blocks that thread while it
     * reads the body.
     */
    override fun subscribe(emitter: ObservableEmitter<EventSourceResp>) {
        // The `!!` throws before the try block when the response has no body; RxJava's create
        // operator passes that exception to onError.
        val body = (target as Response).body!!.source()
        val eventParser = EventStreamParser()

        try {
            Logs.facade.debug("开始读取消息推送服务的数据")
            // exhausted() blocks until more bytes arrive or the stream ends.
            while (!body.exhausted()) {
                // Checked before each blocking read, so a disposed subscriber stops the loop at
                // the next line.
                if (emitter.isDisposed) {
                    emitter.onComplete()
                    Logs.facade.debug("由于已经没有订阅，故结束本次订阅服务")
                    return
                }
                // A limit of Long.MAX_VALUE puts no cap on line length; a stream that ends
                // mid-line throws EOFException, which the catch block below handles.
                eventParser.feedLine(body.readUtf8LineStrict(Long.MAX_VALUE))
                // Drains every event the parser has queued before the next read, since one line
                // may complete none or several.
                while (eventParser.events.isNotEmpty()) {
                    val resp = eventParser.events.remove() as EventSourceResp
                    // An event with id 201 completes the stream and is itself never emitted.
                    if (resp.id == 201) {
                        Logs.facade.warn("后台服务明确关闭推送，resp=%s，故结束订阅本次推送", resp)
                        emitter.onComplete()
                        return
                    }
                    // Re-checked between events so that nothing is pushed downstream after
                    // disposal.
                    if (emitter.isDisposed) {
                        emitter.onComplete()
                        Logs.facade.debug("由于已经没有订阅，故结束本次订阅服务")
                        return
                    }
                    emitter.onNext(resp)
                }
            }
            emitter.onComplete()
            Logs.facade.debug("结束本次读取消息推送服务的数据")
        } catch (error: Exception) {
            // After disposal the error is only logged, because onError on a disposed emitter would
            // go to the global RxJava error handler instead.
            if (emitter.isDisposed) {
                Logs.facade.warn("出现错误error = %s，但由于已经没有人订阅，故直接结束本次订阅服务", error)
            } else {
                emitter.onError(error)
            }
        } finally {
            // Runs on every exit path, including the early returns inside the loop.
            CloseUtils.closeQuietly(body)
        }
    }

    /**
     * Each of the seven ranges is rebuilt from its own layout's current min and max, looked up by
     * view id, replacing the previous range in the activity's shared model.
     */
    override fun onRangeUpdated() {
        val activity = (target as WarrantsActivity)
        activity.issuerFilterModel.apply {
            strikePrice = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_strike_price) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_strike_price) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
            outstandingRatio = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_outstanding_ratio) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_outstanding_ratio) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
            exchangeRatio = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_exchange_ratio) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_exchange_ratio) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
            premiumRatio = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_premium_ratio) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_premium_ratio) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
            reclaimPrice = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_reclaim_price) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_reclaim_price) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
            reclaimPriceDifferRatio = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_reclaim_price_differ_ratio) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_reclaim_price_differ_ratio) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
            impliedVolatility = (
                WarrantsFilterModel.getRangeModel(
                    (activity.findViewById<View>(R.id.wrfl_filter_implied_volatility) as WarrantRangeFilterLayout).getMinValue(),
                    (activity.findViewById<View>(R.id.wrfl_filter_implied_volatility) as WarrantRangeFilterLayout).getMaxValue()
                )
            )
        }
        // The request takes the same model object that was mutated just above, so the new ranges
        // are what it sends.
        WarrantsActivity.requestWarrants(activity, activity.issuerFilterModel, 4)
    }

    fun onResult(r: Any?) {
        // With type 3, r must be an OrderType. Any other type treats target as a dialog, which is
        // notified only when its listener is non-null and is dismissed either way.
        when (type) {
            3 -> {
                (target as PlaceOrderStockViewBinder).viewModel.selectOrderType(r as OrderType)
            }
            else -> {
                (target as OptionChooseDialog<Any?>).listener?.onSelect(r)
                (target as OptionChooseDialog<Any?>).dismiss()
            }
        }
    }

    /**
     * Flattens every map entry's stock beans into one list in iteration order, keeping duplicates
     * across entries. For example, entries holding 2 and 3 stocks give a list of 5, and an empty
     * map shows an empty list and logs size 0.
     */
    fun loadPositionStocks(accountNumber: String) {
        val baseBeanToPlaceTotalPositionMap =
            PortfolioListServiceHolder.portfolioListService.getMarketData(accountNumber)
        val stockList = ArrayList<StockBaseBean>()
        baseBeanToPlaceTotalPositionMap.entries.forEach {
            val portfolioStockList = it.value.stockBeanList.map { it.baseBean }
            stockList.addAll(portfolioStockList)
        }
        (target as StockFilterPopupWindow).showSearchResults(stockList)
        val stockSize = stockList.size

        val info = "get position stock and update list view, stock size = $stockSize"

        Logs.facade.info(info)
    }

    /**
     * Builds the chain search, doOnSubscribe callback, map, and then delivery on the main thread;
     * both the success and error callbacks hold this dispatcher. Disposing the returned observer
     * cancels the request, and the cast assumes the two-consumer subscribe returns a
     * ConsumerSingleObserver.
     */
    fun searchTopStocks(
        searchKey: String
    ): ConsumerSingleObserver<*> {
        val subscribeOn = ApiProviders
            .getMarketProvider()
            .searchStocks(searchKey, "1", null)
            .subscribeOn(BackgroundSchedulers.IO)
        val withConsumer = io.reactivex.internal.operators.single.SingleDoOnSubscribe(subscribeOn, IndexedConsumer(12))
        return io.reactivex.internal.operators.single.SingleMap(withConsumer, IndexedFunction(18))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OwnerConsumer(this, 10), DividendErrorCallback(this, 23)) as ConsumerSingleObserver<*>
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Of its four arguments, only the locale is kept, as the target.
     */
    constructor(first: String, value: Int, second: String, locale: Locale) {
        type = 9
        target = locale
    }

    /**
     * Only type 7 gets a target here. For any other type, target stays null until it is assigned.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            7 -> target = ArrayList<Any>()
        }
    }

    /**
     * Pairs with subscribe, which reads this response's body as its event stream.
     */
    constructor(response: Response) {
        type = 2
        target = response
    }
}

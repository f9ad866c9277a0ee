/*
 * Each instance serves as a market-related mapper, consumer or five-way combiner, and the type
 * picks the branch in apply and accept. apply unwraps or wraps Optionals. For a Long tick, it
 * returns an Observable that fetches market status or emits nothing, which suits use as a polling
 * step. combine ignores the type and stores five price spread responses in
 * StockPriceSpreadManager. accept mostly logs, but its fallback branch persists broker name JSON
 * and a save time in plain preferences.
 */
package app.mapper

import app.handlers.ResponseMapper
import app.rx.functions.FiveArgMapper
import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.NetworkUtils
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.StockPriceSpreadManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.ccba.BiometricsVersionResp
import com.symetor.asia.network.model.ccba.PosInfoResp
import com.symetor.asia.network.model.market.CompanyDetailResp
import com.symetor.asia.network.model.market.DerivativeResp
import com.symetor.asia.network.model.market.FinanceIndicatorResp
import com.symetor.asia.network.model.market.HotRankData
import com.symetor.asia.network.model.market.MarginStockResp
import com.symetor.asia.network.model.market.PriceSpreadTypeResp
import com.symetor.asia.network.model.market.TradeQuoteResp
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.google.common.base.Optional
import com.google.gson.JsonElement
import app.rx.schedulers.SchedulerProvider
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFlatMap

// Market-related Rx callbacks; [type] selects which callback body runs.
class RenvoNex(@JvmField val type: Int) :
    ResultMapper, ResultConsumer, FiveArgMapper {
    override fun apply(any: Any): Any? {
        // Only types 0, 2 and 3 have their own branch. Type 1 and every other value fall to the
        // polling branch and must receive a Long.
        return when (type) {
            0 -> {
                val action = any as Optional<HotRankData>
                ;
                // get() throws IllegalStateException if the Optional is absent, so absent values
                // must be filtered out earlier.
                action.get()
            }
            2 -> {
                val businessData = any as CompanyDetailResp
                ;
                Optional.of(businessData)
            }
            3 -> {
                val businessData = any as DerivativeResp
                ;
                Optional.of(businessData)
            }
            else -> {
                val tick = any as Long
                // The observer set is read anew on each tick, so polling starts or stops as
                // observers come and go without rebuilding the stream.
                val observers = MarketInfoManager.observers
                // Poll market status only while observers exist, the device is online and the app is active.
                if (observers.size > 0 && NetworkUtils.isNetworkAvailable(BaseApp.instance.applicationContext)) {
                    val activityState = AppActivityManager.instance.lifecycleCallbacks
                    // For example, with three observers and the device online but the app in the
                    // background, this check fails and the tick yields the empty Observable.
                    if (activityState.isForeground) {
                        Logs.facade.info("market status observers size: " + observers.size)
                        val marketStatus = ApiProviders.getMarketProvider().getMarketStatus()
                        // The status Single is flat-mapped through ResponseMapper type 2. The
                        // request runs on the background scheduler and results arrive on the
                        // Android main thread. It is then turned into an Observable so both return
                        // paths have the same type.
                        return SingleFlatMap(marketStatus, ResponseMapper(2))
                                .subscribeOn(SchedulerProvider.background).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).toObservable()
                    }
                }
                // ObservableEmpty completes at once with no items, so a skipped tick adds nothing
                // downstream and does not end an outer stream.
                io.reactivex.internal.operators.observable.ObservableEmpty.INSTANCE
            }
        }
    }

    /**
     * The arguments are matched by position, so their order must follow the sources given to the
     * zip. A non-PriceSpreadTypeResp or null argument fails its cast.
     */
    override fun combine(t1: Any?, t2: Any?, t3: Any?, t4: Any?, t5: Any?): Any? {
        val hkPriceSpread = t1 as PriceSpreadTypeResp
        val shDepthPriceSpread = t2 as PriceSpreadTypeResp
        val szDepthPriceSpread = t3 as PriceSpreadTypeResp
        val hkLevel2PriceSpread = t4 as PriceSpreadTypeResp
        val hkMarketPriceSpread = t5 as PriceSpreadTypeResp
        // Each call pairs a fixed key with its own priceSpreads list. Swapping two arguments would
        // store a spread under the wrong key and list.
        StockPriceSpreadManager.saveSpreadList("1", hkPriceSpread, StockPriceSpreadManager.priceSpreads1)
        StockPriceSpreadManager.saveSpreadList("3", shDepthPriceSpread, StockPriceSpreadManager.priceSpreads2)
        StockPriceSpreadManager.saveSpreadList("4", szDepthPriceSpread, StockPriceSpreadManager.priceSpreads3)
        StockPriceSpreadManager.saveSpreadList("5", hkLevel2PriceSpread, StockPriceSpreadManager.priceSpreads4)
        StockPriceSpreadManager.saveSpreadList("6", hkMarketPriceSpread, StockPriceSpreadManager.priceSpreads5)
        // Unit is returned because the saved lists, not the result, are what matter; the value
        // only signals that all five were stored.
        return Unit
    }

    /**
     * Like ActionCallbacks.accept, the branches use different type numbers and mostly only log.
     * Nullable casts let null through, while types 18, 19 and 20 throw on null.
     */
    override fun accept(any: Any?) {
        when (type) {
            1 -> {
                val listCache = any as Throwable?
                ;

                Logs.facade.info("query derivatives list failed, error = $listCache")
            }
            6 -> {
                val marginStock = any as MarginStockResp?
               ;
                Logs.facade.info("query margin stock list success")
            }
            7 -> {
                val data = any as FinanceIndicatorResp?
                Logs.facade.info("query finance indicator success")
            }
            9 -> {
                val compare = any as Throwable?
                Logs.facade.error("query finance compare failed, error = $compare")
            }
            10 -> {
                val compare = any as WatchlistQueryResp?
                Logs.facade.info("query watchlist success")
            }
            8 -> {
                val listCache = any as Throwable?

                Logs.facade.error("getNewsDetailsData error = $listCache")
            }

            4 -> {
                val listCache = any as Data<*>?

                Logs.facade.info("getStockNewsListData success")
            }
            5 -> {
                val listCache = any as Data<*>?

                Logs.facade.info("getStockReportListData success")
            }

            12 ->{
                val initError = any as Throwable?
                ;
                Logs.facade.error("App initial failed")
            }
            13 ->{
                val disposable = any as Disposable?
                ;
                Logs.facade.info("App initial success")
            }
            15 -> {
                val disposable = any as Disposable?
                ;
                Logs.facade.info("start request home quote list")
            }
            16 -> {
                val disposable = any as Disposable?
                ;
                Logs.facade.info("start request portfolio news list")
            }
            17 -> {
                val errorCache = any as Throwable?
                ;
                Logs.facade.info("query portfolio news list failed, error = $errorCache")
            }
            18 -> {
                val exception = any as Throwable
               ;
                // The message is filled into the %s placeholder by the logger, using the array
                // spread as varargs.
                val format = "request main business detail failed, error = %s"
                val logger = Logs.facade
                val string = exception.message
                val args = arrayOf(string)
                logger.error(format, *args)
            }
            19 -> {
                val errorCache = any as Throwable
                ;
                Logs.facade.error("load more broker hold detail info failed, error = ${errorCache.message}")
            }
            20 -> {
                val errorCache = any as Throwable
                ;
                Logs.facade.error("request broker ratio data, error = ${errorCache.message}")
            }
            21 -> {
                val disposable = any as Disposable?
                ;
                Logs.facade.info("start to get warrants option count")
            }
            22 -> {
                val error=any as Throwable?
                Logs.facade.error("get warrants option list failed, error = $error")
            }
            23 -> {
                val tradeQuote= any as TradeQuoteResp?
                Logs.facade.info("get stock quote success")
            }
            24 ->{
                val posInfoResp= any as PosInfoResp?
                Logs.facade.info("get ccba pos info success")
            }
            25 ->{
                val versionResp= any as BiometricsVersionResp?
                Logs.facade.info("get ccba biometrics version success")
            }
            26 -> {
                val disposable = any as Disposable?
                Logs.facade.info("start to upload error report")
            }
            else -> {
                // Every type without its own branch ends here, for example 0, 2, 3, 11, 14 and
                // anything above 26. The value must be a non-null JsonElement.
                val jsonVersion = any as JsonElement
                Logs.facade.info("query broker name success")
                // The JSON text is saved under BROKER_NAME_DATA and the current epoch milliseconds
                // under BROKER_NAME_TIME, recording when it was saved. Each edit is committed on
                // its own with apply(), which writes asynchronously.
                BaseApp.getPlainPrefs().edit().putString("BROKER_NAME_DATA", jsonVersion.toString()).apply()
                BaseApp.getPlainPrefs().edit().putLong("BROKER_NAME_TIME", System.currentTimeMillis()).apply()
            }
        }


    }
}

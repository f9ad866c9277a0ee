/*
 * Serves as a set of RxJava callbacks for market requests, with caseIndex, fixed at construction,
 * choosing what each callback does. The one-argument apply maps a value: a config tag becomes a
 * config-fetch Observable, an upload response becomes a Single that fails on a missing oid, a
 * search response becomes a SearchItem list, and any other index turns a Throwable into an absent
 * Optional. test then passes only present Optionals, so those mapped errors are dropped. accept
 * mostly logs, but index 2 sets the biometrics flag from a device-model list. The five-argument
 * apply replaces the five shared price-spread lists in StockPriceSpreadManager.
 */
package com.symetor.asia.market.detail.warrants

import android.os.Build
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.helper.BiometricsHelper
import com.symetor.asia.middleware.manager.StockPriceSpreadManager
import com.symetor.asia.middleware.model.PriceSpreadBean
import com.symetor.asia.middleware.model.SearchItem
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.NewsActionHandler
import com.symetor.asia.network.model.market.SearchResp
import com.symetor.asia.network.model.mine.AppLogResp
import com.symetor.asia.network.transformer.ResponseDataNullException
import com.google.common.base.Optional
import io.reactivex.functions.Consumer
import app.rx.functions.ResultPredicate
import io.reactivex.functions.Function5
import app.rx.functions.Mapper
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.Single

/**
 * 分类处理接口请求
 */
class MarketRequestHandler(val caseIndex: Int) : Mapper<Any, Any?>, Consumer<Any>, Function5<Any, Any, Any, Any, Any, Any>, ResultPredicate {

    /**
     * The branch comes only from caseIndex, so an input of the wrong type for that index fails
     * with ClassCastException.
     */
    override fun apply(t: Any?): Any? {
        when (caseIndex) {
            15 -> {
                val tag = t as String
                Logs.facade.info("start fetch server config info, tag = $tag")
                // The key is "config_" plus the tag, e.g. tag "home" requests "config_home". The
                // result is an Observable wrapped so NewsActionHandler(tag, 1) maps each item, and
                // nothing is fetched until something subscribes to it.
                val obs = ApiProviders.getCmsProvider().fetchConfig("config_$tag")
                return ObservableMap(obs, NewsActionHandler(tag, 1))
            }
            4 -> {
                val resp = t as AppLogResp
                // A null oid is treated as missing data, so the Single fails with
                // ResponseDataNullException and downstream error handling runs instead of the
                // success path.
                return if (resp.oid == null) {
                    Single.error(ResponseDataNullException())
                } else Single.just(resp)
            }
            0 -> {
                val response = t as SearchResp
                // A missing level anywhere, meaning no response, null docs or empty docs, gives an
                // empty list rather than an error.
                return if (response.response == null
                    || response.response.docs == null || response.response.docs.isEmpty()
                ) {
                    emptyList<SearchItem>()
                } else {
                    // Each doc becomes one SearchItem in the same order, copying code, the three
                    // names, market code and type.
                    response.response.docs.map { bean ->
                        SearchItem(
                            bean.stockCode, bean.chineseName, bean.traditionalName,
                            bean.englishName, bean.marketCode, bean.stockType
                        )
                    }
                }
            }
            else -> {
                // The cast requires a Throwable and throws otherwise; the error itself is
                // discarded and becomes an absent Optional that test rejects.
                t as Throwable
                return Optional.absent<Any>()
            }
        }
    }

    override fun test(t: Any?): Boolean {
        // Input that is not an Optional throws ClassCastException rather than returning false.
        return (t as Optional<*>).isPresent
    }
    /**
     * Most indexes only log, and many of them cast t to Throwable to build the message.
     */
    override fun accept(t: Any?) {
        when (caseIndex) {
            1 -> Logs.facade.info("get acme pos info error = " + (t as Throwable?))
            3 -> Logs.facade.info("get acme biometrics version error = " + (t as Throwable?))
            2 -> {
                // Unchecked cast: only the null check and contains below touch the elements, which
                // are compared as device model names.
                val arrList = t as List<String>?
                if (arrList == null || arrList.isEmpty()) {
                    // A null or empty list throws from the consumer, leaving both the in-memory
                    // flag and the stored preference unchanged.
                    throw ResponseDataNullException()
                }
                val name = Build.MODEL
                // The match is exact and case-sensitive: the flag is true only if the list holds a
                // string equal to Build.MODEL.
                if (arrList.contains(name)) {
                    BiometricsHelper.biometricsOpen = true
                    // The in-memory flag and the persisted preference are written together so they
                    // agree, and apply() saves the preference asynchronously.
                    BaseApp.getPlainPrefs().edit().putBoolean("CCBA_BIOMETRICS_OPEN", true).apply()
                } else {
                    BiometricsHelper.biometricsOpen = false
                    BaseApp.getPlainPrefs().edit().putBoolean("CCBA_BIOMETRICS_OPEN", false).apply()
                }
            }
            10 -> Logs.facade.info("query comment expert category detail data success")
            11 -> Logs.facade.info(" request comment newest news list error = " + (t as Throwable?))
            14 -> Logs.facade.info("start request home banner list")
            12 -> Logs.facade.info("start request home nav list")
            13 -> Logs.facade.info("start request realtime news list")
            16 -> Logs.facade.error("fetch server config info error = " + (t as Throwable?))
            18 -> Logs.facade.info(" request rumor news list error = " + (t as Throwable?))
            9 -> Logs.facade.info("request notice active list error = " + (t as Throwable?))
            17 -> Logs.facade.info("request realtime category success")
            20 -> Logs.facade.info("get daily information from net success")
            22 -> Logs.facade.info("get update info success")
            21 -> Logs.facade.info("start get update info")
            // This index goes through reportError instead of the facade and logs only the
            // localized message, which can be null.
            27 -> Logs.reportError("fail to register device, error = ${(t as Throwable).localizedMessage}")
            28 -> Logs.facade.info("start query recommended info list")
            23 -> Logs.facade.info("get comment expert category list success")
            24 -> Logs.facade.info("query favorite list failed, error = " + (t as Throwable?))
            25 -> Logs.facade.info("report recommended click success")
            5 -> {
                val resp = t as AppLogResp
                Logs.facade.info("upload error report success")
            }
            26 -> Logs.facade.error("get top searches stock failed, error = " + (t as Throwable?))
            6 -> Logs.facade.error("request market info error " + (t as Throwable?))
            else -> Logs.facade.warn("top searches cycle error：" + (t as Throwable))
        }
    }


    /**
     * The zipper of the five price spread loads (types "1", "3", "4", "5", "6", in that order).
     */
    override fun apply(partA: Any, partB: Any, partC: Any, partD: Any, partE: Any): Any =
        replacePriceSpreadLists(partA, partB, partC, partD, partE)

    /**
     * Maps the arguments in order, A to priceSpreads1 through E to priceSpreads5, fully replacing
     * each list's contents.
     */
    fun replacePriceSpreadLists(
        partA: Any?,
        partB: Any?,
        partC: Any?,
        partD: Any?,
        partE: Any?
    ): Boolean {
        // These generic casts check only that each value is a List. Element types are not
        // checked until the elements are read.
        partA as List<PriceSpreadBean>
        partB as List<PriceSpreadBean>
        partC as List<PriceSpreadBean>
        partD as List<PriceSpreadBean>
        partE as List<PriceSpreadBean>
        // All five casts run before the first clear, so a null or non-List argument throws before
        // any shared list changes.
        StockPriceSpreadManager.priceSpreads1.clear()
        StockPriceSpreadManager.priceSpreads1.addAll(partA)
        StockPriceSpreadManager.priceSpreads2.clear()
        StockPriceSpreadManager.priceSpreads2.addAll(partB)
        StockPriceSpreadManager.priceSpreads3.clear()
        StockPriceSpreadManager.priceSpreads3.addAll(partC)
        StockPriceSpreadManager.priceSpreads4.clear()
        StockPriceSpreadManager.priceSpreads4.addAll(partD)
        StockPriceSpreadManager.priceSpreads5.clear()
        // Only this last addAll decides the result: for standard collections it is false when
        // partE is empty, whatever the other lists held.
        return StockPriceSpreadManager.priceSpreads5.addAll(partE)
    }

}

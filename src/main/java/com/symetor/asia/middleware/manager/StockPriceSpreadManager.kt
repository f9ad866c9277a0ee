/*
 * Keeps stock price spread tables. saveSpreadList fills a list from a server response and stores
 * it as JSON under a per-part preference key, loadSpreadList reads that key back, and
 * findSpreadRange looks up the spread step on each side of a price. Prices and spreads are
 * integers in thousandths and are turned into decimals by spreadToDecimal. The init block loads
 * the saved data once.
 */
package com.symetor.asia.middleware.manager

import cn.belnorex.logger.Logs
import com.symetor.asia.app.BackgroundLoadTask
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.model.PriceSpreadBean
import com.symetor.asia.middleware.model.PriceSpreadRangeBean
import com.symetor.asia.network.model.market.PriceSpreadTypeResp
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.widget.JsonHelper
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList

object StockPriceSpreadManager {
    val priceSpreads1 = CopyOnWriteArrayList<PriceSpreadBean>()
    val priceSpreads2 = CopyOnWriteArrayList<PriceSpreadBean>()
    val priceSpreads3 = CopyOnWriteArrayList<PriceSpreadBean>()
    val priceSpreads4 = CopyOnWriteArrayList<PriceSpreadBean>()
    val priceSpreads5 = CopyOnWriteArrayList<PriceSpreadBean>()



    fun saveSpreadList(
        part: String,
        response: com.symetor.asia.network.model.market.PriceSpreadTypeResp,
        spreadList: CopyOnWriteArrayList<PriceSpreadBean>
    ) {
        // A null spreadList leaves both the target list and the stored JSON unchanged; null
        // entries are dropped, and missing or non-numeric fields become 0.
        response.spreadList?.let { list ->
            spreadList.clear()
            spreadList.addAll(list.mapNotNull {
                it?.let { spread ->
                    PriceSpreadBean(
                        spread.from?.toIntOrNull() ?: 0,
                        spread.to?.toIntOrNull() ?: 0,
                        spread.spread?.toIntOrNull() ?: 0
                    )
                }
            })
            BaseApp.getPlainPrefs().edit().putString("STOCK_SPREAD_PRICE_PART_$part", JsonHelper.gson.toJson(spreadList)).apply()
        }
    }

    /**
     * 将整数表示的价差转换为小数。例如 1000 转换为 1.000，用于后续处理。
     * @return 小数表示的价差
     */
    fun Int.spreadToDecimal(): BigDecimal {
        // Integer division by 1000 always terminates with at most three decimals, so setScale(3)
        // never needs rounding: 250 gives 0.250.
        return BigDecimal(this).divide(BigDecimal.valueOf(1000)).setScale(3)
    }

    /**
     * 查找价格所处的价差区间。
     * 根据价格和价差列表，找到对应的最小价差区间。
     *
     * @param spreadList 价差列表，默认为升序排列。
     * @param stockBeforePrice 用于查找区间的价格。
     * @param payPrice 左右最小价差的默认值。
     * @return 价格所处区间的左右最小价差。
     */
     fun findSpreadRange(
        spreadList: CopyOnWriteArrayList<PriceSpreadBean>,
        stockBeforePrice: BigDecimal,
        payPrice: BigDecimal
    ): PriceSpreadRangeBean {
        // A negative price or an empty list returns payPrice on both sides.
        val range = PriceSpreadRangeBean(false, payPrice, payPrice)
        if (stockBeforePrice >= BigDecimal.ZERO && spreadList.isNotEmpty()) {
            // Prices are compared in thousandths, like from; toInt drops any further digits, so
            // 1.2345 becomes 1234.
            val price = stockBeforePrice.multiply(BigDecimal(1000)).toInt()
            range.run {
                rightMinDiff = spreadList.first().spread.spreadToDecimal()
                leftMinDiff = spreadList.first().spread.spreadToDecimal()
                // Scans from the highest band down and stops at the first band whose from is at or
                // below the price, so the list must be sorted ascending by from. If the price is
                // below every band, both sides keep the first band's spread.
                for (index in spreadList.indices.reversed()) {
                    val item = spreadList[index]
                    if (price < item.from) {
                        continue
                    }
                    rightMinDiff = item.spread.spreadToDecimal()
                    if (index == 0) {
                        leftMinDiff = rightMinDiff
                        isCriticalValue = false
                        return this
                    }
                    // leftPrice holds the lower band's spread. Example with bands from 0 spread 1
                    // and from 10000 spread 10: price 10.000 gives right 0.010, left 0.001 (since
                    // 9999 < 10000) and critical true; price 10.005 gives 0.010 on both sides.
                    val leftPrice = spreadList[index - 1].spread
                    leftMinDiff = if (price - leftPrice < item.from) {
                        leftPrice.spreadToDecimal()
                    } else {
                        rightMinDiff
                    }
                    isCriticalValue = price == item.from
                    return this
                }

            }
        }
        return range
    }

    fun loadSpreadList(part: String): List<PriceSpreadBean> {
        val key = "STOCK_SPREAD_PRICE_PART_$part"
        val json = BaseApp.getPlainPrefs().getString(key, "").orEmpty()
        Logs.facade.debug("load spread list part = $part, json = $json")
        // A missing key or an empty value gives an empty list, as does JSON that fails to parse,
        // which is logged.
        val list = if (json.isNotEmpty()) try {
            JsonHelper.gson.fromJson<List<PriceSpreadBean>>(json, object : TypeToken<List<PriceSpreadBean>>() {}.type)
        } catch (e: JsonParseException) {
            Logs.facade.error("parse spread list json failed, error = $e")
            null
        } else null
        return list.orEmpty()
    }




    /**
     * Runs once, when the object is first accessed. zip calls the combiner only after all five
     * sources succeed. CacheResetCallable 1 and 2 supply the stored part 3 and part 6 lists.
     */
    init {
        // 五个加载任务在 IO 线程执行，结果在主线程合并
        Single.zip(
            Single.fromCallable(StockDataCallable(0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            Single.fromCallable(CacheResetCallable(1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            Single.fromCallable(BackgroundLoadTask(1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            Single.fromCallable(StockDataCallable(1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            Single.fromCallable(CacheResetCallable(2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            MarketRequestHandler(7) as io.reactivex.functions.Function5<Any?, Any?, Any?, Any?, Any?, Any>
        ).subscribe()
    }
}

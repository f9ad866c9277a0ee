/*
 * Backs the research report tab of a stock detail screen with the same paging, cache-first and
 * RxJava flow as the news list, but with its own cache, key prefix and callbacks. requestData uses
 * the last item's id as the cursor, which is null on the first page. The reply reaches
 * newsListCache.presenter on the main thread. onInfoClick either opens the native detail screen or
 * hands the item's link to another app.
 */
package com.symetor.asia.market.detail.news

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.jockey.provider.TaggedCallback
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.google.gson.JsonParseException
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.lang.reflect.Type
import app.widget.JsonHelper
import app.stock.cache.NewsListCache
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import app.mapper.MarketDataCallback
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import format.TextFormat

class StockReportList constructor(activity: MarketStockActivity, info: SecurityBasicInfo, title: String) : InfoListFrame(activity, info, title) {

    var subscription: ConsumerSingleObserver<*>? = null

    val newsListCache: NewsListCache = NewsListCache(activity, this)

    override fun onInfoClick(item: SecurityListInfoItem) {
        // Items without a link open the native detail screen with type 3. Otherwise the link is
        // sent as an ACTION_VIEW intent, and if no installed activity can handle it, nothing
        // happens and nothing is logged.
        if (TextUtils.isEmpty(item!!.link)) {
            app.util.CommonUtils.navigateToInfoListDetail(item, securityBasicInfo, 3, langFlag, getTitleText())
            Logs.info("report list item click go info list detail activity")
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse(item.link)
            intent.data = uri
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                Logs.info("report list item click start activity url = " + uri)
            }
        }
    }

    override fun requestData() {
        val securityBasicInfo = this.securityBasicInfo
        // Null for the first page, otherwise the id of the last loaded item.
        var mark: String? = null
        val infoList = infoList
        if (infoList.isNotEmpty()) {
            val any = infoList.last()
            if (any is SecurityListInfoItem) {
                mark = any.id
            }
        }
        // 第一页先显示缓存
        if (mark == null) {
            var cached: NewsListData? = null
            val cacheJson = newsListCache.reportCache.read("REPORT_LIST" + securityBasicInfo.securityCode)
            try {
                cached = JsonHelper.gson.fromJson<NewsListData>(cacheJson, NewsListData::class.java as Type)
            } catch (e: JsonParseException) {
                Logs.error("new list cache parse failed, error = %s", e.message)
            }
            if (cached != null) {
                newsListCache.listener.handleData(cached)
            }
        }

        val marketCode = securityBasicInfo.marketCode
        val securityCode = securityBasicInfo.securityCode
        // The last argument is sent as a String here, while the news list passes an Int.
        val observed = ApiProviders.marketApi().getStockReportList(marketCode, securityCode,
                mark, 14.toString())
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
        // The hooks wrap the request in order: subscribe, error, success, then map.
        // SingleOnErrorReturn turns errors into the value from TextFormat(6) before they reach the
        // presenter.
        val mapped = io.reactivex.internal.operators.single.SingleDoOnSubscribe(observed, MarketDataCallback(marketCode, securityCode, mark, 1))
        val afterAction = io.reactivex.internal.operators.single.SingleDoOnError(mapped, ActionCallbacks(11))
        val afterState = io.reactivex.internal.operators.single.SingleDoOnSuccess(afterAction, RenvoNex(5))
        val afterUpdate = io.reactivex.internal.operators.single.SingleMap(afterState, TaggedCallback(newsListCache, 7, mark, securityBasicInfo))
        subscription = io.reactivex.internal.operators.single.SingleOnErrorReturn(afterUpdate, TextFormat(6), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsListCache.presenter, Functions.ON_ERROR_MISSING) as ConsumerSingleObserver<*>
    }

    /**
     * Clears the cache helper, then disposes the stored request if there is one.
     */
    override fun onDestroy() {
        newsListCache.clear()
        subscription?.dispose()
    }

}

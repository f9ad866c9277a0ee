/*
 * Backs the news tab of a stock detail screen by loading pages of news items for one security and
 * opening an item when it is tapped. requestData uses the id of the last loaded item as a paging
 * cursor. On the first page it hands the cached page to newsListCache's listener before the
 * network request starts. The reply passes through a chain of RxJava Single operators and reaches
 * newsListCache.presenter on the main thread. onDestroy releases the cache helper and the pending
 * request.
 */
package com.symetor.asia.market.detail.news

import android.text.TextUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.google.gson.JsonParseException
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.lang.reflect.Type
import java.util.HashMap
import app.hex.UrlUtils
import app.widget.JsonHelper
import app.stock.cache.NewsListCache
import app.dispatch.ArouterNavigator
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import app.mapper.MarketDataCallback
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.ViewUpdateTask
import format.TextFormat

internal class StockNewsList constructor(activity: MarketStockActivity, mInfo: SecurityBasicInfo, title: String) : InfoListFrame(activity, mInfo, title) {

    /**
     * Shared by requestData and onDestroy, it supplies the list cache, the listener for cached
     * data and the presenter that receives network results.
     */
    val newsListCache: NewsListCache = NewsListCache(activity, this)

    /**
     * Disposable for the latest request; it is null until requestData first runs and is disposed
     * in onDestroy.
     */
    var subscription: ConsumerSingleObserver<*>? = null


    /**
     * 快讯列表底部提示文字
     */
    override val footHint: String
        get() = getString(R.string.resource_news_bottom_hint)

    /**
     * 快讯列表点击
     */
    override fun onInfoClick(item: SecurityListInfoItem) {
        Logs.info("news list item click")

        var title = context.getString(R.string.resource_details)

        // Flagged items ignore item.link and open the configured base URL with the item id added
        // as the id query parameter, so id 123 yields the base URL plus id=123.
        if (item!!.isZhiTongNews) {
            val urlAppend = HashMap<String, Any>()
            urlAppend["id"] = item.id
            val url = ServerConfig.getInstance().baseUrl
            // Stays empty when ServerConfig has no base URL, and is still passed to the web screen
            // in that case.
            var urlFinal: String? = ""
            if (url != null) {
                urlFinal = UrlUtils.appendQueryParams(url, urlAppend)
            }

            ArouterNavigator.getInstance().build("/middleware/JockeyActivity")
                    .withString("web.url", urlFinal)
                    .withBoolean("allow_set_background", false)
                    .withString("customized_title", title)
                    .navigation()

            Logs.log("item is zhi tong news, id = " + item.id + ", go jockey")
            return
        }


        // Items without a link open the native detail screen with type 1 and no language flag;
        // items with a link load it in the web container.
        if (TextUtils.isEmpty(item.link)) {
            Logs.log("go info list detail activity")
            app.util.CommonUtils.navigateToInfoListDetail(item, securityBasicInfo, 1, null, getTitleText())
        } else {
            ArouterNavigator.getInstance().build("/middleware/JockeyActivity")
                    .withString("web.url", item.link)
                    .withBoolean("allow_set_background", false)
                    .withString("customized_title", title)
                    .navigation()
            Logs.log("go jockey activity")
        }

    }

    override fun requestData() {
        val securityBasicInfo = this.securityBasicInfo
        // Paging cursor: null for the first page, otherwise the id of the last loaded item; it
        // goes to both the request and the subscribe hook.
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
            // The cache key uses only the security code. If the JSON fails to parse, the error is
            // logged, nothing cached is shown, and the request below runs either way.
            var cached: NewsListData? = null
            val cacheJson = newsListCache.listCache.read("NEWS_LIST" + securityBasicInfo.securityCode)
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
        val observed = ApiProviders.marketApi().getStockNewsList(marketCode, securityCode, mark, 14)
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
        // Each wrapper adds one step, in this order: a subscribe hook, an error hook, a success
        // hook, then a map of the reply. SingleOnErrorReturn turns any error into the value
        // TextFormat(6) builds from it, so the presenter gets a value instead of an error.
        val mapped = io.reactivex.internal.operators.single.SingleDoOnSubscribe(observed, MarketDataCallback(marketCode, securityCode, mark, 0))
        val afterAction = io.reactivex.internal.operators.single.SingleDoOnError(mapped, ActionCallbacks(10))
        val afterState = io.reactivex.internal.operators.single.SingleDoOnSuccess(afterAction, RenvoNex(4))
        val afterUpdate = io.reactivex.internal.operators.single.SingleMap(afterState, ViewUpdateTask(mark, 5, newsListCache, securityBasicInfo))
        // The cast holds because subscribe with two consumers returns a ConsumerSingleObserver; it
        // is stored so onDestroy can dispose it.
        subscription = io.reactivex.internal.operators.single.SingleOnErrorReturn(afterUpdate, TextFormat(6), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsListCache.presenter, Functions.ON_ERROR_MISSING) as ConsumerSingleObserver<*>
    }

    /**
     * Clears the cache helper, then disposes the request so its result is not delivered after
     * destruction.
     */
    override fun onDestroy() {
        newsListCache.clear()
        subscription?.dispose()
    }
}

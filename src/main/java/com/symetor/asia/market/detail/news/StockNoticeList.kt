/*
 * Backs the announcements tab of a stock detail screen with the same cache-first paging flow as
 * the news list. The differences are that everything is keyed on market code plus security code
 * and paging starts from the cursor "0". requestData shows the cached first page, then runs the
 * request through RxJava Single operators to newsListCache.presenter. onInfoClick always opens the
 * native detail screen, and onDestroy releases the cache and the request.
 */
package com.symetor.asia.market.detail.news

import android.text.TextUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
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
import app.mapper.ActionCallbacks
import app.mapper.MarketDataCallback
import app.mapper.StockQuoteLogger
import format.TextFormat

class StockNoticeList(activity: MarketStockActivity, info: SecurityBasicInfo, title: String) : InfoListFrame(activity, info, title) {

    val newsListCache: NewsListCache = NewsListCache(activity, this)

    var subscription: ConsumerSingleObserver<*>? = null

    /**
     * hs公告list底部提示
     */
    override val footHint: String
        get() = getString(R.string.resource_hs_notice_bottom_hint)

    override fun onInfoClick(item: SecurityListInfoItem) {
        // The title sent to the detail screen is empty when the security has no name and is the
        // frame's title text otherwise; type 2 and langFlag go along with it.
        val name = if (TextUtils.isEmpty(securityBasicInfo.securityName)) "" else getTitleText()
        Logs.info("notice list item click go info list detail activity")
        app.util.CommonUtils.navigateToInfoListDetail(item, securityBasicInfo, 2, langFlag, name)
    }

    override fun requestData() {
        val securityBasicInfo = this.securityBasicInfo

        // Market code HK and security code 00700 give HK00700. This combined code is the cache key
        // suffix and is also passed to the request, the subscribe hook and the map step.
        val securityCode = securityBasicInfo.marketCode + securityBasicInfo.securityCode


        // The first page is marked by "0" rather than null, so the cache check below compares
        // against "0".
        var mark: String? = "0"
        val infoList = infoList
        if (infoList.isNotEmpty()) {
            val any = infoList.last()
            if (any is SecurityListInfoItem) {
                mark = any.id
            }
        }
        //只需要看有没有第一页缓存就可以了
        if ("0" == mark) {
            var cached: NewsListData? = null
            val cacheJson = newsListCache.noticeCache.read("NOTICE_LIST" + securityCode)
            try {
                cached = JsonHelper.gson.fromJson<NewsListData>(cacheJson, NewsListData::class.java as Type)
            } catch (e: JsonParseException) {
                Logs.error("new list cache parse failed, error = %s", e.message)
            }
            if (cached != null) {
                newsListCache.listener.handleData(cached)
            }
        }

        val observed = ApiProviders.marketApi().getStockNoticeList(securityCode, mark, "14")
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
        // The operator order matches the news list, with different hooks. Errors end up as the
        // value TextFormat(6) builds, and the disposable is kept for onDestroy.
        val mapped = io.reactivex.internal.operators.single.SingleDoOnSubscribe(observed, StockQuoteLogger(securityCode, mark.toString(), 0))
        val afterAction = io.reactivex.internal.operators.single.SingleDoOnError(mapped, ActionCallbacks(12))
        val afterState = io.reactivex.internal.operators.single.SingleDoOnSuccess(afterAction, MarketDataCallback(13))
        val afterUpdate = io.reactivex.internal.operators.single.SingleMap(afterState, TaggedCallback(newsListCache, 8, mark, securityCode))
        subscription = io.reactivex.internal.operators.single.SingleOnErrorReturn(afterUpdate, TextFormat(6), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsListCache.presenter, Functions.ON_ERROR_MISSING) as ConsumerSingleObserver<*>
    }

    /**
     * Clears the cache helper before disposing the pending request, if one was started.
     */
    override fun onDestroy() {
        newsListCache.clear()
        subscription?.dispose()
    }
}

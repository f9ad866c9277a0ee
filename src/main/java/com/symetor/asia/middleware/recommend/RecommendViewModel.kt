/*
 * Holds the recommendation list and pages through it. getRecommendedInfo builds a network request,
 * asking for 40 items on the first call, and returns an unsubscribed chain that ends in
 * RecommendInfoHandler, which receives this view model. getMoreRecommendedInfo reads stored
 * records from the local database instead, continues after the last shown item ten at a time, and
 * posts the result on the main thread. items gathers every row shown so far, and seenIds keeps
 * their ids so no id is added twice.
 */
package com.symetor.asia.middleware.recommend

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.MainThreadExecutor
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.database.RecommendRecordDao
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.network.model.information.RecommendedInfoReq
import com.symetor.asia.network.model.information.RecommendedInfoResp
import com.symetor.asia.middleware.net.AppHttpService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.symetor.asia.middleware.database.RecommendRecord
import app.handlers.ResponseMapper
import io.reactivex.internal.operators.single.SingleFlatMap
import app.order.RouteHelper
import app.hex.DateUtils

class RecommendViewModel(application: Application) : AndroidViewModel(application) {
    val pageLiveData = MutableLiveData<RecommendPage>()
    val moreLiveData = MutableLiveData<RecommendPage>()
    val seenIds = LinkedHashSet<String>()
    val items = ArrayList<RecommendListItem>()
    /**
     * Sent as the request index; this class only reads it.
     */
    var nextIndex = "1"

    fun getMoreRecommendedInfo() {
        // The last shown row's id is the cursor; with no rows it is empty, matches nothing, and
        // paging starts at the newest record.
        var paging = items.lastOrNull()
        var startId = paging?.id.orEmpty()
        val recordDao = RecommendDaoHolder.recordDao
        val records = arrayListOf<RecommendRecord>().apply {
            try {
                val qb = recordDao.queryBuilder()
                qb.orderDesc(RecommendRecordDao.Properties.Id)
                val queried = qb.list().filterNotNull()
                var startIndex = -1
                for (i in queried.indices) {
                    if (queried[i].newsId == startId) {
                        startIndex = i
                        break
                    }
                }
                // For 30 records with the cursor at index 9, drop gives indices 10 to 29 and
                // take(10) keeps 10 to 19; a cursor that is not found drops nothing.
                var subList = queried.drop(startIndex + 1)
                addAll(subList)
                Logs.info("database query recommend record success, list size = ${subList.size}")
            } catch (e: Exception) {
                Logs.error("database query recommend record failed, error = %s", e)
            }
        }.take(10)

        if (records.isEmpty()) {
            MainThreadExecutor.runOnMainThread(Runnable {
                // page counts the full tens already shown, e.g. 25 items give page 2.
                pageLiveData.value = RecommendPage(page = items.size / 10, list = emptyList())
            })
        } else {
            //Remove duplicates.
            val uniqueItems = records.map { segment ->
                val newsId = segment.newsId.orEmpty()
                RecommendListItem(
                    type = "1",
                    title = segment.title.orEmpty(),
                    summary = segment.thumbnailOne.orEmpty(),
                    source = segment.mediaName.orEmpty(),
                    time = DateUtils.formatTime("yyyy-MM-dd HH:mm", "", (segment.timestamp?.toLongOrNull() ?: 0L) * 1000) ?: "",
                    id = newsId,
                    onClick = {
                        RouteHelper.reportNewsAndOpen(newsId, segment.jumpUrl.orEmpty())
                        Logs.info("Recommend item click, news id = ${segment.newsId}")
                    }
                )
            }.filter { !seenIds.contains(it.id) }

            items.addAll(uniqueItems)
            uniqueItems.forEach {
                seenIds.add(it.id)
            }
            //post recommend data
            MainThreadExecutor.runOnMainThread(Runnable {
                // Posts the whole accumulated items list rather than only the new rows, always
                // with page 2.
                moreLiveData.value = RecommendPage(page = 2, list = items)
            })
        }
    }

    fun getRecommendedInfo(uin: String, num: String?): SingleFlatMap<*, *> {
        val request = RecommendedInfoReq().apply {
            setUin(uin)
            // The first request asks for 40 items; later requests send num, and a null num goes
            // out as an empty string.
            setNum(if (items.isEmpty()) {
                "40"
            } else {
                num
            }.orEmpty())
            setIdx(nextIndex)
            setDevice(AppHttpService.CommonParams().getDeviceInfo())
        }
        // The fetch runs on the io scheduler and its result arrives on the main thread before
        // passing through the side-effect hooks below.
        val observed = SingleFlatMap(ApiProviders.informationProvider.fetch(request.query), ResponseMapper(2))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val mapped = observed.doOnSubscribe(MarketRequestHandler(28))
        val dispatched = mapped.doOnError(ResponseDispatcher(22))
        val handled = dispatched.doOnSuccess(ResultHandler(24))
        // Nothing runs until the caller subscribes to the returned Single.
        return SingleFlatMap(handled.cast(RecommendedInfoResp::class.java), RecommendInfoHandler(this))
    }
}
